/*
 * Wraps one physical ResultSet for a connection handle so that the application never holds the
 * driver's object directly. Nearly every ResultSet call goes straight to that result set, and any
 * SQLException it throws is passed to error, which asks the connection handle
 * (connectionWrapper.error) for the exception to throw. A few calls add behaviour. close always
 * tells the producing statement wrapper, when there is one, that this result set is done.
 * getStatement hands back that wrapper instead of the physical statement. isWrapperFor and unwrap
 * look only at this object's own type. Column values, metadata, LOBs and other objects read from
 * the rows come back as the physical result set gives them, unwrapped.
 */
package hyperion.jdbcx.informixbase;

import hyperion.jdbc.informixbase.BaseLocalMessages;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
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
import java.util.Calendar;
import java.util.Map;

/**
 * A result set handed out by a statement wrapper or a metadata wrapper: forwards to the physical
 * result set; getStatement returns the statement wrapper (null for metadata result sets).
 */
public class BaseResultSetWrapper implements ResultSet {

    /** The statement wrapper that produced this result set, or null. */
    public BaseStatementWrapper statementWrapper;

    /** The physical result set. */
    public ResultSet resultSet;

    /** The connection handle under which the result set was produced. */
    public BaseConnectionWrapper connectionWrapper;

    /**
     * Leaves all three fields null. init must run before use: nearly every method reads resultSet,
     * and error reads connectionWrapper.
     */
    public BaseResultSetWrapper() {
    }

    /**
     * The form for result sets produced by a statement wrapper; close will report back to bsw, and
     * getStatement will return it.
     */
    public BaseResultSetWrapper(BaseStatementWrapper bsw, ResultSet rs, BaseConnectionWrapper bcw) {
        init(bsw, rs, bcw);
    }

    /**
     * The form for result sets with no statement wrapper, such as those built by a metadata
     * wrapper. statementWrapper stays null, so close reports to nobody and getStatement returns
     * null.
     */
    public BaseResultSetWrapper(ResultSet rs, BaseConnectionWrapper bcw) {
        init(rs, bcw);
    }

    /**
     * Each call replaces all three fields. No argument is checked, so a null rs or bcw only fails
     * later, at first use.
     */
    public void init(BaseStatementWrapper bsw, ResultSet rs, BaseConnectionWrapper bcw) {
        this.statementWrapper = bsw;
        this.resultSet = rs;
        this.connectionWrapper = bcw;
    }

    public void init(ResultSet rs, BaseConnectionWrapper bcw) {
        // Delegates with a null statement wrapper, so both init forms share one assignment path.
        init(null, rs, bcw);
    }

    /**
     * Every forwarded failure in this class goes through here. The connection handle sees each
     * exception, and its return value is what callers throw, so errors raised through a result set
     * reach the same place as errors raised through the handle itself.
     */
    protected SQLException error(SQLException e) {
        return connectionWrapper.error(e);
    }

    public void close() throws SQLException {
        try {
            // In JDBC, closing an already closed result set is a no-op, so a repeated close of
            // this wrapper normally does not fail here.
            resultSet.close();
        } catch (SQLException e) {
            // error(e) is evaluated first, then the finally block below runs, and only then does
            // the exception leave the method.
            throw error(e);
        } finally {
            // Runs whether or not the physical close failed, so the statement wrapper is told in
            // either case. It also runs on every call, including repeats, so resultSetClosed may
            // see the same wrapper more than once. Metadata result sets have no statement wrapper
            // and skip this step.
            if (statementWrapper != null) {
                statementWrapper.resultSetClosed(this);
            }
        }
    }

    /** Returns the statement wrapper; the physical result set checks that it is still open. */
    public Statement getStatement() throws SQLException {
        try {
            // Called only for its side effect: a closed physical result set raises an exception
            // here, and that exception becomes the failure of this call. The returned physical
            // statement is discarded, so it never reaches the caller.
            resultSet.getStatement();
        } catch (SQLException e) {
            throw error(e);
        }
        // For a result set built without a statement wrapper, this is null even though the
        // physical result set may report a statement of its own.
        return statementWrapper;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Checks only this object's class and interfaces and never asks the physical result set.
        // Example: ResultSet.class gives true, while a driver-specific result set interface gives
        // false unless this class implements it.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Uses the same test as isWrapperFor, so unwrap succeeds exactly when isWrapperFor is
        // true, and it never returns the physical result set.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        // The message names the requested interface. It is thrown directly rather than through
        // error, so the connection handle does not see it.
        throw connectionWrapper.exceptions.getException(BaseLocalMessages.NOT_A_WRAPPER,
                new String[] { iface.getName() });
    }

    // java.sql.ResultSet, forwarded to the physical result set

    public boolean absolute(int row) throws SQLException {
        // Row numbering and its rules belong to the physical result set; for example, a negative
        // row counts back from the end, so -1 is the last row. This wrapper keeps no cursor state,
        // so getRow, isFirst and the other position calls always agree with the physical cursor.
        try { return resultSet.absolute(row); } catch (SQLException e) { throw error(e); }
    }

    public void afterLast() throws SQLException {
        // On a forward-only result set, cursor moves like this fail in the physical result set,
        // and the failure comes back through error like any other.
        try { resultSet.afterLast(); } catch (SQLException e) { throw error(e); }
    }

    public void beforeFirst() throws SQLException {
        try { resultSet.beforeFirst(); } catch (SQLException e) { throw error(e); }
    }

    public void cancelRowUpdates() throws SQLException {
        // Discards the pending updateXxx values that the physical result set holds; this wrapper
        // buffers none, so it has nothing of its own to clear.
        try { resultSet.cancelRowUpdates(); } catch (SQLException e) { throw error(e); }
    }

    public void clearWarnings() throws SQLException {
        // Clears the physical result set's warning chain, the same chain getWarnings returns. The
        // warnings of the statement and the connection are separate and are left alone.
        try { resultSet.clearWarnings(); } catch (SQLException e) { throw error(e); }
    }

    public void deleteRow() throws SQLException {
        // Needs an updatable physical result set; a read-only one rejects the call, and that
        // exception comes back through error.
        try { resultSet.deleteRow(); } catch (SQLException e) { throw error(e); }
    }

    public int findColumn(String columnLabel) throws SQLException {
        // Maps a label to the 1-based index the int overloads take. Example: if findColumn("NAME")
        // returns 2, then getString(2) and getString("NAME") read the same column.
        try { return resultSet.findColumn(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public boolean first() throws SQLException {
        try { return resultSet.first(); } catch (SQLException e) { throw error(e); }
    }

    public Array getArray(String columnLabel) throws SQLException {
        // Each label overload goes to the matching physical label overload; no label-to-index
        // mapping happens in this wrapper.
        try { return resultSet.getArray(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public Array getArray(int columnIndex) throws SQLException {
        try { return resultSet.getArray(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        // A stream belongs to the current row of the physical result set; reading another column
        // or moving the cursor may end it, and this wrapper does not buffer it.
        try { return resultSet.getAsciiStream(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        try { return resultSet.getAsciiStream(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        try { return resultSet.getBigDecimal(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        // Deprecated in JDBC; the scale is passed to the physical result set, which does any
        // rounding.
        try { return resultSet.getBigDecimal(columnLabel, scale); } catch (SQLException e) { throw error(e); }
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        try { return resultSet.getBigDecimal(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        try { return resultSet.getBigDecimal(columnIndex, scale); } catch (SQLException e) { throw error(e); }
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        try { return resultSet.getBinaryStream(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        try { return resultSet.getBinaryStream(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        // Blob, Clob, NClob, Array, Ref and SQLXML objects are returned as the physical result set
        // creates them. Because they are not wrapped, failures in their own methods do not pass
        // through error.
        try { return resultSet.getBlob(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        try { return resultSet.getBlob(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        // Primitive getters return the physical result set's value for SQL NULL (false, 0 or 0.0);
        // call wasNull afterwards to tell NULL from a real zero.
        try { return resultSet.getBoolean(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        try { return resultSet.getBoolean(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public byte getByte(String columnLabel) throws SQLException {
        try { return resultSet.getByte(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public byte getByte(int columnIndex) throws SQLException {
        try { return resultSet.getByte(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        // The byte array comes straight from the physical result set, and this wrapper keeps no
        // reference to it.
        try { return resultSet.getBytes(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        try { return resultSet.getBytes(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        try { return resultSet.getCharacterStream(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        try { return resultSet.getCharacterStream(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public Clob getClob(String columnLabel) throws SQLException {
        try { return resultSet.getClob(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public Clob getClob(int columnIndex) throws SQLException {
        try { return resultSet.getClob(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public int getConcurrency() throws SQLException {
        // Reports the physical result set's concurrency. With CONCUR_READ_ONLY, every updateXxx,
        // insertRow, updateRow and deleteRow call here fails in the physical result set.
        try { return resultSet.getConcurrency(); } catch (SQLException e) { throw error(e); }
    }

    public String getCursorName() throws SQLException {
        try { return resultSet.getCursorName(); } catch (SQLException e) { throw error(e); }
    }

    public Date getDate(String columnLabel) throws SQLException {
        try { return resultSet.getDate(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        // cal gives the time zone the physical result set uses to build the value; this wrapper
        // converts nothing.
        try { return resultSet.getDate(columnLabel, cal); } catch (SQLException e) { throw error(e); }
    }

    public Date getDate(int columnIndex) throws SQLException {
        try { return resultSet.getDate(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        try { return resultSet.getDate(columnIndex, cal); } catch (SQLException e) { throw error(e); }
    }

    public double getDouble(String columnLabel) throws SQLException {
        try { return resultSet.getDouble(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public double getDouble(int columnIndex) throws SQLException {
        try { return resultSet.getDouble(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public int getFetchDirection() throws SQLException {
        // The fetch direction and fetch size are hints held only by the physical result set; this
        // wrapper stores neither.
        try { return resultSet.getFetchDirection(); } catch (SQLException e) { throw error(e); }
    }

    public int getFetchSize() throws SQLException {
        // 0 means the physical result set chooses its own fetch size.
        try { return resultSet.getFetchSize(); } catch (SQLException e) { throw error(e); }
    }

    public float getFloat(String columnLabel) throws SQLException {
        try { return resultSet.getFloat(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public float getFloat(int columnIndex) throws SQLException {
        try { return resultSet.getFloat(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public int getHoldability() throws SQLException {
        // Holdability is the physical result set's, so whether rows survive a commit depends on
        // that object alone.
        try { return resultSet.getHoldability(); } catch (SQLException e) { throw error(e); }
    }

    public int getInt(String columnLabel) throws SQLException {
        try { return resultSet.getInt(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public int getInt(int columnIndex) throws SQLException {
        try { return resultSet.getInt(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public long getLong(String columnLabel) throws SQLException {
        try { return resultSet.getLong(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public long getLong(int columnIndex) throws SQLException {
        try { return resultSet.getLong(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        // Returned unwrapped; column counts, labels and types are exactly what the physical result
        // set reports.
        try { return resultSet.getMetaData(); } catch (SQLException e) { throw error(e); }
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        try { return resultSet.getNCharacterStream(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        try { return resultSet.getNCharacterStream(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        try { return resultSet.getNClob(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        try { return resultSet.getNClob(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public String getNString(String columnLabel) throws SQLException {
        try { return resultSet.getNString(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public String getNString(int columnIndex) throws SQLException {
        try { return resultSet.getNString(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public Object getObject(String columnLabel) throws SQLException {
        try { return resultSet.getObject(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        // The conversion to type is done by the physical result set; an unsupported type fails
        // there and reaches the caller through error.
        try { return resultSet.getObject(columnLabel, type); } catch (SQLException e) { throw error(e); }
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        // map links user-defined SQL type names to Java classes and is passed as is; this wrapper
        // does not merge in any other type map.
        try { return resultSet.getObject(columnLabel, map); } catch (SQLException e) { throw error(e); }
    }

    public Object getObject(int columnIndex) throws SQLException {
        try { return resultSet.getObject(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        try { return resultSet.getObject(columnIndex, type); } catch (SQLException e) { throw error(e); }
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        try { return resultSet.getObject(columnIndex, map); } catch (SQLException e) { throw error(e); }
    }

    public Ref getRef(String columnLabel) throws SQLException {
        try { return resultSet.getRef(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public Ref getRef(int columnIndex) throws SQLException {
        try { return resultSet.getRef(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public int getRow() throws SQLException {
        // 0 when there is no current row (before the first row, after the last, or on the insert
        // row), as reported by the physical result set.
        try { return resultSet.getRow(); } catch (SQLException e) { throw error(e); }
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        try { return resultSet.getRowId(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        try { return resultSet.getRowId(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        try { return resultSet.getSQLXML(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        try { return resultSet.getSQLXML(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public short getShort(String columnLabel) throws SQLException {
        try { return resultSet.getShort(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public short getShort(int columnIndex) throws SQLException {
        try { return resultSet.getShort(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public String getString(String columnLabel) throws SQLException {
        try { return resultSet.getString(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public String getString(int columnIndex) throws SQLException {
        try { return resultSet.getString(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public Time getTime(String columnLabel) throws SQLException {
        try { return resultSet.getTime(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        try { return resultSet.getTime(columnLabel, cal); } catch (SQLException e) { throw error(e); }
    }

    public Time getTime(int columnIndex) throws SQLException {
        try { return resultSet.getTime(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        try { return resultSet.getTime(columnIndex, cal); } catch (SQLException e) { throw error(e); }
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        try { return resultSet.getTimestamp(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        try { return resultSet.getTimestamp(columnLabel, cal); } catch (SQLException e) { throw error(e); }
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        try { return resultSet.getTimestamp(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        try { return resultSet.getTimestamp(columnIndex, cal); } catch (SQLException e) { throw error(e); }
    }

    public int getType() throws SQLException {
        try { return resultSet.getType(); } catch (SQLException e) { throw error(e); }
    }

    public URL getURL(String columnLabel) throws SQLException {
        try { return resultSet.getURL(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public URL getURL(int columnIndex) throws SQLException {
        try { return resultSet.getURL(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        // Deprecated in JDBC but still declared by ResultSet; whether it is supported is up to the
        // physical result set.
        try { return resultSet.getUnicodeStream(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        try { return resultSet.getUnicodeStream(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public SQLWarning getWarnings() throws SQLException {
        // Returns the physical warning chain itself, or null when there are none. Warnings are not
        // routed through error; only a SQLException thrown by the call is.
        try { return resultSet.getWarnings(); } catch (SQLException e) { throw error(e); }
    }

    public void insertRow() throws SQLException {
        // Valid only after moveToInsertRow; the insert row and the values set on it live in the
        // physical result set.
        try { resultSet.insertRow(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isAfterLast() throws SQLException {
        try { return resultSet.isAfterLast(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isBeforeFirst() throws SQLException {
        try { return resultSet.isBeforeFirst(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isClosed() throws SQLException {
        // Reflects the physical result set, so it is true after close() here. It is also true if
        // the physical result set was closed some other way, for example by its statement.
        try { return resultSet.isClosed(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isFirst() throws SQLException {
        try { return resultSet.isFirst(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isLast() throws SQLException {
        try { return resultSet.isLast(); } catch (SQLException e) { throw error(e); }
    }

    public boolean last() throws SQLException {
        try { return resultSet.last(); } catch (SQLException e) { throw error(e); }
    }

    public void moveToCurrentRow() throws SQLException {
        try { resultSet.moveToCurrentRow(); } catch (SQLException e) { throw error(e); }
    }

    public void moveToInsertRow() throws SQLException {
        // Moves the one physical cursor to the insert row; moveToCurrentRow above returns it to
        // the row it was on before.
        try { resultSet.moveToInsertRow(); } catch (SQLException e) { throw error(e); }
    }

    public boolean next() throws SQLException {
        // Advances the single physical cursor. After a false return the cursor is past the last
        // row, and getters then fail in the physical result set.
        try { return resultSet.next(); } catch (SQLException e) { throw error(e); }
    }

    public boolean previous() throws SQLException {
        // Like the other backward moves, this needs a scrollable physical result set.
        try { return resultSet.previous(); } catch (SQLException e) { throw error(e); }
    }

    public void refreshRow() throws SQLException {
        try { resultSet.refreshRow(); } catch (SQLException e) { throw error(e); }
    }

    public boolean relative(int rows) throws SQLException {
        // rows may be negative or zero; relative(0) keeps the current row. Bounds are checked by
        // the physical result set, and a move past either end leaves the cursor before the first
        // or after the last row.
        try { return resultSet.relative(rows); } catch (SQLException e) { throw error(e); }
    }

    public boolean rowDeleted() throws SQLException {
        // rowDeleted, rowInserted and rowUpdated report what the physical result set can detect;
        // this wrapper tracks no row changes of its own.
        try { return resultSet.rowDeleted(); } catch (SQLException e) { throw error(e); }
    }

    public boolean rowInserted() throws SQLException {
        try { return resultSet.rowInserted(); } catch (SQLException e) { throw error(e); }
    }

    public boolean rowUpdated() throws SQLException {
        try { return resultSet.rowUpdated(); } catch (SQLException e) { throw error(e); }
    }

    public void setFetchDirection(int direction) throws SQLException {
        try { resultSet.setFetchDirection(direction); } catch (SQLException e) { throw error(e); }
    }

    public void setFetchSize(int rows) throws SQLException {
        try { resultSet.setFetchSize(rows); } catch (SQLException e) { throw error(e); }
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        // updateXxx calls only change the physical result set's current row or insert row. Nothing
        // reaches the database until updateRow or insertRow.
        try { resultSet.updateArray(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        try { resultSet.updateArray(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        try { resultSet.updateAsciiStream(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        // The int and long length overloads each go to the matching physical overload with no
        // conversion, so a length above Integer.MAX_VALUE needs the long form.
        try { resultSet.updateAsciiStream(columnLabel, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        try { resultSet.updateAsciiStream(columnLabel, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        try { resultSet.updateAsciiStream(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        try { resultSet.updateAsciiStream(columnIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        try { resultSet.updateAsciiStream(columnIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        try { resultSet.updateBigDecimal(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        try { resultSet.updateBigDecimal(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        try { resultSet.updateBinaryStream(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        try { resultSet.updateBinaryStream(columnLabel, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        try { resultSet.updateBinaryStream(columnLabel, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        try { resultSet.updateBinaryStream(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        try { resultSet.updateBinaryStream(columnIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        try { resultSet.updateBinaryStream(columnIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        try { resultSet.updateBlob(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        try { resultSet.updateBlob(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        try { resultSet.updateBlob(columnLabel, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        try { resultSet.updateBlob(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        try { resultSet.updateBlob(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        try { resultSet.updateBlob(columnIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        try { resultSet.updateBoolean(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        try { resultSet.updateBoolean(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        try { resultSet.updateByte(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        try { resultSet.updateByte(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        try { resultSet.updateBytes(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        try { resultSet.updateBytes(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
        try { resultSet.updateCharacterStream(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
        try { resultSet.updateCharacterStream(columnLabel, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
        try { resultSet.updateCharacterStream(columnLabel, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        try { resultSet.updateCharacterStream(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        try { resultSet.updateCharacterStream(columnIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        try { resultSet.updateCharacterStream(columnIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        try { resultSet.updateClob(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateClob(String columnLabel, Reader x) throws SQLException {
        try { resultSet.updateClob(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
        try { resultSet.updateClob(columnLabel, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        try { resultSet.updateClob(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException {
        try { resultSet.updateClob(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
        try { resultSet.updateClob(columnIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        try { resultSet.updateDate(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        try { resultSet.updateDate(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        try { resultSet.updateDouble(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        try { resultSet.updateDouble(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        try { resultSet.updateFloat(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        try { resultSet.updateFloat(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        try { resultSet.updateInt(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        try { resultSet.updateInt(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        try { resultSet.updateLong(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        try { resultSet.updateLong(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
        try { resultSet.updateNCharacterStream(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
        try { resultSet.updateNCharacterStream(columnLabel, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        try { resultSet.updateNCharacterStream(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        try { resultSet.updateNCharacterStream(columnIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        try { resultSet.updateNClob(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateNClob(String columnLabel, Reader x) throws SQLException {
        try { resultSet.updateNClob(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
        try { resultSet.updateNClob(columnLabel, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        try { resultSet.updateNClob(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException {
        try { resultSet.updateNClob(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
        try { resultSet.updateNClob(columnIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void updateNString(String columnLabel, String x) throws SQLException {
        try { resultSet.updateNString(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        try { resultSet.updateNString(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateNull(String columnLabel) throws SQLException {
        // Marks the column as SQL NULL in the pending row values; as with the other update calls,
        // it takes effect only with updateRow or insertRow.
        try { resultSet.updateNull(columnLabel); } catch (SQLException e) { throw error(e); }
    }

    public void updateNull(int columnIndex) throws SQLException {
        try { resultSet.updateNull(columnIndex); } catch (SQLException e) { throw error(e); }
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        try { resultSet.updateObject(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateObject(String columnLabel, Object x, SQLType targetSqlType) throws SQLException {
        // Forwarding makes the physical result set's version of the SQLType overloads run; the
        // interface defaults, which throw SQLFeatureNotSupportedException, are not used.
        try { resultSet.updateObject(columnLabel, x, targetSqlType); } catch (SQLException e) { throw error(e); }
    }

    public void updateObject(String columnLabel, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
        try { resultSet.updateObject(columnLabel, x, targetSqlType, scaleOrLength); } catch (SQLException e) { throw error(e); }
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        // The int here is a scale or length, not a SQL type code, unlike the int in setObject on a
        // prepared statement.
        try { resultSet.updateObject(columnLabel, x, scaleOrLength); } catch (SQLException e) { throw error(e); }
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        try { resultSet.updateObject(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateObject(int columnIndex, Object x, SQLType targetSqlType) throws SQLException {
        try { resultSet.updateObject(columnIndex, x, targetSqlType); } catch (SQLException e) { throw error(e); }
    }

    public void updateObject(int columnIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
        try { resultSet.updateObject(columnIndex, x, targetSqlType, scaleOrLength); } catch (SQLException e) { throw error(e); }
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        try { resultSet.updateObject(columnIndex, x, scaleOrLength); } catch (SQLException e) { throw error(e); }
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        try { resultSet.updateRef(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        try { resultSet.updateRef(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateRow() throws SQLException {
        // Writes the pending values of the current row to the database through the physical result
        // set. Any failure here, including a lost connection, reaches the connection handle
        // through error.
        try { resultSet.updateRow(); } catch (SQLException e) { throw error(e); }
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        try { resultSet.updateRowId(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        try { resultSet.updateRowId(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        try { resultSet.updateSQLXML(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        try { resultSet.updateSQLXML(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        try { resultSet.updateShort(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        try { resultSet.updateShort(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        try { resultSet.updateString(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        try { resultSet.updateString(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        try { resultSet.updateTime(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        try { resultSet.updateTime(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        try { resultSet.updateTimestamp(columnLabel, x); } catch (SQLException e) { throw error(e); }
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        try { resultSet.updateTimestamp(columnIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public boolean wasNull() throws SQLException {
        // Refers to the last getter called on the physical result set, and every getter here goes
        // to that same object. Example: getInt(3) returns 0 for a NULL column, after which
        // wasNull() returns true.
        try { return resultSet.wasNull(); } catch (SQLException e) { throw error(e); }
    }
}
