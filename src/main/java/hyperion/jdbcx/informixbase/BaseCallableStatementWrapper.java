/*
 * Wraps a physical CallableStatement and exposes the CallableStatement methods on top of the
 * prepared-statement behaviour of BasePreparedStatementWrapper. init binds the wrapper to a
 * BaseConnectionWrapper and the physical statement, passing both to the superclass and keeping the
 * statement in callableStatement. Each method declared after init calls the method of the same
 * name on callableStatement with the same arguments and returns its result unchanged. A
 * SQLException thrown by the physical statement is passed to the inherited error method, and what
 * that returns is thrown in its place. Other exceptions, including runtime ones, pass through as
 * they are.
 */
package hyperion.jdbcx.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A callable statement handed out by a BaseConnectionWrapper: forwards to the physical callable
 * statement.
 */
public class BaseCallableStatementWrapper extends BasePreparedStatementWrapper implements CallableStatement {

    /** The physical callable statement (the same object as statement). */
    public CallableStatement callableStatement;

    /**
     * Leaves callableStatement null. init must run before any forwarded call, or that call throws
     * NullPointerException, which the catch blocks below let through because they catch only
     * SQLException.
     */
    public BaseCallableStatementWrapper() {
    }

    /**
     * Gives the same state as the no-argument constructor followed by init with these two
     * arguments.
     */
    public BaseCallableStatementWrapper(BaseConnectionWrapper bcw, CallableStatement cs) {
        init(bcw, cs);
    }

    /**
     * Public, so it can also rebind an existing wrapper. callableStatement is replaced on every
     * call, together with whatever the superclass init stores.
     */
    public void init(BaseConnectionWrapper bcw, CallableStatement cs) {
        // The superclass init runs first with the same object. After init, the inherited statement
        // reference and callableStatement point to one physical statement, as the field comment
        // states.
        super.init(bcw, cs);
        // Kept under the CallableStatement type so the callable-only methods below can call it
        // without casting the inherited reference.
        this.callableStatement = cs;
    }

    // java.sql.CallableStatement, forwarded to the physical statement

    public Array getArray(String parameterName) throws SQLException {
        // Every method below has this shape: one call on callableStatement, its result returned as
        // is, and only SQLException routed through error. Nothing is checked, cached or converted
        // in the wrapper, so argument rules and the value returned come from the physical
        // statement.
        try { return callableStatement.getArray(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public Array getArray(int parameterIndex) throws SQLException {
        // The name and index overloads stay separate all the way down. The wrapper never maps a
        // parameter name to an index, so name matching and the valid index range (1-based in JDBC)
        // are those of the physical statement.
        try { return callableStatement.getArray(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        try { return callableStatement.getBigDecimal(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        try { return callableStatement.getBigDecimal(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        // The scale is handed over untouched. Any rounding or scaling of the value happens in the
        // physical statement.
        try { return callableStatement.getBigDecimal(parameterIndex, scale); } catch (SQLException e) { throw error(e); }
    }

    public Blob getBlob(String parameterName) throws SQLException {
        try { return callableStatement.getBlob(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        try { return callableStatement.getBlob(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public boolean getBoolean(String parameterName) throws SQLException {
        // For primitive getters, a SQL NULL comes back as whatever the physical statement returns
        // for it (JDBC gives false or 0). Only wasNull, called right after, tells such a value
        // apart from a real one.
        try { return callableStatement.getBoolean(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        try { return callableStatement.getBoolean(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public byte getByte(String parameterName) throws SQLException {
        try { return callableStatement.getByte(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public byte getByte(int parameterIndex) throws SQLException {
        try { return callableStatement.getByte(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public byte[] getBytes(String parameterName) throws SQLException {
        try { return callableStatement.getBytes(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        try { return callableStatement.getBytes(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public Reader getCharacterStream(String parameterName) throws SQLException {
        // The Reader is returned exactly as the physical statement gave it, not wrapped. Reading
        // and closing it acts directly on the physical driver's object.
        try { return callableStatement.getCharacterStream(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        try { return callableStatement.getCharacterStream(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public Clob getClob(String parameterName) throws SQLException {
        try { return callableStatement.getClob(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        try { return callableStatement.getClob(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public Date getDate(String parameterName) throws SQLException {
        try { return callableStatement.getDate(parameterName); } catch (SQLException e) { throw error(e); }
    }

    /**
     * The Calendar, which may be null, goes through as given. How the date is interpreted in its
     * time zone, and what a null calendar means, are decided by the physical statement.
     */
    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        try { return callableStatement.getDate(parameterName, cal); } catch (SQLException e) { throw error(e); }
    }

    public Date getDate(int parameterIndex) throws SQLException {
        try { return callableStatement.getDate(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        try { return callableStatement.getDate(parameterIndex, cal); } catch (SQLException e) { throw error(e); }
    }

    public double getDouble(String parameterName) throws SQLException {
        try { return callableStatement.getDouble(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public double getDouble(int parameterIndex) throws SQLException {
        try { return callableStatement.getDouble(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public float getFloat(String parameterName) throws SQLException {
        try { return callableStatement.getFloat(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public float getFloat(int parameterIndex) throws SQLException {
        try { return callableStatement.getFloat(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public int getInt(String parameterName) throws SQLException {
        try { return callableStatement.getInt(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public int getInt(int parameterIndex) throws SQLException {
        try { return callableStatement.getInt(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public long getLong(String parameterName) throws SQLException {
        try { return callableStatement.getLong(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public long getLong(int parameterIndex) throws SQLException {
        try { return callableStatement.getLong(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException {
        try { return callableStatement.getNCharacterStream(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        try { return callableStatement.getNCharacterStream(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public NClob getNClob(String parameterName) throws SQLException {
        try { return callableStatement.getNClob(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public NClob getNClob(int parameterIndex) throws SQLException {
        try { return callableStatement.getNClob(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public String getNString(String parameterName) throws SQLException {
        try { return callableStatement.getNString(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public String getNString(int parameterIndex) throws SQLException {
        try { return callableStatement.getNString(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public Object getObject(String parameterName) throws SQLException {
        // The Java type of the returned object follows the physical driver's own mapping of the
        // parameter's SQL type. The wrapper adds no conversion.
        try { return callableStatement.getObject(parameterName); } catch (SQLException e) { throw error(e); }
    }

    /**
     * The requested class is forwarded unchanged. The generic return type only restates what the
     * physical statement returns, and a mismatch is reported by that statement, not by this
     * method.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        try { return callableStatement.getObject(parameterName, type); } catch (SQLException e) { throw error(e); }
    }

    /**
     * The type map is passed by reference as given. The wrapper neither copies it nor merges it
     * with a connection-level map.
     */
    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        try { return callableStatement.getObject(parameterName, map); } catch (SQLException e) { throw error(e); }
    }

    public Object getObject(int parameterIndex) throws SQLException {
        try { return callableStatement.getObject(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        try { return callableStatement.getObject(parameterIndex, type); } catch (SQLException e) { throw error(e); }
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        try { return callableStatement.getObject(parameterIndex, map); } catch (SQLException e) { throw error(e); }
    }

    public Ref getRef(String parameterName) throws SQLException {
        try { return callableStatement.getRef(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        try { return callableStatement.getRef(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public RowId getRowId(String parameterName) throws SQLException {
        try { return callableStatement.getRowId(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public RowId getRowId(int parameterIndex) throws SQLException {
        try { return callableStatement.getRowId(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        try { return callableStatement.getSQLXML(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        try { return callableStatement.getSQLXML(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public short getShort(String parameterName) throws SQLException {
        try { return callableStatement.getShort(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public short getShort(int parameterIndex) throws SQLException {
        try { return callableStatement.getShort(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public String getString(String parameterName) throws SQLException {
        try { return callableStatement.getString(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public String getString(int parameterIndex) throws SQLException {
        try { return callableStatement.getString(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public Time getTime(String parameterName) throws SQLException {
        try { return callableStatement.getTime(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        try { return callableStatement.getTime(parameterName, cal); } catch (SQLException e) { throw error(e); }
    }

    public Time getTime(int parameterIndex) throws SQLException {
        try { return callableStatement.getTime(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        try { return callableStatement.getTime(parameterIndex, cal); } catch (SQLException e) { throw error(e); }
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException {
        try { return callableStatement.getTimestamp(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        try { return callableStatement.getTimestamp(parameterName, cal); } catch (SQLException e) { throw error(e); }
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        try { return callableStatement.getTimestamp(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        try { return callableStatement.getTimestamp(parameterIndex, cal); } catch (SQLException e) { throw error(e); }
    }

    public URL getURL(String parameterName) throws SQLException {
        try { return callableStatement.getURL(parameterName); } catch (SQLException e) { throw error(e); }
    }

    public URL getURL(int parameterIndex) throws SQLException {
        try { return callableStatement.getURL(parameterIndex); } catch (SQLException e) { throw error(e); }
    }

    /**
     * There are twelve registerOutParameter overloads, and all are forwarded. The registration is
     * held by the physical statement, so the getters above, which use the same object, read the
     * values it sets up. JDBC expects registration before the statement runs.
     */
    public void registerOutParameter(String parameterName, SQLType sqlType) throws SQLException {
        try { callableStatement.registerOutParameter(parameterName, sqlType); } catch (SQLException e) { throw error(e); }
    }

    public void registerOutParameter(String parameterName, SQLType sqlType, String typeName) throws SQLException {
        try { callableStatement.registerOutParameter(parameterName, sqlType, typeName); } catch (SQLException e) { throw error(e); }
    }

    public void registerOutParameter(String parameterName, SQLType sqlType, int scale) throws SQLException {
        try { callableStatement.registerOutParameter(parameterName, sqlType, scale); } catch (SQLException e) { throw error(e); }
    }

    /**
     * The int overloads take java.sql.Types codes and the SQLType overloads take SQLType objects.
     * Neither form is converted into the other here.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        try { callableStatement.registerOutParameter(parameterName, sqlType); } catch (SQLException e) { throw error(e); }
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        try { callableStatement.registerOutParameter(parameterName, sqlType, typeName); } catch (SQLException e) { throw error(e); }
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        try { callableStatement.registerOutParameter(parameterName, sqlType, scale); } catch (SQLException e) { throw error(e); }
    }

    public void registerOutParameter(int parameterIndex, SQLType sqlType) throws SQLException {
        try { callableStatement.registerOutParameter(parameterIndex, sqlType); } catch (SQLException e) { throw error(e); }
    }

    public void registerOutParameter(int parameterIndex, SQLType sqlType, String typeName) throws SQLException {
        try { callableStatement.registerOutParameter(parameterIndex, sqlType, typeName); } catch (SQLException e) { throw error(e); }
    }

    public void registerOutParameter(int parameterIndex, SQLType sqlType, int scale) throws SQLException {
        try { callableStatement.registerOutParameter(parameterIndex, sqlType, scale); } catch (SQLException e) { throw error(e); }
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        try { callableStatement.registerOutParameter(parameterIndex, sqlType); } catch (SQLException e) { throw error(e); }
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        try { callableStatement.registerOutParameter(parameterIndex, sqlType, typeName); } catch (SQLException e) { throw error(e); }
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        try { callableStatement.registerOutParameter(parameterIndex, sqlType, scale); } catch (SQLException e) { throw error(e); }
    }

    /**
     * Only name-based setters are declared in this class. Each stores its value in the physical
     * statement under the given parameter name.
     */
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        try { callableStatement.setAsciiStream(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    /**
     * The int-length and long-length overloads are kept apart. An int length reaches the physical
     * int overload without being widened to long, so the physical driver sees the caller's choice.
     */
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        try { callableStatement.setAsciiStream(parameterName, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        try { callableStatement.setAsciiStream(parameterName, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        try { callableStatement.setBigDecimal(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        try { callableStatement.setBinaryStream(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        try { callableStatement.setBinaryStream(parameterName, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        try { callableStatement.setBinaryStream(parameterName, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setBlob(String parameterName, Blob x) throws SQLException {
        try { callableStatement.setBlob(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    /**
     * The stream is handed over as is. The wrapper neither reads, buffers nor closes it, so it
     * must stay open until the physical statement has consumed it.
     */
    public void setBlob(String parameterName, InputStream x) throws SQLException {
        try { callableStatement.setBlob(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
        try { callableStatement.setBlob(parameterName, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException {
        try { callableStatement.setBoolean(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setByte(String parameterName, byte x) throws SQLException {
        try { callableStatement.setByte(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
        try { callableStatement.setBytes(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setCharacterStream(String parameterName, Reader x) throws SQLException {
        try { callableStatement.setCharacterStream(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
        try { callableStatement.setCharacterStream(parameterName, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
        try { callableStatement.setCharacterStream(parameterName, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setClob(String parameterName, Clob x) throws SQLException {
        try { callableStatement.setClob(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setClob(String parameterName, Reader x) throws SQLException {
        try { callableStatement.setClob(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setClob(String parameterName, Reader x, long length) throws SQLException {
        try { callableStatement.setClob(parameterName, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setDate(String parameterName, Date x) throws SQLException {
        try { callableStatement.setDate(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        try { callableStatement.setDate(parameterName, x, cal); } catch (SQLException e) { throw error(e); }
    }

    public void setDouble(String parameterName, double x) throws SQLException {
        try { callableStatement.setDouble(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setFloat(String parameterName, float x) throws SQLException {
        try { callableStatement.setFloat(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setInt(String parameterName, int x) throws SQLException {
        try { callableStatement.setInt(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setLong(String parameterName, long x) throws SQLException {
        try { callableStatement.setLong(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
        try { callableStatement.setNCharacterStream(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
        try { callableStatement.setNCharacterStream(parameterName, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setNClob(String parameterName, NClob x) throws SQLException {
        try { callableStatement.setNClob(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setNClob(String parameterName, Reader x) throws SQLException {
        try { callableStatement.setNClob(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setNClob(String parameterName, Reader x, long length) throws SQLException {
        try { callableStatement.setNClob(parameterName, x, length); } catch (SQLException e) { throw error(e); }
    }

    public void setNString(String parameterName, String x) throws SQLException {
        try { callableStatement.setNString(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    /**
     * The SQL type code, and in the next overload the type name, are forwarded without checks.
     * Whether a given type is accepted for a null is up to the physical statement.
     */
    public void setNull(String parameterName, int sqlType) throws SQLException {
        try { callableStatement.setNull(parameterName, sqlType); } catch (SQLException e) { throw error(e); }
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        try { callableStatement.setNull(parameterName, sqlType, typeName); } catch (SQLException e) { throw error(e); }
    }

    /**
     * Without a target type, the SQL type sent for x is inferred by the physical statement from
     * the object's Java class.
     */
    public void setObject(String parameterName, Object x) throws SQLException {
        try { callableStatement.setObject(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setObject(String parameterName, Object x, SQLType targetSqlType) throws SQLException {
        try { callableStatement.setObject(parameterName, x, targetSqlType); } catch (SQLException e) { throw error(e); }
    }

    /**
     * Under JDBC, scaleOrLength means the scale for numeric targets and the length for stream or
     * reader values. Which one applies is decided by the physical statement from targetSqlType.
     */
    public void setObject(String parameterName, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
        try { callableStatement.setObject(parameterName, x, targetSqlType, scaleOrLength); } catch (SQLException e) { throw error(e); }
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        try { callableStatement.setObject(parameterName, x, targetSqlType); } catch (SQLException e) { throw error(e); }
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        try { callableStatement.setObject(parameterName, x, targetSqlType, scaleOrLength); } catch (SQLException e) { throw error(e); }
    }

    public void setRowId(String parameterName, RowId x) throws SQLException {
        try { callableStatement.setRowId(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
        try { callableStatement.setSQLXML(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setShort(String parameterName, short x) throws SQLException {
        try { callableStatement.setShort(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setString(String parameterName, String x) throws SQLException {
        try { callableStatement.setString(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setTime(String parameterName, Time x) throws SQLException {
        try { callableStatement.setTime(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        try { callableStatement.setTime(parameterName, x, cal); } catch (SQLException e) { throw error(e); }
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        try { callableStatement.setTimestamp(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        try { callableStatement.setTimestamp(parameterName, x, cal); } catch (SQLException e) { throw error(e); }
    }

    public void setURL(String parameterName, URL x) throws SQLException {
        try { callableStatement.setURL(parameterName, x); } catch (SQLException e) { throw error(e); }
    }

    /**
     * Reports on the last getter call made on the physical statement. Every getter of this wrapper
     * goes to that same object, so it must be called right after the get it refers to.
     */
    public boolean wasNull() throws SQLException {
        try { return callableStatement.wasNull(); } catch (SQLException e) { throw error(e); }
    }
}
