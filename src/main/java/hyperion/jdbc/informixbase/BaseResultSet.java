/*
 * Presents the rows of a BaseImplResultSet as a read-only java.sql.ResultSet. init must run first:
 * it takes the statement, connection and exceptions, fixes the cursor type, and wraps a
 * forward-only impl in BaseImplResultSetClientSideInsensitiveMemory when the statement asked for
 * scrolling. The cursor state (row, afterLast, rowCount, readAhead) is shared by next, the
 * scrolling moves and the position tests; each move clears the per-row state through newRow. Every
 * index getter reads through getColumnData, which checks the state, sets wasNull and, for an impl
 * that gives columns only in order, caches values in rowCache. Label getters map the label to an
 * index with findColumn, and every update method throws the read-only error.
 */
package hyperion.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * java.sql.ResultSet over the rows of a BaseImplResultSet and the column descriptions of a
 * BaseColumns. Values come from the impl as BaseData and are converted by its getters. The
 * results are read-only; a forward-only impl is made scrollable, when the statement asked for a
 * scrollable type, by keeping its rows in memory (BaseImplResultSetClientSideInsensitiveMemory).
 */
public class BaseResultSet implements ResultSet {

    /**
     * May be null; then there is no row limit, no field-size limit and no statement to notify on
     * close, and the defaults below stay as they are.
     */
    public BaseStatement statement;

    /**
     * Taken only from the statement, so it is null without one; it is handed to the LOB and stream
     * getters and chooses where getMetaData comes from.
     */
    public BaseConnection connection;

    /**
     * Never null after init, because an empty BaseColumns replaces a missing one; it gives the
     * column count and the lookups by label.
     */
    public BaseColumns columns;

    /**
     * After init this may be the in-memory wrapper instead of the object passed in; every fetch
     * and read goes to this field.
     */
    public BaseImplResultSet implResultSet;

    /**
     * Chosen in init from the statement first, then the connection, then the impl; every error of
     * this class is built through it.
     */
    public BaseExceptions exceptions;

    /** Warnings of this result set. */
    protected BaseWarnings warnings;

    /** ResultSet.TYPE_FORWARD_ONLY or TYPE_SCROLL_INSENSITIVE. */
    protected int resultSetType;

    /**
     * Stays at this default unless a statement supplies its own holdability.
     */
    protected int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;

    /**
     * Only stored and reported back; it is never passed to the impl.
     */
    protected int fetchDirection = ResultSet.FETCH_FORWARD;

    /**
     * 0 means no fetch size was set; init passes only a positive value to the impl.
     */
    protected int fetchSize;

    /**
     * Upper bound for validateColumnIndex and for the size of rowCache.
     */
    protected int columnCount;

    /** Current row (from 1); 0 before the first row. */
    protected int row;

    /** True once the cursor is past the last row. */
    protected boolean afterLast;

    /** Number of rows, once known; -1 before. */
    protected int rowCount = -1;

    /**
     * Once true, almost every method throws the closed error; close itself and isClosed are the
     * exceptions.
     */
    protected boolean closed;

    /**
     * Set by getColumnData and reset by newRow; getObject uses it to return null in place of a
     * boxed primitive default.
     */
    protected boolean lastWasNull;

    /** 1 when the impl gives the columns of a row only in order, each once (see rowCache). */
    protected int columnAccess;

    /**
     * With column access 1: copies of the values of the current row read so far, and the highest
     * column read from the impl.
     */
    private BaseData[] rowCache;

    /**
     * 0 at the start of each row. Columns up to this number have been consumed from the impl, so
     * any of them not in rowCache cannot be read again.
     */
    private int lastColumnRead;

    /**
     * A forward-only result's row read ahead by isBeforeFirst: 1 a row is there, -1 the end was
     * found, 0 nothing read ahead.
     */
    private int readAhead;

    /** Columns found by name so far. */
    private HashMap<String, Integer> columnsByName;

    /**
     * Leaves every reference null, so init must be called before any other method.
     */
    public BaseResultSet() {
    }

    public BaseResultSet(BaseStatement statement, BaseColumns columns,
            BaseImplResultSet implResultSet) throws SQLException {
        // All setup is in init, so a pooled or subclass instance built with the no-arg constructor
        // ends up in the same state.
        init(statement, columns, implResultSet);
    }

    /**
     * Sets the result set up over the rows of implResultSet, described by columns, for the
     * statement that produced them.
     */
    public void init(BaseStatement statement, BaseColumns columns,
            BaseImplResultSet implResultSet) throws SQLException {
        this.statement = statement;
        // An empty BaseColumns lets countColumns and findColumn work when no descriptions are
        // given, with a column count of 0.
        this.columns = (columns != null) ? columns : new BaseColumns();
        this.implResultSet = implResultSet;
        // The statement's connection and exceptions take precedence over anything the impl
        // carries.
        if (statement != null) {
            connection = statement.connection;
            exceptions = statement.exceptions;
            // The impl keeps an impl statement it already has; it gets the statement's only when
            // it has none.
            if (implResultSet.implStatement == null) {
                implResultSet.setImplStatement(statement.implStatement);
            }
        }
        // Falls back to the connection's exceptions, and then to the impl's. At least one of the
        // three must supply them, since the next lines dereference exceptions.
        if (exceptions == null && connection != null) {
            exceptions = connection.exceptions;
        }
        if (exceptions == null) {
            exceptions = implResultSet.exceptions;
        }
        // The impl takes the same exceptions when it has none, so both sides report through the
        // same messages.
        if (implResultSet.exceptions == null) {
            implResultSet.exceptions = exceptions;
        }
        warnings = new BaseWarnings(exceptions.getMessages());
        columnCount = countColumns(this.columns);

        // Without a statement the result is forward-only, and holdability and fetch size keep
        // their defaults.
        int requestedType = ResultSet.TYPE_FORWARD_ONLY;
        if (statement != null) {
            requestedType = statement.resultSetType;
            holdability = statement.resultSetHoldability;
            fetchSize = statement.fetchSize;
            // Updatable results are not offered. The downgrade to CONCUR_READ_ONLY is reported as
            // a warning on the statement, not on this result set.
            if (statement.resultSetConcurrency == ResultSet.CONCUR_UPDATABLE
                    && statement.warnings != null) {
                statement.warnings.add(BaseLocalMessages.OPTION_VALUE_CHANGED,
                        new String[] {"resultSetConcurrency", "CONCUR_READ_ONLY"});
            }
        }
        // Any type other than forward-only, TYPE_SCROLL_SENSITIVE included, becomes
        // TYPE_SCROLL_INSENSITIVE.
        if (requestedType == ResultSet.TYPE_FORWARD_ONLY) {
            resultSetType = ResultSet.TYPE_FORWARD_ONLY;
        } else {
            resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
            // A forward-only impl cannot move back, so it is wrapped in an object that keeps its
            // rows in memory. From here on, reads go through the wrapper.
            if (implResultSet.getScrollType() == ResultSet.TYPE_FORWARD_ONLY) {
                this.implResultSet = new BaseImplResultSetClientSideInsensitiveMemory(
                        implResultSet, this.columns);
            }
        }
        // Applied after the wrapping, so the fetch size reaches the object that is actually read.
        if (fetchSize > 0) {
            this.implResultSet.setFetchSize(fetchSize);
        }
        // Asked of the final impl, so the wrapper's answer counts, not the original's.
        columnAccess = this.implResultSet.getColumnAccess();
        if (columnAccess == 1) {
            // One extra slot so a column number indexes the array directly; slot 0 is never used.
            // Example: 3 columns give an array of length 4.
            rowCache = new BaseData[columnCount + 1];
        }
    }

    /**
     * The number of columns the application sees.
     */
    static int countColumns(BaseColumns columns) {
        // A null BaseColumns counts as 0 columns.
        return (columns == null) ? 0 : columns.count();
    }

    // ---------------------------------------------------------------------------------------
    // Checks and helpers

    protected void validateClosedState() throws SQLException {
        if (closed) {
            // Every check and getter starts here, so a closed result reports closed before any
            // other error.
            throw exceptions.getException(BaseLocalMessages.RESULTSET_CLOSED);
        }
    }

    protected void validateColumnIndex(int column) throws SQLException {
        // Columns are numbered from 1. Example: with columnCount 3, both 0 and 4 are rejected with
        // the bad index in the message.
        if (column < 1 || column > columnCount) {
            throw exceptions.getException(BaseLocalMessages.INVALID_COLUMN_INDEX,
                    new String[] {String.valueOf(column)});
        }
    }

    protected void validateScrollable() throws SQLException {
        // Checks closed first, so a closed forward-only result reports closed rather than
        // forward-only.
        validateClosedState();
        if (resultSetType == ResultSet.TYPE_FORWARD_ONLY) {
            throw exceptions.getException(BaseLocalMessages.RESULTSET_FORWARD_ONLY);
        }
    }

    /**
     * Returns the exception so callers write "throw readOnly()"; when the result is closed, the
     * closed error is thrown from here instead.
     */
    protected SQLException readOnly() throws SQLException {
        validateClosedState();
        return exceptions.getException(BaseLocalMessages.RESULTSET_READ_ONLY);
    }

    /**
     * Does not check the closed state itself, so callers check it first. 0A000 is the standard
     * SQLSTATE for an unsupported feature.
     */
    protected SQLException notSupported(String what) {
        return exceptions.getException(BaseLocalMessages.UNSUPPORTED_FEATURE,
                new String[] {what}, "0A000");
    }

    protected boolean isOnRow() {
        // False before the first row (row 0) and after the last, even though row is then count +
        // 1.
        return row > 0 && !afterLast;
    }

    /**
     * The value of a column of the current row, read with the given BaseData type; sets wasNull.
     */
    protected BaseData getColumnData(int column, int dataType) throws SQLException {
        // The checks run in this order: closed, column index, current row. A bad index therefore
        // fails even when there is no current row.
        validateClosedState();
        validateColumnIndex(column);
        if (!isOnRow()) {
            throw exceptions.getException(BaseLocalMessages.NO_CURRENT_ROW);
        }
        BaseData data;
        if (columnAccess == 1) {
            // This path is used when the impl serves columns only in order and once each;
            // otherwise the impl is asked directly for any column.
            data = getColumnDataInOrder(column, dataType);
        } else {
            data = implResultSet.getData(column, dataType);
        }
        if (data == null) {
            // A missing value becomes a TYPE_NULL BaseData, so the typed getters always have an
            // object to convert and wasNull comes out true.
            data = new BaseData(BaseData.TYPE_NULL, null, connection);
        }
        lastWasNull = data.isNull;
        return data;
    }

    /**
     * For an impl that gives the columns of a row only in order: columns skipped on the way are
     * read and kept (except streams and LOBs, which the impl skips), so that they can be read
     * later; a stream asked for is handed over as it is, and cannot be read again.
     */
    private BaseData getColumnDataInOrder(int column, int dataType) throws SQLException {
        // A cached value is returned as it was first read, whatever dataType is asked now; the
        // BaseData getter does any conversion.
        if (rowCache[column] != null) {
            return rowCache[column];
        }
        // Reached when an earlier column is not in the cache: a stream or LOB skipped on the way,
        // a stream already handed over, or a read that gave null. Example: read column 3 as a
        // stream, then column 3 again, and this throws.
        if (column <= lastColumnRead) {
            throw exceptions.getException(BaseLocalMessages.GENERAL_ERROR, new String[] {
                "Column " + column + " was already read; the columns of a row of this result"
                        + " can be read only once, in order."});
        }
        // Consumes the columns between the last one read and the one asked, each with its own
        // baseDataType. Example: lastColumnRead 1, column 4 reads columns 2 and 3.
        for (int c = lastColumnRead + 1; c < column; c++) {
            int type = columns.get(c).baseDataType;
            // Streams and LOBs are not read on the way. They stay out of the cache, so asking for
            // them later fails at the check above.
            if (!isStreamType(type)) {
                // The value is passed through BaseImplResultSetClientSideInsensitiveMemory.copy
                // before it is kept, so it no longer depends on the impl's position in the row.
                rowCache[c] = BaseImplResultSetClientSideInsensitiveMemory.copy(
                        implResultSet.getData(c, type), exceptions);
            }
        }
        // The asked column is read with the caller's type, which may differ from its baseDataType.
        BaseData data = implResultSet.getData(column, dataType);
        // Set whether or not the value is cached, so a column handed over as a stream counts as
        // consumed.
        lastColumnRead = column;
        // Checks both the asked type and the type actually returned, so a stream is handed over
        // uncached. Only non-null, non-stream values are cached.
        if (data != null && !isStreamType(dataType) && !isStreamType(data.type)) {
            data = BaseImplResultSetClientSideInsensitiveMemory.copy(data, exceptions);
            rowCache[column] = data;
        }
        return data;
    }

    private static boolean isStreamType(int type) {
        // Seven types count as streams here: the five stream kinds plus BLOB and CLOB. Values of
        // these types are read once and never cached.
        switch (type) {
            case BaseData.TYPE_BINARY_STREAM:
            case BaseData.TYPE_ASCII_STREAM:
            case BaseData.TYPE_UNICODE_STREAM:
            case BaseData.TYPE_UCS2_STREAM:
            case BaseData.TYPE_CHARACTER_STREAM:
            case BaseData.TYPE_BLOB:
            case BaseData.TYPE_CLOB:
                return true;
            default:
                return false;
        }
    }

    /**
     * The limit that the statement's max field size puts on a column (-1 for none): it applies
     * to character and binary columns only.
     */
    protected int getMaxLength(int column) {
        // -1 means no limit. Example: with maxFieldSize 10, a VARCHAR column gets 10 and an
        // INTEGER column gets -1.
        if (statement == null || statement.maxFieldSize <= 0) {
            return -1;
        }
        // Goes by the JDBC type of the column description, not by the BaseData type being read.
        switch (columns.get(column).type) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return statement.maxFieldSize;
            default:
                return -1;
        }
    }

    /**
     * Forgets what was read of the current row.
     */
    private void newRow() {
        // Runs on every cursor move, so that neither wasNull nor a cached value of the previous
        // row carries over to the next.
        lastWasNull = false;
        if (rowCache != null) {
            for (int i = 0; i < rowCache.length; i++) {
                rowCache[i] = null;
            }
            // Reset only when the cache exists, that is, only for in-order column access.
            lastColumnRead = 0;
        }
    }

    private int getMaxRows() {
        // 0 means no row limit, as it does when there is no statement.
        return (statement == null) ? 0 : statement.maxRows;
    }

    /**
     * Moves to row n (from 1) of a scrollable result; false, and after the last row, when there
     * is none.
     */
    private boolean moveTo(int n) throws SQLException {
        // Every move starts a new row, even a move to the same row.
        newRow();
        if (n < 1) {
            // Position 0 puts the impl before its first row.
            implResultSet.fetchAtPosition(0);
            row = 0;
            afterLast = false;
            return false;
        }
        int maxRows = getMaxRows();
        // The row limit and a known count are checked first, so the impl is asked to fetch only
        // rows that can exist. Example: maxRows 3, moveTo(4) fails without a fetch.
        if ((maxRows > 0 && n > maxRows) || (rowCount >= 0 && n > rowCount)
                || !implResultSet.fetchAtPosition(n)) {
            afterLast = true;
            // getRowCount may read every row of the impl to learn the count. Example: 5 rows and
            // moveTo(7) leave row 6 with afterLast set.
            row = getRowCount() + 1;
            return false;
        }
        row = n;
        afterLast = false;
        return true;
    }

    /**
     * The number of rows of a scrollable result (reading them all if needed).
     */
    private int getRowCount() throws SQLException {
        // Computed once and then cached; next on a forward-only result may also set it when it
        // reaches the end.
        if (rowCount < 0) {
            int n = implResultSet.getRowCount();
            int maxRows = getMaxRows();
            // The count is capped by maxRows. Example: an impl with 100 rows and maxRows 10 gives
            // 10.
            if (maxRows > 0 && n > maxRows) {
                n = maxRows;
            }
            rowCount = n;
        }
        return rowCount;
    }

    // ---------------------------------------------------------------------------------------
    // Cursor

    public boolean next() throws SQLException {
        validateClosedState();
        // Scrollable results step with moveTo. Example: on row 5 of 5, moveTo(6) fails and the
        // cursor stays after the last row.
        if (resultSetType != ResultSet.TYPE_FORWARD_ONLY) {
            if (afterLast) {
                return false;
            }
            return moveTo(row + 1);
        }
        // A forward-only result that has reached its end keeps returning false without asking the
        // impl.
        if (afterLast) {
            return false;
        }
        newRow();
        // At the end the count of rows read becomes rowCount, and row is set one past it. Example:
        // 3 rows read, the 4th next gives rowCount 3 and row 4.
        if (!fetchNext()) {
            rowCount = row;
            row++;
            afterLast = true;
            return false;
        }
        row++;
        return true;
    }

    /**
     * Reads the next row of a forward-only result (or takes the one read ahead).
     */
    private boolean fetchNext() throws SQLException {
        // A row read ahead by isBeforeFirst is taken once, then readAhead goes back to 0, so the
        // following call fetches again.
        if (readAhead != 0) {
            boolean found = readAhead > 0;
            readAhead = 0;
            return found;
        }
        int maxRows = getMaxRows();
        // Stops at maxRows without asking the impl. Example: maxRows 2 on row 2 gives false.
        // Otherwise the impl is asked for row number row + 1.
        return !(maxRows > 0 && row >= maxRows) && implResultSet.fetchAtPosition(row + 1);
    }

    public boolean previous() throws SQLException {
        // From after the last row this moves to the last row; from row 1 or before the first row
        // it moves before the first row and returns false.
        validateScrollable();
        if (afterLast) {
            return moveTo(getRowCount());
        }
        if (row <= 1) {
            return moveTo(0);
        }
        return moveTo(row - 1);
    }

    public boolean absolute(int n) throws SQLException {
        validateScrollable();
        // 0 moves before the first row; a positive n past the end moves after the last row.
        if (n >= 0) {
            return moveTo(n);
        }
        // A negative n counts from the end, with -1 as the last row. Example with 5 rows:
        // absolute(-2) gives 4, and absolute(-7) gives -1, which becomes before first.
        int target = getRowCount() + 1 + n;
        return moveTo(target < 1 ? 0 : target);
    }

    public boolean relative(int n) throws SQLException {
        validateScrollable();
        // From after the last row the count starts at rowCount + 1. Example: row 2 and
        // relative(-3) give -1, which becomes before first.
        int from = afterLast ? getRowCount() + 1 : row;
        int target = from + n;
        // relative(0) moves to the current row again, which refetches it and clears its cached
        // values.
        return moveTo(target < 1 ? 0 : target);
    }

    public boolean first() throws SQLException {
        validateScrollable();
        // On an empty result moveTo(1) fails, leaving the cursor after the last row with row 1.
        return moveTo(1);
    }

    public boolean last() throws SQLException {
        validateScrollable();
        // On an empty result getRowCount is 0, so this moves before the first row and returns
        // false.
        return moveTo(getRowCount());
    }

    public void beforeFirst() throws SQLException {
        validateScrollable();
        moveTo(0);
    }

    public void afterLast() throws SQLException {
        validateScrollable();
        // Only the cursor fields change here; the impl is not asked to move, and the next move
        // positions it.
        newRow();
        row = getRowCount() + 1;
        afterLast = true;
    }

    public boolean isBeforeFirst() throws SQLException {
        validateClosedState();
        // False on a row and after the last row.
        if (row != 0 || afterLast) {
            return false;
        }
        // An empty scrollable result is never "before first"; a forward-only one can learn that
        // only by trying a fetch.
        if (resultSetType == ResultSet.TYPE_FORWARD_ONLY) {
            // Whether a row follows is known only by reading it; next() takes it then.
            if (readAhead == 0) {
                // The fetch happens at most once while readAhead is nonzero, so repeated calls do
                // not skip rows. Example: a result with no rows stores -1, and the next call to
                // next returns false.
                readAhead = fetchNext() ? 1 : -1;
            }
            return readAhead > 0;
        }
        return getRowCount() > 0;
    }

    public boolean isAfterLast() throws SQLException {
        validateClosedState();
        // row > 1 makes an empty result report false, since both the forward-only and the
        // scrollable path leave row 1 there. Example: one row, stepped past, gives row 2 and true.
        return afterLast && row > 1;
    }

    public boolean isFirst() throws SQLException {
        validateClosedState();
        // Works for forward-only results too, unlike isLast.
        return isOnRow() && row == 1;
    }

    public boolean isLast() throws SQLException {
        // Throws on a forward-only result. Otherwise it compares with the row count, which may
        // read every row.
        validateScrollable();
        return isOnRow() && row == getRowCount();
    }

    public int getRow() throws SQLException {
        validateClosedState();
        // Reports 0 before the first row and after the last.
        return isOnRow() ? row : 0;
    }

    public void setFetchDirection(int direction) throws SQLException {
        validateClosedState();
        // Only the three JDBC fetch directions are accepted; any other value is reported as
        // invalid.
        if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
                && direction != ResultSet.FETCH_UNKNOWN) {
            throw exceptions.getException(BaseLocalMessages.INVALID_FETCH_DIRECTION,
                    new String[] {String.valueOf(direction)});
        }
        // A forward-only result accepts only FETCH_FORWARD. The chosen direction is stored but has
        // no effect on fetching.
        if (direction != ResultSet.FETCH_FORWARD
                && resultSetType == ResultSet.TYPE_FORWARD_ONLY) {
            throw exceptions.getException(BaseLocalMessages.RESULTSET_FORWARD_ONLY);
        }
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException {
        validateClosedState();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException {
        validateClosedState();
        // 0 is accepted and passed on to the impl as well; only negative sizes are rejected.
        if (rows < 0) {
            throw exceptions.getException(BaseLocalMessages.INVALID_FETCH_SIZE,
                    new String[] {String.valueOf(rows)});
        }
        fetchSize = rows;
        implResultSet.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException {
        validateClosedState();
        return fetchSize;
    }

    public int getType() throws SQLException {
        validateClosedState();
        return resultSetType;
    }

    public int getConcurrency() throws SQLException {
        validateClosedState();
        // Always read-only, whatever concurrency the statement asked for.
        return ResultSet.CONCUR_READ_ONLY;
    }

    public int getHoldability() throws SQLException {
        validateClosedState();
        return holdability;
    }

    public boolean rowUpdated() throws SQLException {
        // No rows can change through this result set, so this and the next two always report
        // false.
        validateClosedState();
        return false;
    }

    public boolean rowInserted() throws SQLException {
        validateClosedState();
        return false;
    }

    public boolean rowDeleted() throws SQLException {
        validateClosedState();
        return false;
    }

    public void refreshRow() throws SQLException {
        // Requires a scrollable result and a current row. Nothing is read again, since insensitive
        // rows do not change.
        validateScrollable();
        if (!isOnRow()) {
            throw exceptions.getException(BaseLocalMessages.NO_CURRENT_ROW);
        }
        // The rows are insensitive: the current values are those of the result.
    }

    public void close() throws SQLException {
        // A second close does nothing.
        if (closed) {
            return;
        }
        closed = true;
        // Dropping the cache means no value of the current row can be returned after closing.
        rowCache = null;
        try {
            implResultSet.close();
        } finally {
            // The statement is notified in finally, so it learns of the close even when the impl's
            // close throws.
            if (statement != null) {
                statement.resultSetClosed(this);
            }
        }
    }

    public boolean isClosed() throws SQLException {
        // No closed check here, since this is how a caller learns the state.
        return closed;
    }

    public Statement getStatement() throws SQLException {
        validateClosedState();
        return statement;
    }

    public SQLWarning getWarnings() throws SQLException {
        validateClosedState();
        // Holds only this result set's warnings; the concurrency downgrade in init went to the
        // statement.
        return warnings.get();
    }

    public void clearWarnings() throws SQLException {
        validateClosedState();
        warnings.clear();
    }

    public String getCursorName() throws SQLException {
        validateClosedState();
        // The closed check comes first because notSupported does not check the state itself.
        throw notSupported("getCursorName");
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        validateClosedState();
        ResultSetMetaData md = null;
        // The connection's impl gets the first chance to build the metadata; if it returns null,
        // the shared class creator builds it. Both get the same columns and exceptions.
        if (connection != null && connection.implConnection != null) {
            md = connection.implConnection.createResultSetMetaData(columns, exceptions);
        }
        if (md == null) {
            md = BaseClassUtility.classCreator.createResultSetMetaData(columns, exceptions);
        }
        return md;
    }

    public int findColumn(String columnLabel) throws SQLException {
        validateClosedState();
        // Created on first use and kept until the result set goes away.
        if (columnsByName == null) {
            columnsByName = new HashMap<String, Integer>();
        }
        // The cache key is the exact label string, so labels differing in case are looked up
        // separately in columns.
        Integer index = columnsByName.get(columnLabel);
        if (index == null) {
            // A null label fails without a lookup, because -1 falls outside the range check.
            // Failed labels are not cached.
            int i = (columnLabel == null) ? -1 : columns.findColumn(columnLabel);
            if (i < 1 || i > columnCount) {
                throw exceptions.getException(BaseLocalMessages.INVALID_COLUMN_NAME,
                        new String[] {String.valueOf(columnLabel)});
            }
            index = Integer.valueOf(i);
            columnsByName.put(columnLabel, index);
        }
        return index.intValue();
    }

    public boolean wasNull() throws SQLException {
        validateClosedState();
        // Reflects the last column read on this row; newRow resets it, and a getter that fails
        // before reading leaves it unchanged.
        return lastWasNull;
    }

    // ---------------------------------------------------------------------------------------
    // Getters by column index

    public String getString(int columnIndex) throws SQLException {
        // The statement's max field size is passed on, so the BaseData getter can limit character
        // and binary columns.
        return getColumnData(columnIndex, BaseData.TYPE_STRING)
                .getString(getMaxLength(columnIndex), exceptions);
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        // The value for a null column in the primitive getters comes from BaseData's getter;
        // wasNull tells a null apart from that value.
        return getColumnData(columnIndex, BaseData.TYPE_BOOLEAN).getBoolean(exceptions);
    }

    public byte getByte(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_BYTE).getByte(exceptions);
    }

    public short getShort(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_SHORT).getShort(exceptions);
    }

    public int getInt(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_INTEGER).getInteger(exceptions);
    }

    public long getLong(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_LONG).getLong(exceptions);
    }

    public float getFloat(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_FLOAT).getFloat(exceptions);
    }

    public double getDouble(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_DOUBLE).getDouble(exceptions);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_BIGDECIMAL).getBigDecimal(exceptions);
    }

    @Deprecated
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        // A negative scale is rejected before the column is read, so wasNull stays unchanged.
        if (scale < 0) {
            throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {String.valueOf(scale)});
        }
        BigDecimal d = getBigDecimal(columnIndex);
        // HALF_UP rounding. Example: 2.345 with scale 2 gives 2.35.
        return (d == null) ? null : d.setScale(scale, RoundingMode.HALF_UP);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_BYTES)
                .getBytes(getMaxLength(columnIndex), exceptions);
    }

    public Date getDate(int columnIndex) throws SQLException {
        return getDate(columnIndex, null);
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        // Without a calendar the value is returned as read; with one it is handed to BaseTimestamp
        // together with the calendar.
        Date d = getColumnData(columnIndex, BaseData.TYPE_DATE).getDate(exceptions);
        if (d == null || cal == null) {
            return d;
        }
        return new BaseTimestamp(d, null).getDate(cal);
    }

    public Time getTime(int columnIndex) throws SQLException {
        return getTime(columnIndex, null);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        // Same pattern as getDate: only a non-null value with a calendar goes through
        // BaseTimestamp.
        Time t = getColumnData(columnIndex, BaseData.TYPE_TIME).getTime(exceptions);
        if (t == null || cal == null) {
            return t;
        }
        return new BaseTimestamp(t, null).getTime(cal);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return getTimestamp(columnIndex, null);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        BaseTimestamp t = getColumnData(columnIndex, BaseData.TYPE_TIMESTAMP)
                .getTimestamp(exceptions);
        // Unlike getDate and getTime, a null calendar is passed on, and BaseTimestamp.getTimestamp
        // decides what it means.
        return (t == null) ? null : t.getTimestamp(cal);
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        // All four stream getters pass the max field size and the connection, and with in-order
        // column access each stream can be taken only once per row.
        return getColumnData(columnIndex, BaseData.TYPE_ASCII_STREAM)
                .getAsciiStream(getMaxLength(columnIndex), connection, exceptions);
    }

    @Deprecated
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_UNICODE_STREAM)
                .getUnicodeStream(getMaxLength(columnIndex), connection, exceptions);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_BINARY_STREAM)
                .getBinaryStream(getMaxLength(columnIndex), connection, exceptions);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_CHARACTER_STREAM)
                .getCharacterStreamReader(getMaxLength(columnIndex), connection, exceptions);
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        // Reading a LOB counts as a stream read: with in-order column access it is not cached and
        // cannot be read again on the row.
        return getColumnData(columnIndex, BaseData.TYPE_BLOB).getBlob(connection, exceptions);
    }

    public Clob getClob(int columnIndex) throws SQLException {
        return getColumnData(columnIndex, BaseData.TYPE_CLOB).getClob(connection, exceptions);
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        // A null value passes through the cast. A Clob that is not an NClob is reported as an
        // unsupported conversion.
        Clob c = getClob(columnIndex);
        if (c == null || c instanceof NClob) {
            return (NClob) c;
        }
        throw exceptions.getException(BaseLocalMessages.UNSUPPORTED_CONVERSION,
                new String[] {"Clob", "NClob"});
    }

    public String getNString(int columnIndex) throws SQLException {
        // No separate national-character path: this reads exactly as getString does, including the
        // max field size.
        return getString(columnIndex);
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        // Same as getCharacterStream, including its one-read rule for in-order access.
        return getCharacterStream(columnIndex);
    }

    public URL getURL(int columnIndex) throws SQLException {
        String s = getString(columnIndex);
        if (s == null) {
            return null;
        }
        try {
            // Surrounding whitespace is dropped before parsing; the error message still shows the
            // untrimmed string.
            return new URL(s.trim());
        } catch (MalformedURLException e) {
            throw exceptions.getException(BaseLocalMessages.CONVERSION_FAILED,
                    new String[] {s, "URL"});
        }
    }

    /**
     * The value as the Java object that JDBC gives for the column's SQL type.
     */
    public Object getObject(int columnIndex) throws SQLException {
        // The checks run before the column description is used, so a bad index fails with the
        // index error.
        validateClosedState();
        validateColumnIndex(columnIndex);
        BaseColumn column = columns.get(columnIndex);
        // The JDBC class name for the column's SQL type chooses the getter, so the result type
        // follows getMetaData rather than the stored BaseData type.
        String className = BaseResultSetMetaData.getClassNameForType(column.type);
        switch (className) {
            case "java.lang.String":
                return getString(columnIndex);
            case "java.lang.Integer": {
                int v = getInt(columnIndex);
                // getInt has just set lastWasNull, so a null column gives null instead of 0; the
                // other boxed cases follow the same pattern.
                return lastWasNull ? null : Integer.valueOf(v);
            }
            case "java.lang.Long": {
                long v = getLong(columnIndex);
                return lastWasNull ? null : Long.valueOf(v);
            }
            case "java.lang.Boolean": {
                boolean v = getBoolean(columnIndex);
                return lastWasNull ? null : Boolean.valueOf(v);
            }
            case "java.lang.Float": {
                float v = getFloat(columnIndex);
                return lastWasNull ? null : Float.valueOf(v);
            }
            case "java.lang.Double": {
                double v = getDouble(columnIndex);
                return lastWasNull ? null : Double.valueOf(v);
            }
            case "java.math.BigDecimal":
                return getBigDecimal(columnIndex);
            case "[B":
                return getBytes(columnIndex);
            case "java.sql.Date":
                return getDate(columnIndex);
            case "java.sql.Time":
                return getTime(columnIndex);
            case "java.sql.Timestamp":
                return getTimestamp(columnIndex);
            case "java.sql.Blob":
                return getBlob(columnIndex);
            case "java.sql.Clob":
            // An NClob column is read with getClob, so the NClob check in getNClob is not applied
            // here.
            case "java.sql.NClob":
                return getClob(columnIndex);
            default:
                // Any other class name uses the column's own baseDataType and lets BaseData
                // produce the object, with the max field size applied.
                return getColumnData(columnIndex, column.baseDataType)
                        .getObject(getMaxLength(columnIndex), exceptions);
        }
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        // No user-defined types are returned, so the type map has nothing to map.
        return getObject(columnIndex);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        validateClosedState();
        // A null type is rejected before any column is read.
        if (type == null) {
            throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {"null"});
        }
        Object value;
        if (type == String.class) {
            value = getString(columnIndex);
        } else if (type == Integer.class) {
            // The boxed branches use lastWasNull as getObject(int) does, so a null column gives
            // null.
            int v = getInt(columnIndex);
            value = lastWasNull ? null : Integer.valueOf(v);
        } else if (type == Long.class) {
            long v = getLong(columnIndex);
            value = lastWasNull ? null : Long.valueOf(v);
        } else if (type == Short.class) {
            short v = getShort(columnIndex);
            value = lastWasNull ? null : Short.valueOf(v);
        } else if (type == Byte.class) {
            byte v = getByte(columnIndex);
            value = lastWasNull ? null : Byte.valueOf(v);
        } else if (type == Boolean.class) {
            boolean v = getBoolean(columnIndex);
            value = lastWasNull ? null : Boolean.valueOf(v);
        } else if (type == Float.class) {
            float v = getFloat(columnIndex);
            value = lastWasNull ? null : Float.valueOf(v);
        } else if (type == Double.class) {
            double v = getDouble(columnIndex);
            value = lastWasNull ? null : Double.valueOf(v);
        } else if (type == BigDecimal.class) {
            value = getBigDecimal(columnIndex);
        } else if (type == BigInteger.class) {
            BigDecimal d = getBigDecimal(columnIndex);
            // toBigInteger drops any fraction without rounding. Example: 12.7 gives 12.
            value = (d == null) ? null : d.toBigInteger();
        } else if (type == byte[].class) {
            value = getBytes(columnIndex);
        } else if (type == Date.class) {
            value = getDate(columnIndex);
        } else if (type == Time.class) {
            value = getTime(columnIndex);
        } else if (type == Timestamp.class || type == java.util.Date.class) {
            value = getTimestamp(columnIndex);
        } else if (type == LocalDate.class) {
            Date d = getDate(columnIndex);
            value = (d == null) ? null : d.toLocalDate();
        } else if (type == LocalTime.class) {
            // Goes through getTimestampOfTime so that fractions of a second reach the LocalTime.
            Timestamp t = getTimestampOfTime(columnIndex);
            value = (t == null) ? null : t.toLocalDateTime().toLocalTime();
        } else if (type == LocalDateTime.class) {
            Timestamp t = getTimestamp(columnIndex);
            value = (t == null) ? null : t.toLocalDateTime();
        } else if (type == OffsetDateTime.class) {
            Timestamp t = getTimestamp(columnIndex);
            // The local date-time is placed in the JVM's default zone, and the offset is the one
            // that zone has at that moment.
            value = (t == null) ? null
                    : t.toLocalDateTime().atZone(ZoneId.systemDefault()).toOffsetDateTime();
        } else if (type == Blob.class) {
            value = getBlob(columnIndex);
        } else if (type == Clob.class) {
            value = getClob(columnIndex);
        } else if (type == NClob.class) {
            value = getNClob(columnIndex);
        } else if (type == InputStream.class) {
            value = getBinaryStream(columnIndex);
        } else if (type == Reader.class) {
            value = getCharacterStream(columnIndex);
        } else if (type == URL.class) {
            value = getURL(columnIndex);
        } else {
            // Any other type gets the default object, which must already be an instance of it; a
            // null value passes.
            value = getObject(columnIndex);
            if (value != null && !type.isInstance(value)) {
                throw exceptions.getException(BaseLocalMessages.UNSUPPORTED_CONVERSION,
                        new String[] {value.getClass().getName(), type.getName()});
            }
        }
        // By now value is null or of type T, so this cast does not fail.
        return type.cast(value);
    }

    /**
     * The time of a column with its fraction of a second (which java.sql.Time drops), as a
     * Timestamp on January 1 1970.
     */
    private Timestamp getTimestampOfTime(int columnIndex) throws SQLException {
        // The column is read as TYPE_TIME but fetched as a BaseTimestamp, which keeps the
        // nanoseconds that java.sql.Time drops.
        BaseTimestamp t = getColumnData(columnIndex, BaseData.TYPE_TIME).getTimestamp(exceptions);
        if (t == null) {
            return null;
        }
        // Only hours, minutes, seconds and nanos are kept; the caller then takes just the time of
        // day.
        return new BaseTimestamp(1970, 0, 1, t.getHours(), t.getMinutes(), t.getSeconds(),
                t.getNanos(), null).getTimestamp(null);
    }

    public Ref getRef(int columnIndex) throws SQLException {
        // Like the other unsupported getters, it checks closed first, so a closed result reports
        // closed.
        validateClosedState();
        throw notSupported("getRef");
    }

    public Array getArray(int columnIndex) throws SQLException {
        validateClosedState();
        throw notSupported("getArray");
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        validateClosedState();
        throw notSupported("getRowId");
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        validateClosedState();
        throw notSupported("getSQLXML");
    }

    // ---------------------------------------------------------------------------------------
    // Getters by column label

    public String getString(String columnLabel) throws SQLException {
        // findColumn runs first, so an unknown label fails before any row or index check; every
        // label getter works this way.
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    @Deprecated
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return getDate(findColumn(columnLabel), cal);
    }

    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return getTime(findColumn(columnLabel), cal);
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return getAsciiStream(findColumn(columnLabel));
    }

    @Deprecated
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return getUnicodeStream(findColumn(columnLabel));
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return getBinaryStream(findColumn(columnLabel));
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(findColumn(columnLabel));
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        return getBlob(findColumn(columnLabel));
    }

    public Clob getClob(String columnLabel) throws SQLException {
        return getClob(findColumn(columnLabel));
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        return getNClob(findColumn(columnLabel));
    }

    public String getNString(String columnLabel) throws SQLException {
        return getNString(findColumn(columnLabel));
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getNCharacterStream(findColumn(columnLabel));
    }

    public URL getURL(String columnLabel) throws SQLException {
        return getURL(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel) throws SQLException {
        // The label form gets the same JDBC-type mapping as getObject(int).
        return getObject(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return getObject(findColumn(columnLabel), map);
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getObject(findColumn(columnLabel), type);
    }

    public Ref getRef(String columnLabel) throws SQLException {
        return getRef(findColumn(columnLabel));
    }

    public Array getArray(String columnLabel) throws SQLException {
        return getArray(findColumn(columnLabel));
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        return getRowId(findColumn(columnLabel));
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return getSQLXML(findColumn(columnLabel));
    }

    // ---------------------------------------------------------------------------------------
    // Updates: the results are read-only (CONCUR_READ_ONLY).

    public void insertRow() throws SQLException {
        // Every update and row-change method throws; readOnly reports closed first when the result
        // is closed.
        throw readOnly();
    }

    public void updateRow() throws SQLException {
        throw readOnly();
    }

    public void deleteRow() throws SQLException {
        throw readOnly();
    }

    public void cancelRowUpdates() throws SQLException {
        throw readOnly();
    }

    public void moveToInsertRow() throws SQLException {
        throw readOnly();
    }

    public void moveToCurrentRow() throws SQLException {
        throw readOnly();
    }

    /**
     * Arguments are never examined, so a bad column index or value still gives the read-only
     * error.
     */
    public void updateNull(int columnIndex) throws SQLException {
        throw readOnly();
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw readOnly();
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw readOnly();
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        throw readOnly();
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        throw readOnly();
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        throw readOnly();
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw readOnly();
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw readOnly();
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        throw readOnly();
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        throw readOnly();
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw readOnly();
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw readOnly();
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw readOnly();
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        throw readOnly();
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length)
            throws SQLException {
        throw readOnly();
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length)
            throws SQLException {
        throw readOnly();
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length)
            throws SQLException {
        throw readOnly();
    }

    /**
     * Every updateObject form, with or without an SQLType, ends in the same read-only error.
     */
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        throw readOnly();
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw readOnly();
    }

    public void updateObject(int columnIndex, Object x, SQLType targetSqlType,
            int scaleOrLength) throws SQLException {
        throw readOnly();
    }

    public void updateObject(int columnIndex, Object x, SQLType targetSqlType)
            throws SQLException {
        throw readOnly();
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw readOnly();
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw readOnly();
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw readOnly();
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw readOnly();
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw readOnly();
    }

    public void updateNString(int columnIndex, String nString) throws SQLException {
        throw readOnly();
    }

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        throw readOnly();
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        throw readOnly();
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw readOnly();
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw readOnly();
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw readOnly();
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw readOnly();
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw readOnly();
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw readOnly();
    }

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        throw readOnly();
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw readOnly();
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw readOnly();
    }

    /**
     * Labels are not resolved, so an unknown label also gives the read-only error rather than a
     * name error.
     */
    public void updateNull(String columnLabel) throws SQLException {
        throw readOnly();
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        throw readOnly();
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        throw readOnly();
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        throw readOnly();
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        throw readOnly();
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        throw readOnly();
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        throw readOnly();
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        throw readOnly();
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        throw readOnly();
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        throw readOnly();
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        throw readOnly();
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        throw readOnly();
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        throw readOnly();
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        throw readOnly();
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length)
            throws SQLException {
        throw readOnly();
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length)
            throws SQLException {
        throw readOnly();
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length)
            throws SQLException {
        throw readOnly();
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength)
            throws SQLException {
        throw readOnly();
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        throw readOnly();
    }

    public void updateObject(String columnLabel, Object x, SQLType targetSqlType,
            int scaleOrLength) throws SQLException {
        throw readOnly();
    }

    public void updateObject(String columnLabel, Object x, SQLType targetSqlType)
            throws SQLException {
        throw readOnly();
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        throw readOnly();
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        throw readOnly();
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        throw readOnly();
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        throw readOnly();
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw readOnly();
    }

    public void updateNString(String columnLabel, String nString) throws SQLException {
        throw readOnly();
    }

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        throw readOnly();
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        throw readOnly();
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw readOnly();
    }

    public void updateNClob(String columnLabel, Reader reader, long length)
            throws SQLException {
        throw readOnly();
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw readOnly();
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        throw readOnly();
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        throw readOnly();
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw readOnly();
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        throw readOnly();
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        throw readOnly();
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        throw readOnly();
    }

    // ---------------------------------------------------------------------------------------
    // java.sql.Wrapper

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Unwraps only to this object itself. A null iface or one this class does not implement
        // gives the not-a-wrapper error, naming the interface or "null".
        if (iface != null && iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw exceptions.getException(BaseLocalMessages.NOT_A_WRAPPER,
                new String[] {iface == null ? "null" : iface.getName()});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Delegated to BaseWrapperImpl, which decides using this object as the candidate.
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }
}
