/*
 * Hands the application a PreparedStatement that forwards the JDBC calls to a pooled
 * BasePreparedStatement, while close returns that statement to a BaseStatementPool instead of
 * ending it. The handle keeps only its own closed flag. statement() checks that flag before each
 * forwarded call, so after close the handle refuses work while the pooled statement itself may
 * still be open. init binds a statement and a pool and clears the flag; it must come before any
 * other call.
 */
package hyperion.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The handle the application gets for a prepared statement of the statement pool
 * (BaseStatementPool): every call goes to the pooled BasePreparedStatement, and close gives that
 * statement back to the pool (which clears it and keeps it, or closes it) instead of closing it.
 */
public class BasePreparedStatementPoolable implements PreparedStatement {

    /**
     * The pooled statement.
     */
    protected BasePreparedStatement statement;

    /**
     * Receives the statement through checkIn when this handle closes.
     */
    protected BaseStatementPool pool;

    /**
     * Set by the first close; only init clears it.
     */
    protected boolean closed;

    /**
     * Leaves statement and pool null; init must run before any other method.
     */
    public BasePreparedStatementPoolable() {
    }

    public BasePreparedStatementPoolable(BasePreparedStatement statement, BaseStatementPool pool) {
        init(statement, pool);
    }

    /**
     * Clears closed, so a handle that was closed works again once init gives it a statement.
     */
    public void init(BasePreparedStatement statement, BaseStatementPool pool) {
        this.statement = statement;
        this.pool = pool;
        closed = false;
    }

    /**
     * The pooled statement; throws once this handle is closed.
     */
    protected BasePreparedStatement statement() throws SQLException {
        // The check is on this handle, not on the pooled statement, so a closed handle refuses
        // calls even while the statement stays open. The error is built by the pooled statement's
        // own BaseExceptions.
        if (closed) {
            throw statement.exceptions.getException(BaseLocalMessages.STATEMENT_CLOSED);
        }
        return statement;
    }

    /**
     * Closes the results of the statement and gives it back to the pool.
     */
    public void close() throws SQLException {
        // A second close does nothing, so each init leads to at most one checkIn.
        if (closed) {
            return;
        }
        // Marked closed before the cleanup. Even if closeResults throws, later calls through
        // statement() fail instead of reaching a statement that is back in the pool.
        closed = true;
        try {
            statement.closeResults();
        } finally {
            // In finally so the statement goes back to the pool even when closing its results
            // throws; the pool then keeps or closes it.
            pool.checkIn(statement);
        }
    }

    public boolean isClosed() throws SQLException {
        // Read without statement(), so it never throws for a closed handle. It is also true when
        // the pooled statement itself has been closed.
        return closed || statement.isClosed();
    }

    public Connection getConnection() throws SQLException {
        // The handle holds no connection of its own; this is the pooled statement's.
        return statement().getConnection();
    }

    public void closeOnCompletion() throws SQLException {
        // Forwarded to the pooled statement; the handle keeps no such flag of its own.
        statement().closeOnCompletion();
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return statement().isCloseOnCompletion();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The handle is tested first, so unwrapping to PreparedStatement or Statement yields this
        // handle, and closing that result still goes through the pool. Only other interfaces reach
        // the pooled statement.
        if (iface != null && iface.isInstance(this)) {
            return iface.cast(this);
        }
        return statement().unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Short-circuits on the handle. A closed handle still answers true for interfaces it
        // implements, and throws only when the pooled statement must be asked.
        return (iface != null && iface.isInstance(this)) || statement().isWrapperFor(iface);
    }

    /**
     * The SQL-string forms of Statement are forwarded unchanged; the pooled statement decides how
     * it treats them.
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        return statement().executeQuery(sql);
    }

    public int executeUpdate(String sql) throws SQLException {
        return statement().executeUpdate(sql);
    }

    public int getMaxFieldSize() throws SQLException {
        return statement().getMaxFieldSize();
    }

    public void setMaxFieldSize(int max) throws SQLException {
        statement().setMaxFieldSize(max);
    }

    public int getMaxRows() throws SQLException {
        return statement().getMaxRows();
    }

    public void setMaxRows(int max) throws SQLException {
        statement().setMaxRows(max);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        statement().setEscapeProcessing(enable);
    }

    public int getQueryTimeout() throws SQLException {
        return statement().getQueryTimeout();
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        statement().setQueryTimeout(seconds);
    }

    /**
     * cancel also passes through statement(), so on a closed handle it throws rather than
     * cancelling.
     */
    public void cancel() throws SQLException {
        statement().cancel();
    }

    /**
     * The warnings are those of the pooled statement; clearWarnings below acts on the same
     * statement.
     */
    public SQLWarning getWarnings() throws SQLException {
        return statement().getWarnings();
    }

    public void clearWarnings() throws SQLException {
        statement().clearWarnings();
    }

    public void setCursorName(String name) throws SQLException {
        statement().setCursorName(name);
    }

    public boolean execute(String sql) throws SQLException {
        return statement().execute(sql);
    }

    /**
     * Result sets belong to the pooled statement; close runs closeResults on it before check-in.
     */
    public ResultSet getResultSet() throws SQLException {
        return statement().getResultSet();
    }

    public int getUpdateCount() throws SQLException {
        return statement().getUpdateCount();
    }

    public boolean getMoreResults() throws SQLException {
        return statement().getMoreResults();
    }

    public void setFetchDirection(int direction) throws SQLException {
        statement().setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException {
        return statement().getFetchDirection();
    }

    public void setFetchSize(int rows) throws SQLException {
        statement().setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException {
        return statement().getFetchSize();
    }

    public int getResultSetConcurrency() throws SQLException {
        return statement().getResultSetConcurrency();
    }

    public int getResultSetType() throws SQLException {
        return statement().getResultSetType();
    }

    public void addBatch(String sql) throws SQLException {
        statement().addBatch(sql);
    }

    public void clearBatch() throws SQLException {
        statement().clearBatch();
    }

    /**
     * The batch is kept by the pooled statement, so addBatch, clearBatch and executeBatch all act
     * on it.
     */
    public int[] executeBatch() throws SQLException {
        return statement().executeBatch();
    }

    public boolean getMoreResults(int current) throws SQLException {
        return statement().getMoreResults(current);
    }

    /**
     * Keys are read from the pooled statement after one of the key-requesting executes below or
     * its own prepared form.
     */
    public ResultSet getGeneratedKeys() throws SQLException {
        return statement().getGeneratedKeys();
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return statement().executeUpdate(sql, autoGeneratedKeys);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return statement().executeUpdate(sql, columnIndexes);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        return statement().executeUpdate(sql, columnNames);
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        return statement().execute(sql, autoGeneratedKeys);
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        return statement().execute(sql, columnIndexes);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        return statement().execute(sql, columnNames);
    }

    public int getResultSetHoldability() throws SQLException {
        return statement().getResultSetHoldability();
    }

    /**
     * The poolable flag is stored on the pooled statement, not on this handle.
     */
    public void setPoolable(boolean poolable) throws SQLException {
        statement().setPoolable(poolable);
    }

    public boolean isPoolable() throws SQLException {
        return statement().isPoolable();
    }

    /**
     * The long-count variants forward the same way as their int forms and throw once the handle is
     * closed.
     */
    public long getLargeUpdateCount() throws SQLException {
        return statement().getLargeUpdateCount();
    }

    public void setLargeMaxRows(long max) throws SQLException {
        statement().setLargeMaxRows(max);
    }

    public long getLargeMaxRows() throws SQLException {
        return statement().getLargeMaxRows();
    }

    public long[] executeLargeBatch() throws SQLException {
        return statement().executeLargeBatch();
    }

    public long executeLargeUpdate(String sql) throws SQLException {
        return statement().executeLargeUpdate(sql);
    }

    public long executeLargeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return statement().executeLargeUpdate(sql, autoGeneratedKeys);
    }

    public long executeLargeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return statement().executeLargeUpdate(sql, columnIndexes);
    }

    public long executeLargeUpdate(String sql, String[] columnNames) throws SQLException {
        return statement().executeLargeUpdate(sql, columnNames);
    }

    /**
     * The parameterless executes run the SQL prepared in the pooled statement with the values it
     * currently holds.
     */
    public ResultSet executeQuery() throws SQLException {
        return statement().executeQuery();
    }

    public int executeUpdate() throws SQLException {
        return statement().executeUpdate();
    }

    /**
     * Each setter forwards index and value unchanged; index checks and the numbering from 1 belong
     * to the pooled statement.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        statement().setNull(parameterIndex, sqlType);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        statement().setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        statement().setByte(parameterIndex, x);
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        statement().setShort(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        statement().setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        statement().setLong(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        statement().setFloat(parameterIndex, x);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        statement().setDouble(parameterIndex, x);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        statement().setBigDecimal(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        statement().setString(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        statement().setBytes(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        statement().setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        statement().setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        statement().setTimestamp(parameterIndex, x);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        statement().setAsciiStream(parameterIndex, x, length);
    }

    @Deprecated
    public void setUnicodeStream(int parameterIndex, InputStream x, int length)
            throws SQLException {
        statement().setUnicodeStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        statement().setBinaryStream(parameterIndex, x, length);
    }

    /**
     * Clears the values held by the pooled statement, not anything on the handle.
     */
    public void clearParameters() throws SQLException {
        statement().clearParameters();
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        statement().setObject(parameterIndex, x, targetSqlType);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        statement().setObject(parameterIndex, x);
    }

    public boolean execute() throws SQLException {
        return statement().execute();
    }

    public void addBatch() throws SQLException {
        statement().addBatch();
    }

    public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
        statement().setCharacterStream(parameterIndex, x, length);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        statement().setRef(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        statement().setBlob(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        statement().setClob(parameterIndex, x);
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        statement().setArray(parameterIndex, x);
    }

    /**
     * Returned as the pooled statement builds it; the handle does not wrap the metadata.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return statement().getMetaData();
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        statement().setDate(parameterIndex, x, cal);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        statement().setTime(parameterIndex, x, cal);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        statement().setTimestamp(parameterIndex, x, cal);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        statement().setNull(parameterIndex, sqlType, typeName);
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        statement().setURL(parameterIndex, x);
    }

    /**
     * Parameter metadata likewise comes straight from the pooled statement, without wrapping.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        return statement().getParameterMetaData();
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        statement().setRowId(parameterIndex, x);
    }

    public void setNString(int parameterIndex, String x) throws SQLException {
        statement().setNString(parameterIndex, x);
    }

    /**
     * The long-length and length-less stream forms are forwarded with the same signature; unknown
     * lengths are left to the pooled statement.
     */
    public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
        statement().setNCharacterStream(parameterIndex, x, length);
    }

    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        statement().setNClob(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
        statement().setClob(parameterIndex, x, length);
    }

    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
        statement().setBlob(parameterIndex, x, length);
    }

    public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
        statement().setNClob(parameterIndex, x, length);
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
        statement().setSQLXML(parameterIndex, x);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
            throws SQLException {
        statement().setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        statement().setAsciiStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length)
            throws SQLException {
        statement().setBinaryStream(parameterIndex, x, length);
    }

    public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
        statement().setCharacterStream(parameterIndex, x, length);
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        statement().setAsciiStream(parameterIndex, x);
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        statement().setBinaryStream(parameterIndex, x);
    }

    public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
        statement().setCharacterStream(parameterIndex, x);
    }

    public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
        statement().setNCharacterStream(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Reader x) throws SQLException {
        statement().setClob(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, InputStream x) throws SQLException {
        statement().setBlob(parameterIndex, x);
    }

    public void setNClob(int parameterIndex, Reader x) throws SQLException {
        statement().setNClob(parameterIndex, x);
    }

    /**
     * SQLType forms are passed on as given, with no mapping to a java.sql.Types code in this
     * class.
     */
    public void setObject(int parameterIndex, Object x, SQLType targetSqlType, int scaleOrLength)
            throws SQLException {
        statement().setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    public void setObject(int parameterIndex, Object x, SQLType targetSqlType) throws SQLException {
        statement().setObject(parameterIndex, x, targetSqlType);
    }

    /**
     * The last forward; like the others it goes through statement() and throws once this handle is
     * closed.
     */
    public long executeLargeUpdate() throws SQLException {
        return statement().executeLargeUpdate();
    }

}
