package hyperion.jdbc.informixbase;

import hyperion.informixutil.UtilTransliterator;

import java.io.InputStream;
import java.io.Reader;

/**
 * The value of one statement parameter: a BaseData with the java.sql.Types type it is to be sent
 * as (sqlType) and, for DECIMAL/NUMERIC values and out parameters, its scale. Stream values are
 * held as BaseInputStreamWrapper (binary, ASCII and Unicode streams) or BaseCharacterStreamWrapper
 * (Readers), so that the drivers can ask for their length.
 */
public class BaseParameter extends BaseData {

    /** The java.sql.Types type the value is sent as (or registered as, for out parameters). */
    public int sqlType;

    /** Scale of a DECIMAL/NUMERIC value or out parameter; -1 when not given. */
    public int scale = -1;

    /** The type name given with setNull or registerOutParameter, or null. */
    public String typeName;

    /** Transliterator the driver uses to send the characters of this value; the driver sets it. */
    public UtilTransliterator transliterator;

    /**
     * No connection is set; the driver fills in the fields later.
     */
    public BaseParameter() {
    }

    public BaseParameter(BaseConnection connection) {
        super(connection);
    }

    /**
     * @param type the type code of value (BaseData TYPE_ constants)
     * @param sqlType the java.sql.Types type the value is sent as
     */
    public BaseParameter(int type, Object value, int sqlType, BaseConnection connection) {
        super(connection);
        this.sqlType = sqlType;
        // sqlType is set before setData, so it is already in place while the value is stored.
        setData(type, value);
    }

    /**
     * As BaseData.setData, and a stream not yet wrapped is wrapped, its length unknown.
     */
    public void setData(int type, Object value) {
        // Bare streams get a wrapper of unknown length (-1) so that the drivers can always ask a
        // stream value for its length. An existing wrapper keeps its own length.
        switch (type) {
            case TYPE_BINARY_STREAM:
            case TYPE_ASCII_STREAM:
            case TYPE_UNICODE_STREAM:
            case TYPE_UCS2_STREAM:
                // A value that is not a stream, null included, is stored unchanged under the
                // stream type.
                if (value instanceof InputStream && !(value instanceof BaseInputStreamWrapper)) {
                    value = new BaseInputStreamWrapper((InputStream) value, -1, null);
                }
                break;
            case TYPE_CHARACTER_STREAM:
                if (value instanceof Reader && !(value instanceof BaseCharacterStreamWrapper)) {
                    value = new BaseCharacterStreamWrapper((Reader) value, -1, null);
                }
                break;
        }
        super.setData(type, value);
    }

    /**
     * A binary stream of the given length (-1 when unknown): at most length bytes are read from it.
     */
    public void setBinaryStream(InputStream value, long length) {
        // A null stream is stored as null with the stream type; only a real stream is wrapped with
        // the given length.
        setData(TYPE_BINARY_STREAM, value == null ? null
                : new BaseInputStreamWrapper(value, length, null));
    }

    /**
     * An ASCII stream of the given length (-1 when unknown).
     */
    public void setAsciiStream(InputStream value, long length) {
        setData(TYPE_ASCII_STREAM, value == null ? null
                : new BaseInputStreamWrapper(value, length, null));
    }

    /**
     * A Reader of the given length in characters (-1 when unknown).
     */
    public void setCharacterStreamReader(Reader value, long length) {
        // Here the length counts characters, not bytes.
        setData(TYPE_CHARACTER_STREAM, value == null ? null
                : new BaseCharacterStreamWrapper(value, length, null));
    }
}
