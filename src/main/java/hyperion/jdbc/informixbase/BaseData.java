package hyperion.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One value as the drivers hand it over and the statements and result sets read it: a type code
 * (the TYPE_ constants below), the value as the Java object of that type, and a null flag.
 * <p>
 * The converting getters (getString, getInteger, ...) follow the JDBC conversion tables: a
 * conversion the tables do not allow, or one that fails for the value at hand, raises the
 * conversion errors of BaseLocalMessages (UNSUPPORTED_CONVERSION, CONVERSION_FAILED,
 * NUMERIC_OVERFLOW, INVALID_DATETIME_VALUE). A null value gives null, 0 or false. Dates and
 * times are made in the default time zone; a result set applies a Calendar afterwards.
 * <p>
 * The ...NoConvert getters return the value when it already is of the asked type and otherwise
 * convert it as far as possible, giving null, 0 or false instead of an error.
 */
public class BaseData {

    /** No value or unknown type (null). */
    public static final int TYPE_NULL = 0;
    /** Byte. */
    public static final int TYPE_BYTE = 1;
    /** byte[]. */
    public static final int TYPE_BYTES = 2;
    /** Short (also TINYINT and unsigned one-byte values). */
    public static final int TYPE_SHORT = 3;
    /** Integer. */
    public static final int TYPE_INTEGER = 4;
    /** Long. */
    public static final int TYPE_LONG = 5;
    /** Float. */
    public static final int TYPE_FLOAT = 6;
    /** Double. */
    public static final int TYPE_DOUBLE = 7;
    /** BigDecimal. */
    public static final int TYPE_BIGDECIMAL = 8;
    /** Boolean. */
    public static final int TYPE_BOOLEAN = 9;
    /** String. */
    public static final int TYPE_STRING = 10;
    /** java.sql.Date. */
    public static final int TYPE_DATE = 11;
    /** java.sql.Time. */
    public static final int TYPE_TIME = 12;
    /** BaseTimestamp (a java.sql.Timestamp given to setData is turned into one). */
    public static final int TYPE_TIMESTAMP = 13;
    /** InputStream of binary data (a BaseInputStreamWrapper in parameters). */
    public static final int TYPE_BINARY_STREAM = 14;
    /** InputStream of ASCII (ISO 8859-1) characters (a BaseInputStreamWrapper in parameters). */
    public static final int TYPE_ASCII_STREAM = 15;
    /** InputStream of two-byte Unicode characters, high byte first. */
    public static final int TYPE_UNICODE_STREAM = 16;
    /**
     * InputStream of UCS-2 characters, low byte first (as UtilTransliterator's
     * decodeAsUCS2ByteStream writes them).
     */
    public static final int TYPE_UCS2_STREAM = 17;
    /** Reader (a BaseCharacterStreamWrapper in parameters). */
    public static final int TYPE_CHARACTER_STREAM = 18;
    /** BaseImplBlob or java.sql.Blob. */
    public static final int TYPE_BLOB = 19;
    /** BaseImplClob or java.sql.Clob. */
    public static final int TYPE_CLOB = 20;
    /** Any other Java object (setObject with a class that has no type of its own). */
    public static final int TYPE_OBJECT = 21;

    /**
     * Native date and time bytes of the TDS protocol (big-endian, day 0 = January 1 1900), given
     * to setData as byte[] and held as TYPE_TIMESTAMP, TYPE_DATE or TYPE_TIME from then on:
     * datetime (4-byte days, 4-byte 300ths of a second), smalldatetime (2-byte days, 2-byte
     * minutes), date (4-byte days), time (4-byte 300ths of a second).
     */
    public static final int TYPE_TDS_DATETIME = 104;
    public static final int TYPE_TDS_SMALLDATETIME = 105;
    public static final int TYPE_TDS_DATE = 106;
    public static final int TYPE_TDS_TIME = 107;

    /**
     * A date, time or timestamp as the server wrote it as text (yyyy-mm-dd, hh:mm:ss,
     * yyyy-mm-dd hh:mm:ss[.f]): held as a String; getString gives the text, getObject the
     * java.sql value.
     */
    public static final int TYPE_NATIVE_DATE_STRING = 204;
    public static final int TYPE_NATIVE_TIME_STRING = 205;
    public static final int TYPE_NATIVE_TIMESTAMP_STRING = 206;

    /**
     * ASCII stream bytes are decoded and encoded as ISO 8859-1, one byte per character.
     */
    private static final Charset ASCII = StandardCharsets.ISO_8859_1;
    private static final Charset UNICODE = StandardCharsets.UTF_16BE;
    private static final Charset UCS2 = StandardCharsets.UTF_16LE;

    /**
     * The year may be negative and has 1 to 4 digits. The time part, after a blank or 'T', needs
     * hours and minutes; seconds and the fraction are optional. Only the first 9 fraction digits
     * are captured, and further digits are matched and dropped, not rounded.
     */
    private static final Pattern TIMESTAMP_PATTERN = Pattern.compile(
            "(-?\\d{1,4})-(\\d{1,2})-(\\d{1,2})"
            + "(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:\\.(\\d{0,9})\\d*)?)?)?");
    private static final Pattern TIME_PATTERN = Pattern.compile(
            "(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:\\.(\\d{0,9})\\d*)?)?");

    /** The type code of the value (TYPE_ constants). */
    public int type;

    /** True when the value is SQL NULL. */
    public boolean isNull = true;

    /** The connection the value belongs to; may be null. */
    public BaseConnection connection;

    /** The value, an object of the Java class that goes with type. */
    protected Object data;

    /** A stream value once read to its end: byte[] for the byte streams, String for Readers. */
    private Object streamContents;

    public BaseData() {
    }

    public BaseData(BaseConnection connection) {
        this.connection = connection;
    }

    /**
     * A value whose type is taken from its Java class (see setData(Object)).
     */
    public BaseData(Object value, BaseConnection connection) {
        this.connection = connection;
        setData(value);
    }

    public BaseData(int type, Object value, BaseConnection connection) {
        this.connection = connection;
        setData(type, value);
    }

    // ------------------------------------------------------------------ setters

    /**
     * Sets the value and its type code. A null value makes the data SQL NULL of that type.
     * TDS native date bytes (104 to 107) are decoded here, a java.sql.Timestamp or
     * java.util.Date given as TYPE_TIMESTAMP becomes a BaseTimestamp, a BigInteger given as
     * TYPE_BIGDECIMAL becomes a BigDecimal.
     */
    public void setData(int type, Object value) {
        // Cleared first, so bytes or text cached from an earlier stream value never answer for the
        // new one.
        streamContents = null;
        if (value != null) {
            switch (type) {
                case TYPE_TDS_DATETIME:
                case TYPE_TDS_SMALLDATETIME:
                case TYPE_TDS_DATE:
                case TYPE_TDS_TIME:
                    if (value instanceof byte[]) {
                        // setTDSDateTime calls setData again with the decoded TYPE_TIMESTAMP,
                        // TYPE_DATE or TYPE_TIME value. Returning here keeps the TDS code and the
                        // raw bytes from overwriting that value.
                        setTDSDateTime(type, (byte[]) value);
                        return;
                    }
                    break;
                case TYPE_TIMESTAMP:
                    // Timestamp extends java.util.Date, so it must be tested first to reach its
                    // own BaseTimestamp constructor.
                    if (value instanceof Timestamp) {
                        value = new BaseTimestamp((Timestamp) value);
                    } else if (value instanceof java.util.Date) {
                        value = new BaseTimestamp((java.util.Date) value, null);
                    }
                    break;
                case TYPE_BIGDECIMAL:
                    if (value instanceof BigInteger) {
                        value = new BigDecimal((BigInteger) value);
                    }
                    break;
            }
        }
        this.type = type;
        this.data = value;
        this.isNull = value == null;
    }

    /**
     * Sets the value, taking its type from its Java class: String, Byte, Short, Integer, Long,
     * Float, Double, BigDecimal (and BigInteger), Boolean, byte[], java.sql.Date, Time,
     * Timestamp/BaseTimestamp (and other java.util.Date), InputStream, Reader, Blob/BaseImplBlob,
     * Clob/BaseImplClob; anything else is TYPE_OBJECT. Null gives SQL NULL of TYPE_NULL.
     */
    public void setData(Object value) {
        setData(typeOf(value), value);
    }

    /**
     * The type code that setData(Object) gives a value of this class.
     */
    public static int typeOf(Object value) {
        if (value == null) {
            return TYPE_NULL;
        } else if (value instanceof String) {
            return TYPE_STRING;
        } else if (value instanceof Integer) {
            return TYPE_INTEGER;
        } else if (value instanceof Short) {
            return TYPE_SHORT;
        } else if (value instanceof Byte) {
            return TYPE_BYTE;
        } else if (value instanceof Long) {
            return TYPE_LONG;
        } else if (value instanceof Float) {
            return TYPE_FLOAT;
        } else if (value instanceof Double) {
            return TYPE_DOUBLE;
        } else if (value instanceof BigDecimal || value instanceof BigInteger) {
            return TYPE_BIGDECIMAL;
        } else if (value instanceof Boolean) {
            return TYPE_BOOLEAN;
        } else if (value instanceof byte[]) {
            return TYPE_BYTES;
        } else if (value instanceof Date) {
            return TYPE_DATE;
        } else if (value instanceof Time) {
            return TYPE_TIME;
        } else if (value instanceof BaseTimestamp || value instanceof java.util.Date) {
            return TYPE_TIMESTAMP;
        } else if (value instanceof InputStream) {
            return TYPE_BINARY_STREAM;
        } else if (value instanceof Reader) {
            return TYPE_CHARACTER_STREAM;
        } else if (value instanceof Blob || value instanceof BaseImplBlob) {
            return TYPE_BLOB;
        } else if (value instanceof Clob || value instanceof BaseImplClob) {
            return TYPE_CLOB;
        }
        return TYPE_OBJECT;
    }

    /**
     * Makes the value SQL NULL with the given type code.
     */
    public void setNull(int type) {
        setData(type, null);
    }

    public void setString(String value) {
        setData(TYPE_STRING, value);
    }

    /**
     * A value given as text in the server's own format; type is one of the TYPE_NATIVE_
     * codes (or TYPE_STRING).
     */
    public void setNativeString(String value, int type) {
        setData(type, value);
    }

    public void setByte(byte value) {
        setData(TYPE_BYTE, Byte.valueOf(value));
    }

    public void setShort(short value) {
        setData(TYPE_SHORT, Short.valueOf(value));
    }

    public void setInteger(int value) {
        setData(TYPE_INTEGER, Integer.valueOf(value));
    }

    public void setLong(long value) {
        setData(TYPE_LONG, Long.valueOf(value));
    }

    public void setFloat(float value) {
        setData(TYPE_FLOAT, Float.valueOf(value));
    }

    public void setDouble(double value) {
        setData(TYPE_DOUBLE, Double.valueOf(value));
    }

    public void setBigDecimal(BigDecimal value) {
        setData(TYPE_BIGDECIMAL, value);
    }

    public void setBoolean(boolean value) {
        setData(TYPE_BOOLEAN, Boolean.valueOf(value));
    }

    public void setBytes(byte[] value) {
        setData(TYPE_BYTES, value);
    }

    public void setDate(Date value) {
        setData(TYPE_DATE, value);
    }

    public void setTime(Time value) {
        setData(TYPE_TIME, value);
    }

    public void setTimestamp(BaseTimestamp value) {
        setData(TYPE_TIMESTAMP, value);
    }

    public void setBinaryStream(InputStream value) {
        setData(TYPE_BINARY_STREAM, value);
    }

    public void setAsciiStream(InputStream value) {
        setData(TYPE_ASCII_STREAM, value);
    }

    public void setCharacterStreamReader(Reader value) {
        setData(TYPE_CHARACTER_STREAM, value);
    }

    public void setBlob(Object value) {
        setData(TYPE_BLOB, value);
    }

    public void setClob(Object value) {
        setData(TYPE_CLOB, value);
    }

    // ------------------------------------------------------------------ plain access

    /** The value as held, without conversion (null for SQL NULL). */
    public Object getObject() {
        return data;
    }

    public int getType() {
        return type;
    }

    public boolean isNull() {
        return isNull;
    }

    // ------------------------------------------------------------------ converting getters

    /**
     * The value as text. Numbers give their Java text (BigDecimal without exponent), booleans
     * "1" or "0", binary values hexadecimal digits, dates and times the JDBC escape forms.
     * maxLength, when above 0, cuts character and binary values to that many characters or bytes.
     */
    public String getString(int maxLength, BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        // Any String is given as held, whatever the type code, so the server's date and time texts
        // come out unchanged.
        if (data instanceof String) {
            return cut((String) data, maxLength);
        }
        switch (type) {
            case TYPE_BYTES:
            case TYPE_BINARY_STREAM:
            case TYPE_BLOB:
                // maxLength counts bytes before the hex encoding, so maxLength 4 gives up to 8 hex
                // digits.
                return toHex(getBytes(maxLength, exceptions));
            case TYPE_ASCII_STREAM:
            case TYPE_UNICODE_STREAM:
            case TYPE_UCS2_STREAM:
            case TYPE_CHARACTER_STREAM:
            case TYPE_CLOB:
                return cut(getText(exceptions), maxLength);
            default:
                if (data instanceof byte[]) {
                    return toHex(cut((byte[]) data, maxLength));
                }
                if (data instanceof Boolean) {
                    return ((Boolean) data).booleanValue() ? "1" : "0";
                }
                if (data instanceof BigDecimal) {
                    // toPlainString avoids an exponent: 1E+3 comes out as 1000.
                    return ((BigDecimal) data).toPlainString();
                }
                return data.toString();
        }
    }

    public boolean getBoolean(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return false;
        }
        if (data instanceof Boolean) {
            return ((Boolean) data).booleanValue();
        }
        if (isText()) {
            String s = getText(exceptions).trim();
            if (s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t")
                    || s.equalsIgnoreCase("y") || s.equalsIgnoreCase("yes")) {
                return true;
            }
            if (s.equals("0") || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("f")
                    || s.equalsIgnoreCase("n") || s.equalsIgnoreCase("no")) {
                return false;
            }
        }
        // Text outside both word lists is not yet an error: it falls through to getNumber, so "2"
        // gives true and "abc" a conversion error. A stream read above is served from its cache
        // here.
        Number n = getNumber(exceptions, "boolean");
        if (n instanceof BigDecimal) {
            return ((BigDecimal) n).signum() != 0;
        }
        if (n instanceof Double || n instanceof Float) {
            return n.doubleValue() != 0;
        }
        return n.longValue() != 0;
    }

    public byte getByte(BaseExceptions exceptions) throws SQLException {
        return (byte) getIntegral(exceptions, Byte.MIN_VALUE, Byte.MAX_VALUE, "byte");
    }

    public short getShort(BaseExceptions exceptions) throws SQLException {
        return (short) getIntegral(exceptions, Short.MIN_VALUE, Short.MAX_VALUE, "short");
    }

    public int getInteger(BaseExceptions exceptions) throws SQLException {
        return (int) getIntegral(exceptions, Integer.MIN_VALUE, Integer.MAX_VALUE, "int");
    }

    public long getLong(BaseExceptions exceptions) throws SQLException {
        return getIntegral(exceptions, Long.MIN_VALUE, Long.MAX_VALUE, "long");
    }

    public float getFloat(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return 0;
        }
        Number n = getNumber(exceptions, "float");
        if (n instanceof Float) {
            return n.floatValue();
        }
        double d = n.doubleValue();
        // A finite double beyond the float range overflows instead of becoming infinity; NaN
        // passes on as NaN.
        if (!Double.isNaN(d) && !Double.isInfinite(d) && Math.abs(d) > Float.MAX_VALUE) {
            throw overflow(exceptions);
        }
        // An infinite double that comes from a BigDecimal too large for a double overflows. Only a
        // held Double infinity passes on as a float infinity.
        if (Double.isInfinite(d) && !(n instanceof Double)) {
            throw overflow(exceptions);
        }
        return (float) d;
    }

    public double getDouble(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return 0;
        }
        Number n = getNumber(exceptions, "double");
        if (n instanceof Float) {
            // the float's shortest decimal text, so 0.1f gives 0.1 and not 0.10000000149...
            return Double.parseDouble(n.toString());
        }
        double d = n.doubleValue();
        // A BigDecimal beyond the double range gives infinity from doubleValue and counts as an
        // overflow. A held Double infinity is returned as is.
        if (Double.isInfinite(d) && n instanceof BigDecimal) {
            throw overflow(exceptions);
        }
        return d;
    }

    public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        Number n = getNumber(exceptions, "BigDecimal");
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw failed(exceptions, String.valueOf(d), "BigDecimal");
            }
            // A Float goes through its shortest text, so 0.1f gives 0.1. A Double goes through
            // BigDecimal.valueOf, which uses the double's text form too.
            return n instanceof Float ? new BigDecimal(n.toString()) : BigDecimal.valueOf(d);
        }
        return BigDecimal.valueOf(n.longValue());
    }

    /**
     * The date (at midnight, default time zone) of a DATE or TIMESTAMP value or of a text in the
     * JDBC date or timestamp escape form.
     */
    public Date getDate(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        if (data instanceof Date) {
            return (Date) data;
        }
        if (data instanceof BaseTimestamp) {
            return ((BaseTimestamp) data).getDate(null);
        }
        if (data instanceof Timestamp) {
            return new BaseTimestamp((Timestamp) data).getDate(null);
        }
        if (isText()) {
            // parseTimestamp is static and cannot fall back to the connection's exceptions, so
            // that fallback is applied here.
            return parseTimestamp(getText(exceptions), exceptions(exceptions)).getDate(null);
        }
        throw unsupported(exceptions, "Date");
    }

    /**
     * The time of day (on January 1 1970, default time zone) of a TIME or TIMESTAMP value or of a
     * text in the JDBC time or timestamp escape form.
     */
    public Time getTime(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        if (data instanceof Time) {
            return (Time) data;
        }
        if (data instanceof BaseTimestamp) {
            return ((BaseTimestamp) data).getTime(null);
        }
        if (data instanceof Timestamp) {
            return new BaseTimestamp((Timestamp) data).getTime(null);
        }
        if (isText()) {
            // The plain time form is tried first; a full timestamp text gives its time part.
            String s = getText(exceptions).trim();
            BaseTimestamp t = parseTime(s);
            if (t == null) {
                t = parseTimestamp(s, exceptions(exceptions));
            }
            return t.getTime(null);
        }
        throw unsupported(exceptions, "Time");
    }

    /**
     * The value as a BaseTimestamp (a result set makes a java.sql.Timestamp of it with
     * getTimestamp(Calendar)): TIMESTAMP as is, DATE at midnight, TIME on January 1 1970, text in
     * the JDBC timestamp, date or time escape form.
     */
    public BaseTimestamp getTimestamp(BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        if (data instanceof BaseTimestamp) {
            return (BaseTimestamp) data;
        }
        if (data instanceof Timestamp) {
            return new BaseTimestamp((Timestamp) data);
        }
        if (data instanceof Date || data instanceof Time) {
            return new BaseTimestamp((java.util.Date) data, null);
        }
        if (isText()) {
            String s = getText(exceptions).trim();
            // A bare time text gives that time on January 1 1970.
            BaseTimestamp t = parseTime(s);
            return t != null ? t : parseTimestamp(s, exceptions(exceptions));
        }
        throw unsupported(exceptions, "Timestamp");
    }

    /**
     * The bytes of a binary value (BYTES, binary stream, BLOB), cut to maxLength when that is
     * above 0. Text values are refused.
     */
    public byte[] getBytes(int maxLength, BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        byte[] b;
        // A byte[] is taken as TYPE_BYTES whatever the type code, e.g. a byte array held as
        // TYPE_OBJECT.
        switch (data instanceof byte[] ? TYPE_BYTES : type) {
            case TYPE_BYTES:
                b = (byte[]) data;
                break;
            case TYPE_BINARY_STREAM:
                b = getStreamBytes(exceptions);
                break;
            case TYPE_STRING:
                b = ((String) data).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                break;
            case TYPE_BLOB: {
                Blob blob = toBlob();
                long len = blob.length();
                if (maxLength > 0 && len > maxLength) {
                    len = maxLength;
                }
                // Blob positions start at 1. An empty Blob gives an empty array without calling
                // getBytes.
                return len == 0 ? new byte[0] : blob.getBytes(1, (int) len);
            }
            default:
                throw unsupported(exceptions, "byte[]");
        }
        if (maxLength > 0 && b.length > maxLength) {
            byte[] c = new byte[maxLength];
            System.arraycopy(b, 0, c, 0, maxLength);
            return c;
        }
        return b;
    }

    /**
     * A stream over a binary value (BYTES, binary stream, BLOB), at most maxLength bytes when
     * that is above 0. A converted value comes as a BaseInputStreamWrapper of known length.
     */
    public InputStream getBinaryStream(int maxLength, BaseConnection connection,
            BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        switch (type) {
            case TYPE_BINARY_STREAM:
                // While the stream is unread, the held stream itself is handed out (limited when
                // maxLength is above 0), so reading it uses up the value. Once a getter has read
                // it into streamContents, the cached bytes are served instead.
                if (streamContents == null) {
                    return limit((InputStream) data, maxLength, exceptions);
                }
                // fall through: the stream was read already
            case TYPE_BYTES:
                // getBytes cuts to maxLength; for a binary stream already read it serves the
                // cached bytes.
                return new BaseInputStreamWrapper(getBytes(maxLength, exceptions), exceptions);
            case TYPE_BLOB: {
                Blob blob = toBlob();
                long len = blob.length();
                if (maxLength > 0 && len > maxLength) {
                    len = maxLength;
                }
                return new BaseInputStreamWrapper(blob.getBinaryStream(), len, exceptions);
            }
            default:
                throw unsupported(exceptions, "InputStream");
        }
    }

    /**
     * A stream of ASCII (ISO 8859-1) characters over a character value, or of the bytes of a
     * binary value; at most maxLength bytes when that is above 0.
     */
    public InputStream getAsciiStream(int maxLength, BaseConnection connection,
            BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        switch (type) {
            case TYPE_ASCII_STREAM:
                if (streamContents == null) {
                    return limit((InputStream) data, maxLength, exceptions);
                }
                // An ASCII stream already read is served from its cached bytes, cut to maxLength
                // bytes.
                return new BaseInputStreamWrapper(cut((byte[]) streamContents, maxLength),
                        exceptions);
            case TYPE_BYTES:
            case TYPE_BINARY_STREAM:
            case TYPE_BLOB:
                return getBinaryStream(maxLength, connection, exceptions);
            default:
                if (isText()) {
                    // The text is cut by characters before encoding. ISO 8859-1 gives one byte per
                    // character, so there are at most maxLength bytes; characters outside it
                    // become the charset's replacement byte.
                    byte[] b = cut(getText(exceptions), maxLength).getBytes(ASCII);
                    return new BaseInputStreamWrapper(b, exceptions);
                }
                throw unsupported(exceptions, "AsciiStream");
        }
    }

    /**
     * A stream of two-byte Unicode characters (high byte first) over a character value.
     */
    public InputStream getUnicodeStream(int maxLength, BaseConnection connection,
            BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        if (!isText()) {
            throw unsupported(exceptions, "UnicodeStream");
        }
        // maxLength counts characters, each giving two bytes, so maxLength 10 gives at most 20
        // bytes.
        byte[] b = cut(getText(exceptions), maxLength).getBytes(UNICODE);
        return new BaseInputStreamWrapper(b, exceptions);
    }

    /**
     * A Reader over a character value (or over the hexadecimal text of a binary value); at most
     * maxLength characters when that is above 0. A converted value comes as a
     * BaseCharacterStreamWrapper.
     */
    public Reader getCharacterStreamReader(int maxLength, BaseConnection connection,
            BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        switch (type) {
            case TYPE_CHARACTER_STREAM:
                if (streamContents == null) {
                    Reader r = (Reader) data;
                    // A Reader that already is a BaseCharacterStreamWrapper is returned as is when
                    // no limit applies. Any other Reader, or any limit, gets a new wrapper, with
                    // -1 meaning no limit.
                    if (maxLength > 0 || !(r instanceof BaseCharacterStreamWrapper)) {
                        return new BaseCharacterStreamWrapper(r, maxLength > 0 ? maxLength : -1,
                                exceptions);
                    }
                    return r;
                }
                break;
            case TYPE_ASCII_STREAM:
            case TYPE_UNICODE_STREAM:
            case TYPE_UCS2_STREAM:
                if (streamContents == null) {
                    // The byte streams are decoded with the charset of their type: ISO 8859-1,
                    // UTF-16BE or UTF-16LE.
                    Reader r = new InputStreamReader((InputStream) data, charset(type));
                    return new BaseCharacterStreamWrapper(r, maxLength > 0 ? maxLength : -1,
                            exceptions);
                }
                break;
            case TYPE_CLOB: {
                Clob clob = toClob();
                long len = clob.length();
                if (maxLength > 0 && len > maxLength) {
                    len = maxLength;
                }
                return new BaseCharacterStreamWrapper(clob.getCharacterStream(), len, exceptions);
            }
            default:
                if (!isText() && type != TYPE_BYTES && type != TYPE_BINARY_STREAM
                        && type != TYPE_BLOB) {
                    throw unsupported(exceptions, "Reader");
                }
                break;
        }
        // Reached for text, for binary values (as hexadecimal text), and for streams already read,
        // whose text getString takes from streamContents.
        String s = getString(maxLength, exceptions);
        return new BaseCharacterStreamWrapper(new StringReader(s), s.length(), exceptions);
    }

    /**
     * A java.sql.Blob over a BLOB value (a BaseBlob over a BaseImplBlob); binary values are
     * turned into a Blob held in memory.
     */
    public Blob getBlob(BaseConnection connection, BaseExceptions exceptions)
            throws SQLException {
        if (isNull) {
            return null;
        }
        switch (type) {
            case TYPE_BLOB:
                return toBlob();
            case TYPE_BYTES:
            case TYPE_BINARY_STREAM:
                // The whole value is copied into memory; -1 means no cut.
                return new BaseBlob(new BaseImplBlobEmulated(exceptions(exceptions),
                        getBytes(-1, exceptions)));
            default:
                throw unsupported(exceptions, "Blob");
        }
    }

    /**
     * A java.sql.Clob over a CLOB value (a BaseClob over a BaseImplClob); character values are
     * turned into a Clob held in memory.
     */
    public Clob getClob(BaseConnection connection, BaseExceptions exceptions)
            throws SQLException {
        if (isNull) {
            return null;
        }
        if (type == TYPE_CLOB) {
            return toClob();
        }
        if (isText()) {
            return new BaseClob(new BaseImplClobEmulated(exceptions(exceptions),
                    getText(exceptions)));
        }
        throw unsupported(exceptions, "Clob");
    }

    /**
     * The value as the Java object that JDBC's getObject gives for its type: Integer for BYTE,
     * SHORT and INTEGER, Long, Float, Double, BigDecimal, Boolean, String (also for the
     * character streams), byte[] (also for the binary stream), java.sql.Date, Time, Timestamp,
     * Blob, Clob. maxLength cuts character and binary values.
     */
    public Object getObject(int maxLength, BaseExceptions exceptions) throws SQLException {
        if (isNull) {
            return null;
        }
        switch (type) {
            case TYPE_BYTE:
            case TYPE_SHORT:
                // BYTE and SHORT are widened to Integer, as the JDBC getObject table gives for
                // TINYINT and SMALLINT.
                return Integer.valueOf(((Number) data).intValue());
            case TYPE_INTEGER:
            case TYPE_LONG:
            case TYPE_FLOAT:
            case TYPE_DOUBLE:
            case TYPE_BIGDECIMAL:
            case TYPE_BOOLEAN:
            case TYPE_DATE:
            case TYPE_TIME:
            case TYPE_OBJECT:
                return data;
            case TYPE_TIMESTAMP:
                // A null Calendar: the timestamp is made in the default time zone.
                return getTimestamp(exceptions).getTimestamp(null);
            case TYPE_BYTES:
            case TYPE_BINARY_STREAM:
                return getBytes(maxLength, exceptions);
            case TYPE_STRING:
            case TYPE_ASCII_STREAM:
            case TYPE_UNICODE_STREAM:
            case TYPE_UCS2_STREAM:
            case TYPE_CHARACTER_STREAM:
                return getString(maxLength, exceptions);
            case TYPE_BLOB:
                return toBlob();
            case TYPE_CLOB:
                return toClob();
            case TYPE_NATIVE_DATE_STRING:
                return getDate(exceptions);
            case TYPE_NATIVE_TIME_STRING:
                return getTime(exceptions);
            case TYPE_NATIVE_TIMESTAMP_STRING:
                return getTimestamp(exceptions).getTimestamp(null);
            default:
                return data;
        }
    }

    /**
     * The value converted to the Java object of the given type code (as getObject(int,
     * BaseExceptions) gives it for a value of that type): a result set passes
     * mapJDBCTypeToJavaObjectType of the column's java.sql.Types type, so that e.g. an INTEGER
     * column that the driver handed over as text still gives an Integer.
     */
    public Object getObject(int asType, int maxLength, BaseExceptions exceptions)
            throws SQLException {
        if (isNull) {
            return null;
        }
        switch (asType) {
            case TYPE_BYTE:
            case TYPE_SHORT:
            case TYPE_INTEGER:
                // TINYINT and SMALLINT map to TYPE_SHORT; like getObject, they give an Integer,
                // range-checked as int.
                return Integer.valueOf(getInteger(exceptions));
            case TYPE_LONG:
                return Long.valueOf(getLong(exceptions));
            case TYPE_FLOAT:
                return Float.valueOf(getFloat(exceptions));
            case TYPE_DOUBLE:
                return Double.valueOf(getDouble(exceptions));
            case TYPE_BIGDECIMAL:
                return getBigDecimal(exceptions);
            case TYPE_BOOLEAN:
                return Boolean.valueOf(getBoolean(exceptions));
            case TYPE_STRING:
            case TYPE_ASCII_STREAM:
            case TYPE_UNICODE_STREAM:
            case TYPE_UCS2_STREAM:
            case TYPE_CHARACTER_STREAM:
                return getString(maxLength, exceptions);
            case TYPE_DATE:
                return getDate(exceptions);
            case TYPE_TIME:
                return getTime(exceptions);
            case TYPE_TIMESTAMP:
                return getTimestamp(exceptions).getTimestamp(null);
            case TYPE_BYTES:
            case TYPE_BINARY_STREAM:
                return getBytes(maxLength, exceptions);
            case TYPE_BLOB:
                return getBlob(connection, exceptions);
            case TYPE_CLOB:
                return getClob(connection, exceptions);
            default:
                return getObject(maxLength, exceptions);
        }
    }

    // ------------------------------------------------------------------ NoConvert getters

    public String getStringNoConvert() {
        // setData sets isNull from whether the value is null, so a null data here means SQL NULL.
        if (data instanceof String || data == null) {
            return (String) data;
        }
        try {
            // -1 means no cut. A null BaseExceptions falls back to the connection's, and any
            // conversion error becomes null.
            return getString(-1, null);
        } catch (SQLException e) {
            return null;
        }
    }

    public boolean getBooleanNoConvert() {
        if (data instanceof Boolean) {
            return ((Boolean) data).booleanValue();
        }
        try {
            return getBoolean(null);
        } catch (SQLException e) {
            return false;
        }
    }

    public int getIntegerNoConvert() {
        if (data instanceof Integer) {
            return ((Integer) data).intValue();
        }
        try {
            return getInteger(null);
        } catch (SQLException e) {
            return 0;
        }
    }

    public long getLongNoConvert() {
        if (data instanceof Long) {
            return ((Long) data).longValue();
        }
        try {
            return getLong(null);
        } catch (SQLException e) {
            return 0;
        }
    }

    public byte[] getBytesNoConvert() {
        if (data instanceof byte[] || data == null) {
            return (byte[]) data;
        }
        try {
            return getBytes(-1, null);
        } catch (SQLException e) {
            return null;
        }
    }

    public Date getDateNoConvert() {
        if (data instanceof Date || data == null) {
            return (Date) data;
        }
        try {
            return getDate(null);
        } catch (SQLException e) {
            return null;
        }
    }

    public InputStream getBinaryStreamNoConvert() {
        // && binds tighter than ||. The held stream is returned while it is unread, and null when
        // the value is null; a stream already read is served from its cached bytes instead.
        if (data instanceof InputStream && streamContents == null || data == null) {
            return (InputStream) data;
        }
        try {
            return getBinaryStream(-1, connection, null);
        } catch (SQLException e) {
            return null;
        }
    }

    public Reader getCharacterStreamReaderNoConvert() {
        // Same rule as for the binary stream: a Reader already read is served from its cached
        // text.
        if (data instanceof Reader && streamContents == null || data == null) {
            return (Reader) data;
        }
        try {
            return getCharacterStreamReader(-1, connection, null);
        } catch (SQLException e) {
            return null;
        }
    }

    public Blob getBlobNoConvert() {
        if (data instanceof Blob || data == null) {
            return (Blob) data;
        }
        // A BaseImplBlob that is not itself a Blob is wrapped in a BaseBlob.
        if (data instanceof BaseImplBlob) {
            return new BaseBlob((BaseImplBlob) data);
        }
        try {
            return getBlob(connection, null);
        } catch (SQLException e) {
            return null;
        }
    }

    public Clob getClobNoConvert() {
        if (data instanceof Clob || data == null) {
            return (Clob) data;
        }
        // A BaseImplClob that is not itself a Clob is wrapped in a BaseClob.
        if (data instanceof BaseImplClob) {
            return new BaseClob((BaseImplClob) data);
        }
        try {
            return getClob(connection, null);
        } catch (SQLException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ static helpers

    /**
     * True for the java.sql.Types whose length, precision or scale varies per column or
     * parameter (character, binary, decimal and LOB types).
     */
    public static boolean isVariableLengthType(int sqlType) {
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.BLOB:
            case Types.CLOB:
            case Types.NCLOB:
                return true;
            default:
                return false;
        }
    }

    /**
     * The type code (TYPE_ constants) of the Java object that goes with a java.sql.Types value.
     */
    public static int mapJDBCTypeToJavaObjectType(int sqlType) {
        // FLOAT maps to double like DOUBLE, while REAL maps to float.
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return TYPE_BOOLEAN;
            case Types.TINYINT:
            case Types.SMALLINT:
                return TYPE_SHORT;
            case Types.INTEGER:
                return TYPE_INTEGER;
            case Types.BIGINT:
                return TYPE_LONG;
            case Types.REAL:
                return TYPE_FLOAT;
            case Types.FLOAT:
            case Types.DOUBLE:
                return TYPE_DOUBLE;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return TYPE_BIGDECIMAL;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.ROWID:
            case Types.SQLXML:
                return TYPE_STRING;
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
                return TYPE_CHARACTER_STREAM;
            case Types.BINARY:
            case Types.VARBINARY:
                return TYPE_BYTES;
            case Types.LONGVARBINARY:
                return TYPE_BINARY_STREAM;
            case Types.DATE:
                return TYPE_DATE;
            case Types.TIME:
                return TYPE_TIME;
            case Types.TIMESTAMP:
                return TYPE_TIMESTAMP;
            case Types.BLOB:
                return TYPE_BLOB;
            case Types.CLOB:
            case Types.NCLOB:
                return TYPE_CLOB;
            case Types.NULL:
                return TYPE_NULL;
            default:
                return TYPE_OBJECT;
        }
    }

    /**
     * A name for a type code, for messages.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case TYPE_NULL: return "NULL";
            case TYPE_BYTE: return "byte";
            case TYPE_BYTES: return "byte[]";
            case TYPE_SHORT: return "short";
            case TYPE_INTEGER: return "int";
            case TYPE_LONG: return "long";
            case TYPE_FLOAT: return "float";
            case TYPE_DOUBLE: return "double";
            case TYPE_BIGDECIMAL: return "BigDecimal";
            case TYPE_BOOLEAN: return "boolean";
            case TYPE_STRING: return "String";
            case TYPE_DATE:
            // The server's date and time texts share the names of their java.sql types in
            // messages.
            case TYPE_NATIVE_DATE_STRING: return "Date";
            case TYPE_TIME:
            case TYPE_NATIVE_TIME_STRING: return "Time";
            case TYPE_TIMESTAMP:
            case TYPE_NATIVE_TIMESTAMP_STRING: return "Timestamp";
            case TYPE_BINARY_STREAM: return "InputStream";
            case TYPE_ASCII_STREAM: return "AsciiStream";
            case TYPE_UNICODE_STREAM:
            case TYPE_UCS2_STREAM: return "UnicodeStream";
            case TYPE_CHARACTER_STREAM: return "Reader";
            case TYPE_BLOB: return "Blob";
            case TYPE_CLOB: return "Clob";
            default: return "Object";
        }
    }

    /**
     * Parses a text in the JDBC timestamp escape form yyyy-mm-dd[ hh:mm[:ss[.f...]]] (a 'T' may
     * stand for the blank).
     */
    public static BaseTimestamp parseTimestamp(String s, BaseExceptions exceptions)
            throws SQLException {
        Matcher m = TIMESTAMP_PATTERN.matcher(s.trim());
        if (m.matches()) {
            int year = Integer.parseInt(m.group(1));
            int month = Integer.parseInt(m.group(2));
            int day = Integer.parseInt(m.group(3));
            int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
            int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
            int second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
            int nanos = nanos(m.group(7));
            // Fields are checked against fixed ranges only: month 1 to 12, day 1 to 31, hour up to
            // 23, minute and second up to 59. The pattern allows no sign on them.
            if (month >= 1 && month <= 12 && day >= 1 && day <= 31 && hour <= 23 && minute <= 59
                    && second <= 59) {
                // month - 1 because BaseTimestamp takes months from 0, as the TDS decoding passes
                // 0 for January.
                return new BaseTimestamp(year, month - 1, day, hour, minute, second, nanos, null);
            }
        }
        throw dateTimeError(exceptions, s);
    }

    /** Parses hh:mm[:ss[.f...]]; null when the text has not that form. */
    private static BaseTimestamp parseTime(String s) {
        // Out-of-range fields give null too, so getTime and getTimestamp fall back to
        // parseTimestamp, which reports the text as an invalid date or time.
        Matcher m = TIME_PATTERN.matcher(s);
        if (!m.matches()) {
            return null;
        }
        int hour = Integer.parseInt(m.group(1));
        int minute = Integer.parseInt(m.group(2));
        int second = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        if (hour > 23 || minute > 59 || second > 59) {
            return null;
        }
        return new BaseTimestamp(1970, 0, 1, hour, minute, second, nanos(m.group(4)), null);
    }

    private static int nanos(String fraction) {
        if (fraction == null || fraction.length() == 0) {
            return 0;
        }
        StringBuilder sb = new StringBuilder(fraction);
        // The fraction is right-padded to nine digits: "5" gives 500000000 ns, "123" gives
        // 123000000 and "000001" gives 1000. The pattern allows at most 9 digits, so parseInt
        // always fits.
        while (sb.length() < 9) {
            sb.append('0');
        }
        return Integer.parseInt(sb.toString());
    }

    /** Uppercase hexadecimal digits of b. */
    public static String toHex(byte[] b) {
        if (b == null) {
            return null;
        }
        final char[] digits = "0123456789ABCDEF".toCharArray();
        char[] c = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            // & 0x0F drops the sign bits that >> copies from a negative byte, so 0xA5 gives 'A'
            // then '5'.
            c[2 * i] = digits[(b[i] >> 4) & 0x0F];
            c[2 * i + 1] = digits[b[i] & 0x0F];
        }
        return new String(c);
    }

    // ------------------------------------------------------------------ internals

    /** TDS native dates: big-endian, day 0 is January 1 1900, times in 300ths of a second. */
    private void setTDSDateTime(int tdsType, byte[] b) {
        switch (tdsType) {
            case TYPE_TDS_DATETIME: {
                // The four bytes are read as a signed int, so a set top bit gives a negative day
                // count.
                int days = int32(b, 0);
                int time = int32(b, 4);
                // The day count goes in as the day of January 1900, so day 0 is January 1 and day
                // 40000 is passed as January 40001.
                setData(TYPE_TIMESTAMP, timeOfDay(1900, days + 1, time));
                break;
            }
            case TYPE_TDS_SMALLDATETIME: {
                // Unlike datetime, the two-byte fields are read unsigned: 0 to 65535 days, and
                // minutes since midnight.
                int days = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
                int minutes = ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
                setData(TYPE_TIMESTAMP, new BaseTimestamp(1900, 0, days + 1, 0, minutes, 0, 0,
                        null));
                break;
            }
            case TYPE_TDS_DATE:
                // BaseTimestamp takes months from 0, so 0 here is January.
                setData(TYPE_DATE, new BaseTimestamp(1900, 0, int32(b, 0) + 1, 0, 0, 0, 0, null)
                        .getDate(null));
                break;
            default: {
                BaseTimestamp t;
                // Eight or more bytes are taken as a big-endian count of microseconds since
                // midnight; shorter input is taken as four bytes of 300ths of a second.
                if (b.length >= 8) {
                    // microseconds since midnight
                    long micros = 0;
                    for (int i = 0; i < 8; i++) {
                        micros = (micros << 8) | (b[i] & 0xFF);
                    }
                    // The remainder is below 1000000, so after the int cast, times 1000 still fits
                    // an int. For example, 3723000500 microseconds give 3723 seconds (01:02:03)
                    // and 500000 nanoseconds.
                    t = new BaseTimestamp(1970, 0, 1, 0, 0, (int) (micros / 1000000),
                            (int) (micros % 1000000) * 1000, null);
                } else {
                    t = timeOfDay(1970, 1, int32(b, 0));
                }
                setData(TYPE_TIME, t.getTime(null));
                break;
            }
        }
    }

    /** Day of January of year plus a time in 300ths of a second, rounded to milliseconds. */
    private static BaseTimestamp timeOfDay(int year, int day, int time300) {
        int seconds = time300 / 300;
        // The remainder in 300ths of a second becomes milliseconds as remainder * 10 / 3, and the
        // + 1 rounds to the nearest. Remainder 1 gives 11 / 3 = 3 ms, remainder 2 gives 21 / 3 = 7
        // ms, and remainder 299 gives 997 ms. So the result is always whole milliseconds, held as
        // nanoseconds.
        int nanos = ((((time300 - seconds * 300) * 10) + 1) / 3) * 1000000;
        return new BaseTimestamp(year, 0, day, 0, 0, seconds, nanos, null);
    }

    private static int int32(byte[] b, int off) {
        // Big-endian and signed: a first byte of 0x80 or above makes the result negative.
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8)
                | (b[off + 3] & 0xFF);
    }

    /** True for the types that hold character data. */
    private boolean isText() {
        switch (type) {
            case TYPE_STRING:
            case TYPE_NATIVE_DATE_STRING:
            case TYPE_NATIVE_TIME_STRING:
            case TYPE_NATIVE_TIMESTAMP_STRING:
            case TYPE_ASCII_STREAM:
            case TYPE_UNICODE_STREAM:
            case TYPE_UCS2_STREAM:
            case TYPE_CHARACTER_STREAM:
            case TYPE_CLOB:
                return true;
            default:
                // A String held under any other code, e.g. TYPE_OBJECT, counts as text too.
                return data instanceof String;
        }
    }

    /** The character set of the bytes of a character stream type. */
    private static Charset charset(int type) {
        // Every code other than the two named gives UTF-16LE.
        return type == TYPE_ASCII_STREAM ? ASCII : type == TYPE_UNICODE_STREAM ? UNICODE : UCS2;
    }

    /** The whole text of a character value (not null). */
    private String getText(BaseExceptions exceptions) throws SQLException {
        if (data instanceof String) {
            return (String) data;
        }
        switch (type) {
            case TYPE_ASCII_STREAM:
            case TYPE_UNICODE_STREAM:
            case TYPE_UCS2_STREAM:
                // The stream is read once through getStreamBytes; later calls decode the cached
                // bytes.
                return new String(getStreamBytes(exceptions), charset(type));
            case TYPE_CHARACTER_STREAM:
                if (streamContents == null) {
                    try {
                        Reader r = (Reader) data;
                        StringBuilder sb = new StringBuilder();
                        char[] buf = new char[4096];
                        int n;
                        // read returns -1 at the end. The whole text is kept in streamContents, so
                        // the Reader is read only once.
                        while ((n = r.read(buf)) > 0) {
                            sb.append(buf, 0, n);
                        }
                        streamContents = sb.toString();
                    } catch (IOException e) {
                        throw ioError(exceptions, e);
                    }
                }
                return (String) streamContents;
            case TYPE_CLOB: {
                Clob clob = toClob();
                long len = clob.length();
                // Clob positions start at 1. An empty Clob gives "" without calling getSubString.
                return len == 0 ? "" : clob.getSubString(1, (int) len);
            }
            default:
                // The stream types are handled above, so getString does not call back into getText
                // from here.
                return getString(-1, exceptions);
        }
    }

    /** The bytes of a stream value, read once and kept. */
    private byte[] getStreamBytes(BaseExceptions exceptions) throws SQLException {
        if (streamContents == null) {
            try {
                // readAllBytes reads to the end of the stream. The bytes are kept so every later
                // getter sees the same value.
                streamContents = ((InputStream) data).readAllBytes();
            } catch (IOException e) {
                throw ioError(exceptions, e);
            }
        }
        return (byte[]) streamContents;
    }

    /** A numeric view of the value for the numeric getters; text is parsed. */
    private Number getNumber(BaseExceptions exceptions, String to) throws SQLException {
        if (data instanceof Number) {
            // A BigInteger can still be held when it was set under a code other than
            // TYPE_BIGDECIMAL; it is widened here.
            if (data instanceof BigInteger) {
                return new BigDecimal((BigInteger) data);
            }
            return (Number) data;
        }
        if (data instanceof Boolean) {
            return Integer.valueOf(((Boolean) data).booleanValue() ? 1 : 0);
        }
        // The server's date and time texts are character data but not numbers, so they are refused
        // as an unsupported conversion rather than parsed.
        if (type == TYPE_NATIVE_DATE_STRING || type == TYPE_NATIVE_TIME_STRING
                || type == TYPE_NATIVE_TIMESTAMP_STRING || !isText()) {
            throw unsupported(exceptions, to);
        }
        String s = getText(exceptions).trim();
        try {
            // Whole numbers are tried as Long first so they stay exact: "12" gives Long 12. "1.5"
            // and "1e3" give a BigDecimal, and "NaN" and "Infinity" parse only as Double.
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            // not an integer: try the general forms below
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            // maybe NaN or Infinity
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            throw failed(exceptions, s, to);
        }
    }

    /** The value as a whole number within min and max (fractions are cut off). */
    private long getIntegral(BaseExceptions exceptions, long min, long max, String to)
            throws SQLException {
        if (isNull) {
            return 0;
        }
        Number n = getNumber(exceptions, to);
        long l;
        if (n instanceof BigDecimal) {
            // Fractions are cut toward zero before the range check: 127.9 as byte gives 127,
            // -128.9 gives -128, and 128.5 overflows.
            BigDecimal bd = ((BigDecimal) n).setScale(0, RoundingMode.DOWN);
            if (bd.compareTo(BigDecimal.valueOf(min)) < 0
                    || bd.compareTo(BigDecimal.valueOf(max)) > 0) {
                throw overflow(exceptions);
            }
            l = bd.longValue();
        } else if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (Double.isNaN(d)) {
                throw failed(exceptions, String.valueOf(d), to);
            }
            // The bounds are widened by one because the cast cuts toward zero: 127.9 passes for
            // byte, but 128.0 overflows. Infinity fails here too; NaN was refused above.
            if (d <= (double) min - 1 || d >= (double) max + 1) {
                throw overflow(exceptions);
            }
            l = (long) d;
        } else {
            l = n.longValue();
        }
        // This covers the plain integer types, e.g. Long 300 or the text "300" asked for as byte.
        if (l < min || l > max) {
            throw overflow(exceptions);
        }
        return l;
    }

    private Blob toBlob() {
        if (data instanceof BaseImplBlob) {
            return new BaseBlob((BaseImplBlob) data);
        }
        return (Blob) data;
    }

    private Clob toClob() {
        if (data instanceof BaseImplClob) {
            return new BaseClob((BaseImplClob) data);
        }
        return (Clob) data;
    }

    private InputStream limit(InputStream in, int maxLength, BaseExceptions exceptions) {
        // maxLength 0 or below hands back the stream unwrapped.
        if (maxLength > 0) {
            return new BaseInputStreamWrapper(in, maxLength, exceptions);
        }
        return in;
    }

    private static String cut(String s, int maxLength) {
        // maxLength 0 or below means no cut.
        if (maxLength > 0 && s.length() > maxLength) {
            return s.substring(0, maxLength);
        }
        return s;
    }

    private static byte[] cut(byte[] b, int maxLength) {
        if (maxLength > 0 && b.length > maxLength) {
            byte[] c = new byte[maxLength];
            System.arraycopy(b, 0, c, 0, maxLength);
            return c;
        }
        return b;
    }

    /** The given exceptions, else the connection's. */
    private BaseExceptions exceptions(BaseExceptions exceptions) {
        // Errors use the caller's BaseExceptions, else the connection's. With neither, the error
        // methods below build a plain SQLException with a SQLSTATE.
        if (exceptions == null && connection != null) {
            return connection.exceptions;
        }
        return exceptions;
    }

    private SQLException unsupported(BaseExceptions exceptions, String to) {
        String[] args = {getTypeName(type), to};
        exceptions = exceptions(exceptions);
        if (exceptions == null) {
            return new SQLException("Unsupported data conversion from " + args[0] + " to " + to
                    + ".", "22018");
        }
        return exceptions.getException(BaseLocalMessages.UNSUPPORTED_CONVERSION, args);
    }

    private SQLException failed(BaseExceptions exceptions, String value, String to) {
        String[] args = {value, to};
        exceptions = exceptions(exceptions);
        if (exceptions == null) {
            return new SQLException("The value " + value + " cannot be converted to " + to + ".",
                    "22018");
        }
        return exceptions.getException(BaseLocalMessages.CONVERSION_FAILED, args);
    }

    private SQLException overflow(BaseExceptions exceptions) {
        exceptions = exceptions(exceptions);
        if (exceptions == null) {
            return new SQLException("Numeric value out of range.", "22003");
        }
        return exceptions.getException(BaseLocalMessages.NUMERIC_OVERFLOW);
    }

    private static SQLException dateTimeError(BaseExceptions exceptions, String value) {
        // Static, so it uses only the exceptions given; callers pass exceptions(...) first.
        if (exceptions == null) {
            return new SQLException("Invalid date or time value: " + value + ".", "22007");
        }
        return exceptions.getException(BaseLocalMessages.INVALID_DATETIME_VALUE,
                new String[] {value});
    }

    private SQLException ioError(BaseExceptions exceptions, IOException e) {
        exceptions = exceptions(exceptions);
        if (exceptions == null) {
            return new SQLException(e.getMessage(), "HY000", e);
        }
        return exceptions.getException(e);
    }
}
