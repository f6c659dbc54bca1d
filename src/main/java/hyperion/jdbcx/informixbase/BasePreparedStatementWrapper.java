/*
 * Wraps one physical PreparedStatement for a connection handle. Each JDBC call goes to that
 * statement unchanged, and any SQLException it raises is passed to error, inherited from
 * BaseStatementWrapper; what error returns is what the caller sees thrown. executeQuery differs
 * only in that the physical result set goes through the inherited wrap before it is returned.
 * close is the one method with added behaviour: it notes whether the physical statement was open,
 * closes it through the base class, and only then fires statementClosed on the handle's pooled
 * connection with this wrapper as the statement. The object must be initialised, by the
 * two-argument constructor or by init, before any other call.
 */
package hyperion.jdbcx.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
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
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A prepared statement handed out by a BaseConnectionWrapper: forwards to the physical prepared
 * statement, and tells the pooled connection's statement listeners when it is closed.
 */
public class BasePreparedStatementWrapper extends BaseStatementWrapper implements PreparedStatement {

    /** The physical prepared statement (the same object as statement). */
    public PreparedStatement preparedStatement;

    /**
     * Leaves preparedStatement unset, so init must follow before use; every method here
     * dereferences that field, and a call made earlier ends in a NullPointerException.
     */
    public BasePreparedStatementWrapper() {
    }

    /**
     * Equivalent to the no-argument constructor followed by init(bcw, ps).
     */
    public BasePreparedStatementWrapper(BaseConnectionWrapper bcw, PreparedStatement ps) {
        init(bcw, ps);
    }

    /**
     * The same ps is handed to the base class as its plain statement and kept here under its typed
     * name. The inherited Statement methods and the PreparedStatement methods below therefore act
     * on one physical object, and the typed field only spares a cast.
     */
    public void init(BaseConnectionWrapper bcw, PreparedStatement ps) {
        super.init(bcw, ps);
        this.preparedStatement = ps;
    }

    /** Closes the statement and fires statementClosed to the pooled connection's listeners. */
    public void close() throws SQLException {
        // Read before closing, because afterwards the physical statement reports closed either
        // way; this is the only way to tell a first close from a repeat. Example: calling close()
        // twice fires one statementClosed event, because the second call sees wasOpen as false.
        boolean wasOpen = !preparedStatement.isClosed();
        // If this throws, the exception leaves the method before the check below, and no
        // statementClosed event is fired for this call.
        super.close();
        if (wasOpen) {
            // BasePooledConnection builds the StatementEvent from the argument given here, so
            // listeners receive this wrapper rather than the physical statement. The event's
            // statement is therefore the very object the application closed.
            connectionWrapper.pooledConnection.fireStatementClosed(this);
        }
    }

    // java.sql.PreparedStatement, forwarded to the physical statement

    public void addBatch() throws SQLException {
        // The batched parameter set is kept by the physical statement; this wrapper holds no batch
        // of its own.
        try { preparedStatement.addBatch(); } catch (SQLException e) { throw error(e); }
    }

    public void clearParameters() throws SQLException {
        // Parameter values set through this wrapper are held only by the physical statement, so
        // clearing them there is enough; no copy exists here to clear.
        try { preparedStatement.clearParameters(); } catch (SQLException e) { throw error(e); }
    }

    public boolean execute() throws SQLException {
        // Returns the physical statement's answer unchanged: true when the first result is a
        // result set, false for an update count or no result.
        try { return preparedStatement.execute(); } catch (SQLException e) { throw error(e); }
    }

    public long executeLargeUpdate() throws SQLException {
        // The long form of executeUpdate, needed where a count can pass Integer.MAX_VALUE (for
        // example 3,000,000,000 rows). Forwarding makes the physical statement's version run
        // instead of the interface default, which throws UnsupportedOperationException.
        try { return preparedStatement.executeLargeUpdate(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet executeQuery() throws SQLException {
        // The physical result set passes through the inherited wrap, so the caller holds whatever
        // wrap returns rather than the driver's own object. If executeQuery itself fails, wrap is
        // never reached and the failure goes to error.
        try { return wrap(preparedStatement.executeQuery()); } catch (SQLException e) { throw error(e); }
    }

    public int executeUpdate() throws SQLException {
        try { return preparedStatement.executeUpdate(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        // Returned as the physical statement gives it; unlike executeQuery's result set, no
        // wrapper is put around it.
        try { return preparedStatement.getMetaData(); } catch (SQLException e) { throw error(e); }
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        try { return preparedStatement.getParameterMetaData(); } catch (SQLException e) { throw error(e); }
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        // Parameter indexes are 1-based as in JDBC and are passed through untouched. An index out
        // of range is rejected by the physical statement, and that failure reaches the caller
        // through error like any other.
        try { preparedStatement.setArray(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        try { preparedStatement.setAsciiStream(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // The int and long length overloads each go to the matching physical overload, with no
        // narrowing or widening here; a length of 5,000,000,000 only fits the long form.
        try { preparedStatement.setAsciiStream(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        try { preparedStatement.setAsciiStream(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        try { preparedStatement.setBigDecimal(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        try { preparedStatement.setBinaryStream(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        try { preparedStatement.setBinaryStream(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        try { preparedStatement.setBinaryStream(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        try { preparedStatement.setBlob(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setBlob(int parameterIndex, InputStream x) throws SQLException {
        // Without a length, the physical statement must read the stream to its end itself. This
        // wrapper neither reads nor buffers the stream.
        try { preparedStatement.setBlob(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
        try { preparedStatement.setBlob(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        try { preparedStatement.setBoolean(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        try { preparedStatement.setByte(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        try { preparedStatement.setBytes(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
        try { preparedStatement.setCharacterStream(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
        try { preparedStatement.setCharacterStream(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
        try { preparedStatement.setCharacterStream(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        try { preparedStatement.setClob(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setClob(int parameterIndex, Reader x) throws SQLException {
        try { preparedStatement.setClob(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
        try { preparedStatement.setClob(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        try { preparedStatement.setDate(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        // cal supplies the time zone the physical statement uses to convert the value; this
        // wrapper does no conversion of its own.
        try { preparedStatement.setDate(parameterIndex, x, cal); } catch (SQLException e) { throw error(e); }
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        try { preparedStatement.setDouble(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        try { preparedStatement.setFloat(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        try { preparedStatement.setInt(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        try { preparedStatement.setLong(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
        try { preparedStatement.setNCharacterStream(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
        try { preparedStatement.setNCharacterStream(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        try { preparedStatement.setNClob(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setNClob(int parameterIndex, Reader x) throws SQLException {
        try { preparedStatement.setNClob(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
        try { preparedStatement.setNClob(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setNString(int parameterIndex, String x) throws SQLException {
        try { preparedStatement.setNString(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        // sqlType is a java.sql.Types constant, passed as is; the three-argument form below also
        // carries a type name for user-defined and REF types.
        try { preparedStatement.setNull(parameterIndex, sqlType); } catch (SQLException e) { throw error(e); }
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        try { preparedStatement.setNull(parameterIndex, sqlType, typeName); } catch (SQLException e) { throw error(e); }
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        try { preparedStatement.setObject(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setObject(int parameterIndex, Object x, SQLType targetSqlType) throws SQLException {
        // Forwarding makes the physical statement's version of the SQLType overloads run; the
        // interface defaults, which throw SQLFeatureNotSupportedException, are not used.
        try { preparedStatement.setObject(parameterIndex, x, targetSqlType); } catch (SQLException e) { throw error(e); }
    }

    public void setObject(int parameterIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
        try { preparedStatement.setObject(parameterIndex, x, targetSqlType, scaleOrLength); } catch (SQLException e) { throw error(e); }
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        try { preparedStatement.setObject(parameterIndex, x, targetSqlType); } catch (SQLException e) { throw error(e); }
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        // scaleOrLength is passed unchanged; for decimal and numeric targets it is the digit count
        // after the point, and for streams and readers it is the length.
        try { preparedStatement.setObject(parameterIndex, x, targetSqlType, scaleOrLength); } catch (SQLException e) { throw error(e); }
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        try { preparedStatement.setRef(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        try { preparedStatement.setRowId(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
        try { preparedStatement.setSQLXML(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        try { preparedStatement.setShort(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        try { preparedStatement.setString(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        try { preparedStatement.setTime(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        try { preparedStatement.setTime(parameterIndex, x, cal); } catch (SQLException e) { throw error(e); }
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        try { preparedStatement.setTimestamp(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        try { preparedStatement.setTimestamp(parameterIndex, x, cal); } catch (SQLException e) { throw error(e); }
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        try { preparedStatement.setURL(parameterIndex, x); } catch (SQLException e) { throw error(e); }
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // Deprecated in JDBC but still declared by PreparedStatement, so it must be implemented;
        // the physical statement decides whether it is supported.
        try { preparedStatement.setUnicodeStream(parameterIndex, x, length); } catch (SQLException e) { throw error(e); }
    }
}
