package hyperion.jdbc.informixbase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Driver side of a result set. A driver subclass reads rows with fetchAtPosition and hands out
 * column values with getData; BaseResultSet does the JDBC work above it.
 */
public abstract class BaseImplResultSet {

    /**
     * The statement that produced these rows; set by setImplStatement.
     */
    public BaseImplStatement implStatement;

    /**
     * Builds the SQLExceptions of this result set; setImplStatement takes it from the statement's
     * connection when that has one.
     */
    public BaseExceptions exceptions;

    /**
     * Warnings met while reading rows.
     */
    public BaseWarnings warnings;

    /**
     * Kind of result: 0 for an ordinary result, 1 for one that a driver builds for
     * DatabaseMetaData.
     */
    public int type;

    /**
     * Row the cursor is on, for subclasses that keep their rows: 0 is before the first row, rows
     * are numbered from 1.
     */
    public int cursorPosition;

    /**
     * Number of rows, for subclasses that know it; -1 when unknown.
     */
    public int maxCursorPosition = -1;

    public BaseImplResultSet() {
    }

    /**
     * Ties the result set to its statement and picks up the statement's exceptions and
     * warnings.
     */
    public void setImplStatement(BaseImplStatement implStatement) {
        // The statement is kept even when null, but exceptions and warnings are then left as they
        // were.
        this.implStatement = implStatement;
        if (implStatement == null) {
            return;
        }
        // A connection without exceptions leaves the current ones in place rather than clearing
        // them.
        if (implStatement.implConnection != null && implStatement.implConnection.exceptions != null) {
            exceptions = implStatement.implConnection.exceptions;
        }
        if (implStatement.warnings != null) {
            warnings = implStatement.warnings;
        }
    }

    /**
     * Moves to the given row (numbered from 1). BaseResultSet asks for the rows in order, so a
     * forward-only subclass just reads the next row. This default moves cursorPosition over
     * maxCursorPosition rows. Returns false when there is no such row.
     */
    public boolean fetchAtPosition(int position) throws SQLException {
        // Zero or a negative position puts the cursor before the first row.
        if (position < 1) {
            cursorPosition = 0;
            return false;
        }
        // With a known count, a position past the end puts the cursor just after the last row: 5
        // rows and position 9 give cursorPosition 6. With -1 (unknown) every position from 1 is
        // accepted.
        if (maxCursorPosition >= 0 && position > maxCursorPosition) {
            cursorPosition = maxCursorPosition + 1;
            return false;
        }
        cursorPosition = position;
        return true;
    }

    /**
     * Returns the value of a column (numbered from 1) of the current row. dataType is the BaseData
     * type the caller wants; a subclass may use it as a hint, the caller converts what it gets.
     */
    public abstract BaseData getData(int column, int dataType) throws SQLException;

    /**
     * Releases what the rows hold on the driver side.
     */
    public void close() throws SQLException {
    }

    /**
     * Closes without talking to the server (the connection is gone).
     */
    public void closeForFailover() throws SQLException {
        close();
    }

    /**
     * 2 when the columns of a row may be read in any order and more than once, 1 when they must
     * be read in increasing order, each once.
     */
    public int getColumnAccess() {
        // By default columns may be read in any order and more than once.
        return 2;
    }

    /**
     * The scrolling the subclass supports itself with fetchAtPosition.
     */
    public int getScrollType() {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * Hint for the number of rows to fetch from the server at a time.
     */
    public void setFetchSize(int fetchSize) {
    }

    /**
     * Number of rows, or -1 when not known without reading them.
     */
    public int getRowCount() throws SQLException {
        // Stays -1 unless a subclass sets maxCursorPosition.
        return maxCursorPosition;
    }
}
