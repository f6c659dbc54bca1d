package hyperion.jdbc.informixbase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Rows kept in memory on the client, which makes a forward-only result scrollable and
 * insensitive. The rows come from another impl result set, read as far as a position asks for,
 * or are put in by the caller with addRow. Stream values are read into memory when their row is
 * taken in.
 */
public class BaseImplResultSetClientSideInsensitiveMemory extends BaseImplResultSet {

    /** Where the rows come from; null when the caller puts them in. */
    private BaseImplResultSet source;

    /** BaseData type in which each column is read from the source. */
    private int[] dataTypes;

    /**
     * Element i holds row i + 1, one BaseData per column.
     */
    private ArrayList<BaseData[]> rows = new ArrayList<BaseData[]>();

    /**
     * True once the source has run out, or when there is no source; maxCursorPosition holds the
     * row count only from then on.
     */
    private boolean allRowsRead;

    /**
     * An empty set that the caller fills with addRow.
     */
    public BaseImplResultSetClientSideInsensitiveMemory() {
        // No source, so every row comes from addRow and the count is known from the start: 0.
        allRowsRead = true;
        maxCursorPosition = 0;
    }

    /**
     * The rows of source, whose columns (those the application sees) are described by columns.
     */
    public BaseImplResultSetClientSideInsensitiveMemory(BaseImplResultSet source,
            BaseColumns columns) {
        this.source = source;
        // Null columns give rows with no values.
        int n = (columns == null) ? 0 : columns.count();
        dataTypes = new int[n];
        for (int i = 0; i < n; i++) {
            // Columns are numbered from 1 in columns, from 0 in dataTypes.
            dataTypes[i] = columns.get(i + 1).baseDataType;
        }
        // Errors and warnings go to the same objects as those of the source.
        implStatement = source.implStatement;
        exceptions = source.exceptions;
        warnings = source.warnings;
        type = source.type;
    }

    /**
     * Appends a row; each element is the value of a column, in order.
     */
    public void addRow(BaseData[] row) {
        rows.add(row);
        // While the source is still being read, maxCursorPosition stays -1, because more rows may
        // follow.
        if (allRowsRead) {
            maxCursorPosition = rows.size();
        }
    }

    /**
     * Reads the next row of the source into memory; false at the end.
     */
    private boolean readRow() throws SQLException {
        if (allRowsRead) {
            return false;
        }
        // Rows are asked for strictly in order (the rows held + 1), so a forward-only source is
        // enough.
        if (!source.fetchAtPosition(rows.size() + 1)) {
            allRowsRead = true;
            maxCursorPosition = rows.size();
            return false;
        }
        BaseData[] row = new BaseData[dataTypes.length];
        for (int i = 0; i < row.length; i++) {
            // Each value is copied before the source moves on, so stream values stay readable on
            // later visits to the row.
            row[i] = copy(source.getData(i + 1, dataTypes[i]), exceptions);
        }
        rows.add(row);
        return true;
    }

    /**
     * A copy of a value that stays valid when the source moves on: streams are read into a
     * byte[] (binary) or a String (characters); other values are shared.
     */
    public static BaseData copy(BaseData data, BaseExceptions exceptions) throws SQLException {
        // A missing value is kept as an SQL NULL of TYPE_NULL.
        if (data == null) {
            return new BaseData(BaseData.TYPE_NULL, null, null);
        }
        if (data.isNull) {
            // A NULL keeps its type but holds no value.
            return new BaseData(data.type, null, data.connection);
        }
        switch (data.type) {
            case BaseData.TYPE_BINARY_STREAM:
                // The stream is read in full now; later reads of the row use these bytes.
                return new BaseData(BaseData.TYPE_BYTES, data.getBytes(-1, exceptions),
                        data.connection);
            case BaseData.TYPE_ASCII_STREAM:
            case BaseData.TYPE_UNICODE_STREAM:
            case BaseData.TYPE_UCS2_STREAM:
            case BaseData.TYPE_CHARACTER_STREAM:
                return new BaseData(BaseData.TYPE_STRING, data.getString(-1, exceptions),
                        data.connection);
            default:
                return new BaseData(data.type, data.getObject(), data.connection);
        }
    }

    /**
     * Moves to the given row (from 1), reading the source as far as needed.
     */
    public boolean fetchAtPosition(int position) throws SQLException {
        if (position < 1) {
            cursorPosition = 0;
            return false;
        }
        // Reads only as far as needed: with 3 rows held, position 10 reads rows 4 to 10 or until
        // the source ends.
        while (rows.size() < position && readRow()) {
        }
        if (position > rows.size()) {
            // Past the end the cursor goes just after the last row: 7 rows and position 9 give 8.
            cursorPosition = rows.size() + 1;
            return false;
        }
        cursorPosition = position;
        return true;
    }

    public BaseData getData(int column, int dataType) throws SQLException {
        // Before the first or after the last row there is no current row.
        if (cursorPosition < 1 || cursorPosition > rows.size()) {
            throw exceptions.getException(BaseLocalMessages.NO_CURRENT_ROW);
        }
        BaseData[] row = rows.get(cursorPosition - 1);
        if (column < 1 || column > row.length) {
            throw exceptions.getException(BaseLocalMessages.INVALID_COLUMN_INDEX,
                    new String[] {String.valueOf(column)});
        }
        return row[column - 1];
    }

    /**
     * The number of rows; reads all rows of the source.
     */
    public int getRowCount() throws SQLException {
        // Reads every remaining row of the source into memory.
        while (readRow()) {
        }
        return rows.size();
    }

    public int getScrollType() {
        return ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    /**
     * The source does the fetching, so the hint goes to it.
     */
    public void setFetchSize(int fetchSize) {
        if (source != null) {
            source.setFetchSize(fetchSize);
        }
    }

    public void close() throws SQLException {
        rows.clear();
        // Stops readRow from asking the closed source for more rows.
        allRowsRead = true;
        if (source != null) {
            BaseImplResultSet s = source;
            // Cleared before closing, so a second close does not close the source again.
            source = null;
            s.close();
        }
    }

    public void closeForFailover() throws SQLException {
        rows.clear();
        allRowsRead = true;
        if (source != null) {
            BaseImplResultSet s = source;
            source = null;
            s.closeForFailover();
        }
    }
}
