package hyperion.jdbc.informixbase;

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
 * The handle the application gets for a callable statement of the statement pool; see
 * BasePreparedStatementPoolable.
 */
public class BaseCallableStatementPoolable extends BasePreparedStatementPoolable
        implements CallableStatement {

    /**
     * No-argument constructor for creation by name. The handle is usable only after init has
     * supplied the pooled statement and its pool.
     */
    public BaseCallableStatementPoolable() {
    }

    /**
     * Binds the handle to a pooled callable statement and its pool in one step. This is the same
     * as calling init right after the no-argument constructor.
     */
    public BaseCallableStatementPoolable(BaseCallableStatement statement, BaseStatementPool pool) {
        init(statement, pool);
    }

    /**
     * This overload accepts only a BaseCallableStatement, and the cast in callable() relies on
     * that. The statement and pool are then kept by the inherited init, which also serves the
     * prepared-statement handle.
     */
    public void init(BaseCallableStatement statement, BaseStatementPool pool) {
        super.init(statement, pool);
    }

    /**
     * The pooled statement; throws once this handle is closed.
     */
    protected BaseCallableStatement callable() throws SQLException {
        // Every CallableStatement method below goes through this call. So after close each one
        // fails in the same place, before reaching the pooled statement. The cast holds as long as
        // the statement came in through the typed init above.
        return (BaseCallableStatement) statement();
    }

    /**
     * From here on, each method forwards its arguments unchanged to the pooled statement and
     * returns its result as is. The handle keeps no parameter or result state of its own. Index
     * checks, type conversion and errors are therefore exactly those of the pooled statement.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        callable().registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * The scale is passed through untouched. Whether it is used for a given sqlType is decided by
     * the pooled statement.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale)
            throws SQLException {
        callable().registerOutParameter(parameterIndex, sqlType, scale);
    }

    /**
     * wasNull reports on the last out parameter read by the pooled statement. The getters here all
     * read through that same statement, so wasNull right after one of them gives that getter's
     * answer.
     */
    public boolean wasNull() throws SQLException {
        return callable().wasNull();
    }

    public String getString(int parameterIndex) throws SQLException {
        return callable().getString(parameterIndex);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        return callable().getBoolean(parameterIndex);
    }

    public byte getByte(int parameterIndex) throws SQLException {
        return callable().getByte(parameterIndex);
    }

    public short getShort(int parameterIndex) throws SQLException {
        return callable().getShort(parameterIndex);
    }

    public int getInt(int parameterIndex) throws SQLException {
        return callable().getInt(parameterIndex);
    }

    public long getLong(int parameterIndex) throws SQLException {
        return callable().getLong(parameterIndex);
    }

    public float getFloat(int parameterIndex) throws SQLException {
        return callable().getFloat(parameterIndex);
    }

    public double getDouble(int parameterIndex) throws SQLException {
        return callable().getDouble(parameterIndex);
    }

    /**
     * Kept because CallableStatement still declares this deprecated overload; it forwards like the
     * rest.
     */
    @Deprecated
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return callable().getBigDecimal(parameterIndex, scale);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        return callable().getBytes(parameterIndex);
    }

    public Date getDate(int parameterIndex) throws SQLException {
        return callable().getDate(parameterIndex);
    }

    public Time getTime(int parameterIndex) throws SQLException {
        return callable().getTime(parameterIndex);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return callable().getTimestamp(parameterIndex);
    }

    public Object getObject(int parameterIndex) throws SQLException {
        return callable().getObject(parameterIndex);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return callable().getBigDecimal(parameterIndex);
    }

    /**
     * The type map goes to the pooled statement unchanged; a null or empty map is handled there.
     */
    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        return callable().getObject(parameterIndex, map);
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        return callable().getRef(parameterIndex);
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        return callable().getBlob(parameterIndex);
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        return callable().getClob(parameterIndex);
    }

    public Array getArray(int parameterIndex) throws SQLException {
        return callable().getArray(parameterIndex);
    }

    /**
     * The Calendar overloads pass the caller's Calendar through, so any time-zone conversion
     * happens in the pooled statement.
     */
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return callable().getDate(parameterIndex, cal);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return callable().getTime(parameterIndex, cal);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return callable().getTimestamp(parameterIndex, cal);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName)
            throws SQLException {
        callable().registerOutParameter(parameterIndex, sqlType, typeName);
    }

    /**
     * Named-parameter variants forward the name exactly as given. Name lookup, case handling and
     * the error for an unknown name all belong to the pooled statement.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        callable().registerOutParameter(parameterName, sqlType);
    }

    public void registerOutParameter(String parameterName, int sqlType, int scale)
            throws SQLException {
        callable().registerOutParameter(parameterName, sqlType, scale);
    }

    public void registerOutParameter(String parameterName, int sqlType, String typeName)
            throws SQLException {
        callable().registerOutParameter(parameterName, sqlType, typeName);
    }

    public URL getURL(int parameterIndex) throws SQLException {
        return callable().getURL(parameterIndex);
    }

    /**
     * The setters by name work the same way: each value is handed to the pooled statement at once,
     * and nothing is buffered in the handle.
     */
    public void setURL(String parameterName, URL x) throws SQLException {
        callable().setURL(parameterName, x);
    }

    public void setNull(String parameterName, int sqlType) throws SQLException {
        callable().setNull(parameterName, sqlType);
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException {
        callable().setBoolean(parameterName, x);
    }

    public void setByte(String parameterName, byte x) throws SQLException {
        callable().setByte(parameterName, x);
    }

    public void setShort(String parameterName, short x) throws SQLException {
        callable().setShort(parameterName, x);
    }

    public void setInt(String parameterName, int x) throws SQLException {
        callable().setInt(parameterName, x);
    }

    public void setLong(String parameterName, long x) throws SQLException {
        callable().setLong(parameterName, x);
    }

    public void setFloat(String parameterName, float x) throws SQLException {
        callable().setFloat(parameterName, x);
    }

    public void setDouble(String parameterName, double x) throws SQLException {
        callable().setDouble(parameterName, x);
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        callable().setBigDecimal(parameterName, x);
    }

    public void setString(String parameterName, String x) throws SQLException {
        callable().setString(parameterName, x);
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
        callable().setBytes(parameterName, x);
    }

    public void setDate(String parameterName, Date x) throws SQLException {
        callable().setDate(parameterName, x);
    }

    public void setTime(String parameterName, Time x) throws SQLException {
        callable().setTime(parameterName, x);
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        callable().setTimestamp(parameterName, x);
    }

    /**
     * Both the int-length and long-length stream overloads are declared by the interface, so both
     * are kept. Each forwards its own length type without converting it.
     */
    public void setAsciiStream(String parameterName, InputStream x, int length)
            throws SQLException {
        callable().setAsciiStream(parameterName, x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, int length)
            throws SQLException {
        callable().setBinaryStream(parameterName, x, length);
    }

    /**
     * scaleOrLength is passed through as given; its meaning for targetSqlType is up to the pooled
     * statement.
     */
    public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength)
            throws SQLException {
        callable().setObject(parameterName, x, targetSqlType, scaleOrLength);
    }

    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        callable().setObject(parameterName, x, targetSqlType);
    }

    public void setObject(String parameterName, Object x) throws SQLException {
        callable().setObject(parameterName, x);
    }

    public void setCharacterStream(String parameterName, Reader x, int length) throws SQLException {
        callable().setCharacterStream(parameterName, x, length);
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        callable().setDate(parameterName, x, cal);
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        callable().setTime(parameterName, x, cal);
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        callable().setTimestamp(parameterName, x, cal);
    }

    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        callable().setNull(parameterName, sqlType, typeName);
    }

    public String getString(String parameterName) throws SQLException {
        return callable().getString(parameterName);
    }

    public boolean getBoolean(String parameterName) throws SQLException {
        return callable().getBoolean(parameterName);
    }

    public byte getByte(String parameterName) throws SQLException {
        return callable().getByte(parameterName);
    }

    public short getShort(String parameterName) throws SQLException {
        return callable().getShort(parameterName);
    }

    public int getInt(String parameterName) throws SQLException {
        return callable().getInt(parameterName);
    }

    public long getLong(String parameterName) throws SQLException {
        return callable().getLong(parameterName);
    }

    public float getFloat(String parameterName) throws SQLException {
        return callable().getFloat(parameterName);
    }

    public double getDouble(String parameterName) throws SQLException {
        return callable().getDouble(parameterName);
    }

    public byte[] getBytes(String parameterName) throws SQLException {
        return callable().getBytes(parameterName);
    }

    public Date getDate(String parameterName) throws SQLException {
        return callable().getDate(parameterName);
    }

    public Time getTime(String parameterName) throws SQLException {
        return callable().getTime(parameterName);
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException {
        return callable().getTimestamp(parameterName);
    }

    public Object getObject(String parameterName) throws SQLException {
        return callable().getObject(parameterName);
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        return callable().getBigDecimal(parameterName);
    }

    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        return callable().getObject(parameterName, map);
    }

    public Ref getRef(String parameterName) throws SQLException {
        return callable().getRef(parameterName);
    }

    public Blob getBlob(String parameterName) throws SQLException {
        return callable().getBlob(parameterName);
    }

    public Clob getClob(String parameterName) throws SQLException {
        return callable().getClob(parameterName);
    }

    public Array getArray(String parameterName) throws SQLException {
        return callable().getArray(parameterName);
    }

    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        return callable().getDate(parameterName, cal);
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        return callable().getTime(parameterName, cal);
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        return callable().getTimestamp(parameterName, cal);
    }

    public URL getURL(String parameterName) throws SQLException {
        return callable().getURL(parameterName);
    }

    /**
     * The RowId, NString, NClob, SQLXML and stream members that follow belong to the JDBC 4.0
     * interface. They are forwarded like the older ones.
     */
    public RowId getRowId(int parameterIndex) throws SQLException {
        return callable().getRowId(parameterIndex);
    }

    public RowId getRowId(String parameterName) throws SQLException {
        return callable().getRowId(parameterName);
    }

    public void setRowId(String parameterName, RowId x) throws SQLException {
        callable().setRowId(parameterName, x);
    }

    public void setNString(String parameterName, String x) throws SQLException {
        callable().setNString(parameterName, x);
    }

    /**
     * The length is a long here, so no narrowing happens in the handle.
     */
    public void setNCharacterStream(String parameterName, Reader x, long length)
            throws SQLException {
        callable().setNCharacterStream(parameterName, x, length);
    }

    public void setNClob(String parameterName, NClob x) throws SQLException {
        callable().setNClob(parameterName, x);
    }

    public void setClob(String parameterName, Reader x, long length) throws SQLException {
        callable().setClob(parameterName, x, length);
    }

    public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
        callable().setBlob(parameterName, x, length);
    }

    public void setNClob(String parameterName, Reader x, long length) throws SQLException {
        callable().setNClob(parameterName, x, length);
    }

    public NClob getNClob(int parameterIndex) throws SQLException {
        return callable().getNClob(parameterIndex);
    }

    public NClob getNClob(String parameterName) throws SQLException {
        return callable().getNClob(parameterName);
    }

    public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
        callable().setSQLXML(parameterName, x);
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        return callable().getSQLXML(parameterIndex);
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        return callable().getSQLXML(parameterName);
    }

    public String getNString(int parameterIndex) throws SQLException {
        return callable().getNString(parameterIndex);
    }

    public String getNString(String parameterName) throws SQLException {
        return callable().getNString(parameterName);
    }

    /**
     * The Reader is the one the pooled statement returns. The handle does not wrap it, so its life
     * is tied to that statement, not to this handle.
     */
    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        return callable().getNCharacterStream(parameterIndex);
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException {
        return callable().getNCharacterStream(parameterName);
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        return callable().getCharacterStream(parameterIndex);
    }

    public Reader getCharacterStream(String parameterName) throws SQLException {
        return callable().getCharacterStream(parameterName);
    }

    public void setBlob(String parameterName, Blob x) throws SQLException {
        callable().setBlob(parameterName, x);
    }

    public void setClob(String parameterName, Clob x) throws SQLException {
        callable().setClob(parameterName, x);
    }

    public void setAsciiStream(String parameterName, InputStream x, long length)
            throws SQLException {
        callable().setAsciiStream(parameterName, x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, long length)
            throws SQLException {
        callable().setBinaryStream(parameterName, x, length);
    }

    public void setCharacterStream(String parameterName, Reader x, long length)
            throws SQLException {
        callable().setCharacterStream(parameterName, x, length);
    }

    /**
     * The setters without a length leave it to the pooled statement to read the stream to its end.
     */
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        callable().setAsciiStream(parameterName, x);
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        callable().setBinaryStream(parameterName, x);
    }

    public void setCharacterStream(String parameterName, Reader x) throws SQLException {
        callable().setCharacterStream(parameterName, x);
    }

    public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
        callable().setNCharacterStream(parameterName, x);
    }

    public void setClob(String parameterName, Reader x) throws SQLException {
        callable().setClob(parameterName, x);
    }

    public void setBlob(String parameterName, InputStream x) throws SQLException {
        callable().setBlob(parameterName, x);
    }

    public void setNClob(String parameterName, Reader x) throws SQLException {
        callable().setNClob(parameterName, x);
    }

    /**
     * Typed getObject from the JDBC 4.1 interface. The conversion to type, and the error for an
     * unsupported type, come from the pooled statement.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return callable().getObject(parameterIndex, type);
    }

    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return callable().getObject(parameterName, type);
    }

    /**
     * The SQLType overloads from here down belong to the JDBC 4.2 interface, so this class needs a
     * java.sql that declares SQLType.
     */
    public void setObject(String parameterName, Object x, SQLType targetSqlType, int scaleOrLength)
            throws SQLException {
        callable().setObject(parameterName, x, targetSqlType, scaleOrLength);
    }

    public void setObject(String parameterName, Object x, SQLType targetSqlType)
            throws SQLException {
        callable().setObject(parameterName, x, targetSqlType);
    }

    /**
     * The SQLType variants of registerOutParameter forward like the int-code ones. No SQLType is
     * mapped to an int code in the handle.
     */
    public void registerOutParameter(int parameterIndex, SQLType sqlType) throws SQLException {
        callable().registerOutParameter(parameterIndex, sqlType);
    }

    public void registerOutParameter(int parameterIndex, SQLType sqlType, int scale)
            throws SQLException {
        callable().registerOutParameter(parameterIndex, sqlType, scale);
    }

    public void registerOutParameter(int parameterIndex, SQLType sqlType, String typeName)
            throws SQLException {
        callable().registerOutParameter(parameterIndex, sqlType, typeName);
    }

    public void registerOutParameter(String parameterName, SQLType sqlType) throws SQLException {
        callable().registerOutParameter(parameterName, sqlType);
    }

    public void registerOutParameter(String parameterName, SQLType sqlType, int scale)
            throws SQLException {
        callable().registerOutParameter(parameterName, sqlType, scale);
    }

    public void registerOutParameter(String parameterName, SQLType sqlType, String typeName)
            throws SQLException {
        callable().registerOutParameter(parameterName, sqlType, typeName);
    }

}
