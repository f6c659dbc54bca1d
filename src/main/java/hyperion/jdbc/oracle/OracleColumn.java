package hyperion.jdbc.oracle;

import hyperion.informixutil.UtilTransliterator;
import hyperion.jdbc.informixbase.BaseColumn;
import hyperion.jdbc.informixbase.BaseData;

import java.sql.DatabaseMetaData;
import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * A column as a describe reply (TTIFUN_ODNY, TTIDCB) gives it: the JDBC metadata of BaseColumn
 * from the Oracle type, and the value of the current row as TTIRXDDataPacket reads it (data, len,
 * indicator).
 */
public class OracleColumn extends BaseColumn
{
    /** Oracle type code (ORA_* in OracleNet8Define); TTIRXDDataPacket may change it to 96. */
    public int OCINativeType;

    /** Largest length in bytes of a value, from the describe. */
    public int m_defineMaxLength;

    /** Largest length in characters of a character value. */
    public int charSetLength;

    /** Oracle id of the value's character set. */
    public short charSet;

    /** 1 for the database character set, 2 for the national one. */
    public byte charSetForm;

    /** The connection the column was described on. */
    public OracleImplConnection implConn;

    /** True when the server sends no value for the column because it is always NULL. */
    public boolean isAlwaysNull;

    /** False for values the driver cannot hand over (e.g. cursors inside a cursor). */
    public boolean isSupportedColumnType = true;

    /** Wire bytes of the current value; len of them count. */
    public byte[] data;

    /** Number of bytes of the current value in data; -1 for NULL. */
    public int len;

    /** 0 for a value, anything else for NULL. */
    public int indicator;

    /**
     * Builds the JDBC metadata from the describe. type is the Oracle type code and maxLength the
     * length in bytes. charSetLength is the length in characters, or 0 when the describe gives
     * none. A charSetForm of 2 selects the national types.
     */
    public OracleColumn(int type, String colName, int maxLength, byte scale, int charSetLength,
                        short precision, byte nullBit, short charSet, byte charSetForm,
                        OracleImplConnection implConn, UtilTransliterator utl)
    {
        this.OCINativeType = type;
        this.m_defineMaxLength = maxLength;
        this.charSetLength = charSetLength;
        this.charSet = charSet;
        this.charSetForm = charSetForm;
        this.implConn = implConn;
        this.transliterator = utl;
        this.name = colName;
        this.label = colName;
        // A nullBit of 0 means NOT NULL; any other value allows NULL.
        this.isNullable = nullBit != 0 ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
        // Unsigned unless a numeric case below sets it.
        this.isSigned = false;
        boolean national = (charSetForm == 2);

        switch (type)
        {
            case 1: // VARCHAR2
                // Uses the length in characters when the describe gives one, otherwise the byte
                // length.
                setCharType(national ? Types.NVARCHAR : Types.VARCHAR, national ? "NVARCHAR2" : "VARCHAR2",
                            charSetLength > 0 ? charSetLength : maxLength);
                break;
            case 96: // CHAR
                setCharType(national ? Types.NCHAR : Types.CHAR, national ? "NCHAR" : "CHAR",
                            charSetLength > 0 ? charSetLength : maxLength);
                break;
            case 8: // LONG
                setCharType(Types.LONGVARCHAR, "LONG", Integer.MAX_VALUE);
                isSearchable = DatabaseMetaData.typePredNone;
                break;
            case 2: // NUMBER; scale -127 is a float, of binary precision when precision is given
                isSigned = true;
                // Scale -127 with a precision is a FLOAT whose precision is binary, so no decimal
                // precision or scale is set.
                if (scale == -127 && precision > 0)
                {
                    setType(Types.FLOAT);
                    typeName = "FLOAT";
                }
                else
                {
                    setType(Types.NUMERIC);
                    typeName = "NUMBER";
                    this.precision = precision;
                    // Scale -127 without a precision is reported with scale 0.
                    this.scale = (scale == -127) ? 0 : scale;
                    // Adds room for sign and decimal point: precision 10 displays in 12, and no
                    // precision in 40.
                    displaySize = (precision > 0 ? precision : 38) + 2;
                }
                break;
            case 100: // BINARY_FLOAT
                isSigned = true;
                setType(Types.REAL);
                typeName = "BINARY_FLOAT";
                break;
            case 101: // BINARY_DOUBLE
                isSigned = true;
                setType(Types.DOUBLE);
                typeName = "BINARY_DOUBLE";
                break;
            case 12: // DATE, with time of day
                setType(Types.TIMESTAMP);
                typeName = "DATE";
                // DATE carries a time of day, so it is a TIMESTAMP of 19 characters, 'YYYY-MM-DD
                // HH:MM:SS'.
                this.precision = 19;
                this.scale = 0;
                displaySize = 19;
                break;
            case 180:
            case 181:
            case 231:
                setType(Types.TIMESTAMP);
                typeName = (type == 180) ? "TIMESTAMP"
                         : (type == 181) ? "TIMESTAMP WITH TIME ZONE" : "TIMESTAMP WITH LOCAL TIME ZONE";
                this.scale = scale;
                // 20 characters for 'YYYY-MM-DD HH:MM:SS.' plus one per fractional digit: scale 6
                // gives 26.
                this.precision = 20 + scale;
                displaySize = this.precision;
                break;
            case 182:
            case 183:
                setType(Types.OTHER);
                typeName = (type == 182) ? "INTERVAL YEAR TO MONTH" : "INTERVAL DAY TO SECOND";
                // Intervals are handed over as their raw bytes.
                baseDataType = BaseData.TYPE_BYTES;
                this.precision = precision;
                this.scale = scale;
                displaySize = maxLength;
                break;
            case 23: // RAW
                setType(Types.VARBINARY);
                typeName = "RAW";
                this.precision = maxLength;
                // Two hex digits per byte: a maxLength of 16 displays in 32.
                displaySize = maxLength * 2;
                break;
            case 24: // LONG RAW
                setType(Types.LONGVARBINARY);
                typeName = "LONG RAW";
                this.precision = Integer.MAX_VALUE;
                displaySize = Integer.MAX_VALUE;
                isSearchable = DatabaseMetaData.typePredNone;
                break;
            case 11:
            case 104:
            case 208:
                setType(Types.ROWID);
                typeName = (type == 208) ? "UROWID" : "ROWID";
                // ROWID is 18 characters wide; UROWID takes its length from the describe.
                this.precision = (type == 208) ? maxLength : 18;
                displaySize = this.precision;
                break;
            case 112: // CLOB
                setType(national ? Types.NCLOB : Types.CLOB);
                typeName = national ? "NCLOB" : "CLOB";
                this.precision = Integer.MAX_VALUE;
                displaySize = Integer.MAX_VALUE;
                isCaseSensitive = true;
                isSearchable = DatabaseMetaData.typePredNone;
                break;
            case 113: // BLOB
            case 114: // BFILE
                setType(Types.BLOB);
                typeName = (type == 113) ? "BLOB" : "BFILE";
                this.precision = Integer.MAX_VALUE;
                displaySize = Integer.MAX_VALUE;
                isSearchable = DatabaseMetaData.typePredNone;
                break;
            case 102: // cursor
                setType(Types.REF_CURSOR);
                typeName = "REF CURSOR";
                isSearchable = DatabaseMetaData.typePredNone;
                break;
            case 109: // named (object) type
                setType(Types.STRUCT);
                typeName = "NAMED TYPE";
                isSearchable = DatabaseMetaData.typePredNone;
                break;
            case 111:
                setType(Types.REF);
                typeName = "REF";
                isSearchable = DatabaseMetaData.typePredNone;
                break;
            default:
                setType(Types.OTHER);
                typeName = "UNKNOWN";
                // An unknown type is handed over as raw bytes of up to maxLength.
                baseDataType = BaseData.TYPE_BYTES;
                this.precision = maxLength;
                displaySize = maxLength;
                break;
        }
    }

    /**
     * Character types share this metadata, with precision and display size both set to the same
     * length.
     */
    private void setCharType(int sqlType, String typeName, int length)
    {
        setType(sqlType);
        this.typeName = typeName;
        precision = length;
        displaySize = length;
        isCaseSensitive = true;
    }
}
