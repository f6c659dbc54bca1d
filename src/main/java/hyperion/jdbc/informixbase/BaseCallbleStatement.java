package hyperion.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The CallableStatement that answers the check of hyperion.pool.ConnectionPool locally (SQL
 * starting with "--!ddtc!", see BaseConnection.prepareCall): the pool sets parameter 1 to a
 * random long, executes, and reads parameter 1 back, which must be (value ^ 0x1b69b4be052fab1L)
 * / 3. Nothing goes to the server; the other CallableStatement methods are not offered.
 */
public class BaseCallbleStatement implements CallableStatement {

    /**
     * This must equal the key the pool's check expects. With any other value, every answer read
     * back from parameter 1 is wrong.
     */
    private static final long CHECK_KEY = 0x1b69b4be052fab1L;

    /**
     * Used by getConnection and to choose how exceptions are made. It may be null or a connection
     * that is not a BaseConnection; in that case plain exceptions are built instead.
     */
    protected Connection connection;

    /**
     * Holds parameter 1. After setLong it is the caller's input; after execute it is the answer.
     * It is zero after construction and after clearParameters.
     */
    private long value;

    /**
     * Set only by close and never reset, so once closed this statement stays closed.
     */
    private boolean closed;

    /**
     * No-argument constructor; connection stays null until init, and the statement still works,
     * with plain exceptions.
     */
    public BaseCallbleStatement() {
    }

    public BaseCallbleStatement(Connection connection) {
        init(connection);
    }

    /**
     * The connection is only stored, and nothing is checked. It may be null.
     */
    public void init(Connection connection) {
        this.connection = connection;
    }

    /**
     * Returns rather than throws, so callers can write throw notSupported(...) and the compiler
     * sees each method end. The connection's message factory is used only when it exists, with
     * SQLSTATE 0A000. Otherwise a SQLFeatureNotSupportedException carries the same text.
     */
    private SQLException notSupported(String what) {
        if (connection instanceof BaseConnection
                && ((BaseConnection) connection).exceptions != null) {
            return ((BaseConnection) connection).exceptions.getException(
                    BaseLocalMessages.UNSUPPORTED_FEATURE, new String[] {what}, "0A000");
        }
        return new SQLFeatureNotSupportedException(what);
    }

    /**
     * Every supported method checks this first. close, isClosed, unwrap and isWrapperFor skip it,
     * so they still work after close.
     */
    private void validateClosedState() throws SQLException {
        // The factory message is preferred when the connection provides one; otherwise a plain
        // SQLException with fixed text is thrown.
        if (closed) {
            if (connection instanceof BaseConnection
                    && ((BaseConnection) connection).exceptions != null) {
                throw ((BaseConnection) connection).exceptions.getException(
                        BaseLocalMessages.STATEMENT_CLOSED);
            }
            throw new SQLException("The statement is closed.");
        }
    }

    /**
     * The closed check runs first, so a closed statement reports closed even for a bad index. Only
     * index 1 exists. Any other index, including 0 and negative ones, is reported as unsupported
     * rather than out of range.
     */
    private void validateIndex(int parameterIndex) throws SQLException {
        validateClosedState();
        if (parameterIndex != 1) {
            throw notSupported("parameter " + parameterIndex);
        }
    }

    /**
     * The input is stored as is; nothing is computed until execute.
     */
    public void setLong(int parameterIndex, long x) throws SQLException {
        validateIndex(parameterIndex);
        value = x;
    }

    /**
     * Computes the answer to the check into parameter 1.
     */
    public boolean execute() throws SQLException {
        // execute works on value in place, so a second execute without a new setLong transforms
        // the answer again. The caller must read parameter 1 after exactly one execute.
        validateClosedState();
        // Example: if value is CHECK_KEY ^ 9, the XOR gives 9 and the answer is 3. The division
        // truncates toward zero, so an XOR result of -7 gives -2, not -3. The key's top bit is 0,
        // so the XOR result is negative exactly when the input is negative. Neither XOR nor
        // division by 3 can overflow a long.
        value = (value ^ CHECK_KEY) / 3;
        // No result set is produced; the answer is read only through getLong(1).
        return false;
    }

    /**
     * Runs the same transform as execute, so the two must not both be called for one check. The
     * update count is always 0.
     */
    public int executeUpdate() throws SQLException {
        execute();
        return 0;
    }

    /**
     * This returns whatever value holds. Before execute, that is the caller's input unchanged.
     */
    public long getLong(int parameterIndex) throws SQLException {
        validateIndex(parameterIndex);
        return value;
    }

    /**
     * Parameter 1 is a primitive long and can never be SQL NULL.
     */
    public boolean wasNull() throws SQLException {
        validateClosedState();
        return false;
    }

    /**
     * Zero is the same as a new statement. An execute after this computes the answer for input 0.
     */
    public void clearParameters() throws SQLException {
        validateClosedState();
        value = 0;
    }

    /**
     * No warnings are ever recorded, so this is always null while the statement is open.
     */
    public SQLWarning getWarnings() throws SQLException {
        validateClosedState();
        return null;
    }

    /**
     * There is nothing to clear, but a closed statement is still rejected.
     */
    public void clearWarnings() throws SQLException {
        validateClosedState();
    }

    /**
     * This may return null when init was never called or was given null.
     */
    public Connection getConnection() throws SQLException {
        validateClosedState();
        return connection;
    }

    /**
     * Calling close again does nothing more. It does not close the connection and does not clear
     * value.
     */
    public void close() throws SQLException {
        closed = true;
    }

    /**
     * This works after close and never throws.
     */
    public boolean isClosed() throws SQLException {
        return closed;
    }

    /**
     * Unwraps only to a type this object already is. A null iface is reported as unsupported, with
     * "unwrap null" in the message, rather than as a NullPointerException.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface != null && iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw notSupported("unwrap " + iface);
    }

    /**
     * Delegated to BaseWrapperImpl with no closed check, so it still answers after close.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    // The rest of CallableStatement is not offered by this local statement.

    public ResultSet executeQuery(String sql) throws SQLException {
        // None of the methods below checks the closed state. Each reports unsupported even on a
        // closed statement.
        throw notSupported("executeQuery");
    }

    public int executeUpdate(String sql) throws SQLException {
        throw notSupported("executeUpdate");
    }

    public int getMaxFieldSize() throws SQLException {
        throw notSupported("getMaxFieldSize");
    }

    public void setMaxFieldSize(int max) throws SQLException {
        throw notSupported("setMaxFieldSize");
    }

    public int getMaxRows() throws SQLException {
        throw notSupported("getMaxRows");
    }

    public void setMaxRows(int max) throws SQLException {
        throw notSupported("setMaxRows");
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        throw notSupported("setEscapeProcessing");
    }

    public int getQueryTimeout() throws SQLException {
        throw notSupported("getQueryTimeout");
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        throw notSupported("setQueryTimeout");
    }

    public void cancel() throws SQLException {
        throw notSupported("cancel");
    }

    public void setCursorName(String name) throws SQLException {
        throw notSupported("setCursorName");
    }

    /**
     * Only the parameterless execute and executeUpdate run the check. Every form that takes SQL
     * text is rejected.
     */
    public boolean execute(String sql) throws SQLException {
        throw notSupported("execute");
    }

    public ResultSet getResultSet() throws SQLException {
        throw notSupported("getResultSet");
    }

    public int getUpdateCount() throws SQLException {
        throw notSupported("getUpdateCount");
    }

    public boolean getMoreResults() throws SQLException {
        throw notSupported("getMoreResults");
    }

    public void setFetchDirection(int direction) throws SQLException {
        throw notSupported("setFetchDirection");
    }

    public int getFetchDirection() throws SQLException {
        throw notSupported("getFetchDirection");
    }

    public void setFetchSize(int rows) throws SQLException {
        throw notSupported("setFetchSize");
    }

    public int getFetchSize() throws SQLException {
        throw notSupported("getFetchSize");
    }

    public int getResultSetConcurrency() throws SQLException {
        throw notSupported("getResultSetConcurrency");
    }

    public int getResultSetType() throws SQLException {
        throw notSupported("getResultSetType");
    }

    public void addBatch(String sql) throws SQLException {
        throw notSupported("addBatch");
    }

    public void clearBatch() throws SQLException {
        throw notSupported("clearBatch");
    }

    public int[] executeBatch() throws SQLException {
        throw notSupported("executeBatch");
    }

    public boolean getMoreResults(int current) throws SQLException {
        throw notSupported("getMoreResults");
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        throw notSupported("getGeneratedKeys");
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw notSupported("executeUpdate");
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw notSupported("executeUpdate");
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw notSupported("executeUpdate");
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        throw notSupported("execute");
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw notSupported("execute");
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw notSupported("execute");
    }

    public int getResultSetHoldability() throws SQLException {
        throw notSupported("getResultSetHoldability");
    }

    /**
     * Poolable state is not offered, so a pool must not call setPoolable or isPoolable on this
     * statement.
     */
    public void setPoolable(boolean poolable) throws SQLException {
        throw notSupported("setPoolable");
    }

    public boolean isPoolable() throws SQLException {
        throw notSupported("isPoolable");
    }

    public void closeOnCompletion() throws SQLException {
        throw notSupported("closeOnCompletion");
    }

    public boolean isCloseOnCompletion() throws SQLException {
        throw notSupported("isCloseOnCompletion");
    }

    public long getLargeUpdateCount() throws SQLException {
        throw notSupported("getLargeUpdateCount");
    }

    public void setLargeMaxRows(long max) throws SQLException {
        throw notSupported("setLargeMaxRows");
    }

    public long getLargeMaxRows() throws SQLException {
        throw notSupported("getLargeMaxRows");
    }

    public long[] executeLargeBatch() throws SQLException {
        throw notSupported("executeLargeBatch");
    }

    public long executeLargeUpdate(String sql) throws SQLException {
        throw notSupported("executeLargeUpdate");
    }

    public long executeLargeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw notSupported("executeLargeUpdate");
    }

    public long executeLargeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw notSupported("executeLargeUpdate");
    }

    public long executeLargeUpdate(String sql, String[] columnNames) throws SQLException {
        throw notSupported("executeLargeUpdate");
    }

    public ResultSet executeQuery() throws SQLException {
        throw notSupported("executeQuery");
    }

    /**
     * Parameter 1 can be set only through setLong(int, long). Setting it through any other setter,
     * or to NULL, is rejected.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        throw notSupported("setNull");
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        throw notSupported("setBoolean");
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        throw notSupported("setByte");
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        throw notSupported("setShort");
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        throw notSupported("setInt");
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        throw notSupported("setFloat");
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        throw notSupported("setDouble");
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        throw notSupported("setBigDecimal");
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        throw notSupported("setString");
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        throw notSupported("setBytes");
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        throw notSupported("setDate");
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        throw notSupported("setTime");
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        throw notSupported("setTimestamp");
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        throw notSupported("setAsciiStream");
    }

    @Deprecated
    public void setUnicodeStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        throw notSupported("setUnicodeStream");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        throw notSupported("setBinaryStream");
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        throw notSupported("setObject");
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        throw notSupported("setObject");
    }

    public void addBatch() throws SQLException {
        throw notSupported("addBatch");
    }

    public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
        throw notSupported("setCharacterStream");
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        throw notSupported("setRef");
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        throw notSupported("setBlob");
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        throw notSupported("setClob");
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        throw notSupported("setArray");
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        throw notSupported("getMetaData");
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        throw notSupported("setDate");
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        throw notSupported("setTime");
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        throw notSupported("setTimestamp");
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        throw notSupported("setNull");
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        throw notSupported("setURL");
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw notSupported("getParameterMetaData");
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        throw notSupported("setRowId");
    }

    public void setNString(int parameterIndex, String x) throws SQLException {
        throw notSupported("setNString");
    }

    public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
        throw notSupported("setNCharacterStream");
    }

    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        throw notSupported("setNClob");
    }

    public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
        throw notSupported("setClob");
    }

    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
        throw notSupported("setBlob");
    }

    public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
        throw notSupported("setNClob");
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
        throw notSupported("setSQLXML");
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
            throws SQLException {
        throw notSupported("setObject");
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        throw notSupported("setAsciiStream");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length)
            throws SQLException {
        throw notSupported("setBinaryStream");
    }

    public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
        throw notSupported("setCharacterStream");
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        throw notSupported("setAsciiStream");
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        throw notSupported("setBinaryStream");
    }

    public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
        throw notSupported("setCharacterStream");
    }

    public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
        throw notSupported("setNCharacterStream");
    }

    public void setClob(int parameterIndex, Reader x) throws SQLException {
        throw notSupported("setClob");
    }

    public void setBlob(int parameterIndex, InputStream x) throws SQLException {
        throw notSupported("setBlob");
    }

    public void setNClob(int parameterIndex, Reader x) throws SQLException {
        throw notSupported("setNClob");
    }

    public void setObject(int parameterIndex, Object x, SQLType targetSqlType, int scaleOrLength)
            throws SQLException {
        throw notSupported("setObject");
    }

    public void setObject(int parameterIndex, Object x, SQLType targetSqlType) throws SQLException {
        throw notSupported("setObject");
    }

    public long executeLargeUpdate() throws SQLException {
        throw notSupported("executeLargeUpdate");
    }

    /**
     * registerOutParameter is rejected, so the check must not call it; getLong(1) needs no
     * registration here.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale)
            throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public String getString(int parameterIndex) throws SQLException {
        throw notSupported("getString");
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        throw notSupported("getBoolean");
    }

    public byte getByte(int parameterIndex) throws SQLException {
        throw notSupported("getByte");
    }

    public short getShort(int parameterIndex) throws SQLException {
        throw notSupported("getShort");
    }

    /**
     * The answer is a long and is offered only through getLong(1); narrower and wider getters are
     * all rejected.
     */
    public int getInt(int parameterIndex) throws SQLException {
        throw notSupported("getInt");
    }

    public float getFloat(int parameterIndex) throws SQLException {
        throw notSupported("getFloat");
    }

    public double getDouble(int parameterIndex) throws SQLException {
        throw notSupported("getDouble");
    }

    @Deprecated
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        throw notSupported("getBigDecimal");
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        throw notSupported("getBytes");
    }

    public Date getDate(int parameterIndex) throws SQLException {
        throw notSupported("getDate");
    }

    public Time getTime(int parameterIndex) throws SQLException {
        throw notSupported("getTime");
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        throw notSupported("getTimestamp");
    }

    public Object getObject(int parameterIndex) throws SQLException {
        throw notSupported("getObject");
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        throw notSupported("getBigDecimal");
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        throw notSupported("getObject");
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        throw notSupported("getRef");
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        throw notSupported("getBlob");
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        throw notSupported("getClob");
    }

    public Array getArray(int parameterIndex) throws SQLException {
        throw notSupported("getArray");
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        throw notSupported("getDate");
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        throw notSupported("getTime");
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        throw notSupported("getTimestamp");
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName)
            throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale)
            throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName)
            throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public URL getURL(int parameterIndex) throws SQLException {
        throw notSupported("getURL");
    }

    public void setURL(String parameterName, URL x) throws SQLException {
        throw notSupported("setURL");
    }

    public void setNull(String parameterName, int sqlType) throws SQLException {
        throw notSupported("setNull");
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException {
        throw notSupported("setBoolean");
    }

    public void setByte(String parameterName, byte x) throws SQLException {
        throw notSupported("setByte");
    }

    public void setShort(String parameterName, short x) throws SQLException {
        throw notSupported("setShort");
    }

    public void setInt(String parameterName, int x) throws SQLException {
        throw notSupported("setInt");
    }

    /**
     * Parameter 1 has no name, so setLong by name is rejected.
     */
    public void setLong(String parameterName, long x) throws SQLException {
        throw notSupported("setLong");
    }

    public void setFloat(String parameterName, float x) throws SQLException {
        throw notSupported("setFloat");
    }

    public void setDouble(String parameterName, double x) throws SQLException {
        throw notSupported("setDouble");
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        throw notSupported("setBigDecimal");
    }

    public void setString(String parameterName, String x) throws SQLException {
        throw notSupported("setString");
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
        throw notSupported("setBytes");
    }

    public void setDate(String parameterName, Date x) throws SQLException {
        throw notSupported("setDate");
    }

    public void setTime(String parameterName, Time x) throws SQLException {
        throw notSupported("setTime");
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        throw notSupported("setTimestamp");
    }

    public void setAsciiStream(String parameterName, InputStream x, int length)
            throws SQLException {
        throw notSupported("setAsciiStream");
    }

    public void setBinaryStream(String parameterName, InputStream x, int length)
            throws SQLException {
        throw notSupported("setBinaryStream");
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength)
            throws SQLException {
        throw notSupported("setObject");
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        throw notSupported("setObject");
    }

    public void setObject(String parameterName, Object x) throws SQLException {
        throw notSupported("setObject");
    }

    public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
        throw notSupported("setCharacterStream");
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        throw notSupported("setDate");
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        throw notSupported("setTime");
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        throw notSupported("setTimestamp");
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        throw notSupported("setNull");
    }

    public String getString(String parameterName) throws SQLException {
        throw notSupported("getString");
    }

    public boolean getBoolean(String parameterName) throws SQLException {
        throw notSupported("getBoolean");
    }

    public byte getByte(String parameterName) throws SQLException {
        throw notSupported("getByte");
    }

    public short getShort(String parameterName) throws SQLException {
        throw notSupported("getShort");
    }

    public int getInt(String parameterName) throws SQLException {
        throw notSupported("getInt");
    }

    /**
     * getLong by name is rejected for the same reason; only the index form reads the answer.
     */
    public long getLong(String parameterName) throws SQLException {
        throw notSupported("getLong");
    }

    public float getFloat(String parameterName) throws SQLException {
        throw notSupported("getFloat");
    }

    public double getDouble(String parameterName) throws SQLException {
        throw notSupported("getDouble");
    }

    public byte[] getBytes(String parameterName) throws SQLException {
        throw notSupported("getBytes");
    }

    public Date getDate(String parameterName) throws SQLException {
        throw notSupported("getDate");
    }

    public Time getTime(String parameterName) throws SQLException {
        throw notSupported("getTime");
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException {
        throw notSupported("getTimestamp");
    }

    public Object getObject(String parameterName) throws SQLException {
        throw notSupported("getObject");
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        throw notSupported("getBigDecimal");
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        throw notSupported("getObject");
    }

    public Ref getRef(String parameterName) throws SQLException {
        throw notSupported("getRef");
    }

    public Blob getBlob(String parameterName) throws SQLException {
        throw notSupported("getBlob");
    }

    public Clob getClob(String parameterName) throws SQLException {
        throw notSupported("getClob");
    }

    public Array getArray(String parameterName) throws SQLException {
        throw notSupported("getArray");
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        throw notSupported("getDate");
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        throw notSupported("getTime");
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        throw notSupported("getTimestamp");
    }

    public URL getURL(String parameterName) throws SQLException {
        throw notSupported("getURL");
    }

    public RowId getRowId(int parameterIndex) throws SQLException {
        throw notSupported("getRowId");
    }

    public RowId getRowId(String parameterName) throws SQLException {
        throw notSupported("getRowId");
    }

    public void setRowId(String parameterName, RowId x) throws SQLException {
        throw notSupported("setRowId");
    }

    public void setNString(String parameterName, String x) throws SQLException {
        throw notSupported("setNString");
    }

    public void setNCharacterStream(String parameterName, Reader x, long length)
            throws SQLException {
        throw notSupported("setNCharacterStream");
    }

    public void setNClob(String parameterName, NClob x) throws SQLException {
        throw notSupported("setNClob");
    }

    public void setClob(String parameterName, Reader x, long length) throws SQLException {
        throw notSupported("setClob");
    }

    public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
        throw notSupported("setBlob");
    }

    public void setNClob(String parameterName, Reader x, long length) throws SQLException {
        throw notSupported("setNClob");
    }

    public NClob getNClob(int parameterIndex) throws SQLException {
        throw notSupported("getNClob");
    }

    public NClob getNClob(String parameterName) throws SQLException {
        throw notSupported("getNClob");
    }

    public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
        throw notSupported("setSQLXML");
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        throw notSupported("getSQLXML");
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        throw notSupported("getSQLXML");
    }

    public String getNString(int parameterIndex) throws SQLException {
        throw notSupported("getNString");
    }

    public String getNString(String parameterName) throws SQLException {
        throw notSupported("getNString");
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        throw notSupported("getNCharacterStream");
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException {
        throw notSupported("getNCharacterStream");
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        throw notSupported("getCharacterStream");
    }

    public Reader getCharacterStream(String parameterName) throws SQLException {
        throw notSupported("getCharacterStream");
    }

    public void setBlob(String parameterName, Blob x) throws SQLException {
        throw notSupported("setBlob");
    }

    public void setClob(String parameterName, Clob x) throws SQLException {
        throw notSupported("setClob");
    }

    public void setAsciiStream(String parameterName, InputStream x, long length)
            throws SQLException {
        throw notSupported("setAsciiStream");
    }

    public void setBinaryStream(String parameterName, InputStream x, long length)
            throws SQLException {
        throw notSupported("setBinaryStream");
    }

    public void setCharacterStream(String parameterName, Reader x, long length)
            throws SQLException {
        throw notSupported("setCharacterStream");
    }

    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        throw notSupported("setAsciiStream");
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        throw notSupported("setBinaryStream");
    }

    public void setCharacterStream(String parameterName, Reader x) throws SQLException {
        throw notSupported("setCharacterStream");
    }

    public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
        throw notSupported("setNCharacterStream");
    }

    public void setClob(String parameterName, Reader x) throws SQLException {
        throw notSupported("setClob");
    }

    public void setBlob(String parameterName, InputStream x) throws SQLException {
        throw notSupported("setBlob");
    }

    public void setNClob(String parameterName, Reader x) throws SQLException {
        throw notSupported("setNClob");
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        throw notSupported("getObject");
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        throw notSupported("getObject");
    }

    public void setObject(String parameterName, Object x, SQLType targetSqlType, int scaleOrLength)
            throws SQLException {
        throw notSupported("setObject");
    }

    public void setObject(String parameterName, Object x, SQLType targetSqlType)
            throws SQLException {
        throw notSupported("setObject");
    }

    /**
     * The SQLType overloads are rejected like the int-code ones.
     */
    public void registerOutParameter(int parameterIndex, SQLType sqlType) throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public void registerOutParameter(int parameterIndex, SQLType sqlType, int scale)
            throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public void registerOutParameter(int parameterIndex, SQLType sqlType, String typeName)
            throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public void registerOutParameter(String parameterName, SQLType sqlType) throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public void registerOutParameter(String parameterName, SQLType sqlType, int scale)
            throws SQLException {
        throw notSupported("registerOutParameter");
    }

    public void registerOutParameter(String parameterName, SQLType sqlType, String typeName)
            throws SQLException {
        throw notSupported("registerOutParameter");
    }

}
