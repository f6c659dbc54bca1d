package hyperion.jdbc.informixbase;

import hyperion.informixutil.UtilTransliterator;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * What is known of one result column: the values ResultSetMetaData reports, and the BaseData
 * type code (baseDataType) in which the driver hands its values over. Drivers fill the fields
 * directly or subclass it.
 */
public class BaseColumn {

    public String name = "";
    public String label = "";
    /** java.sql.Types type. */
    public int type = Types.VARCHAR;
    /** The database's name for the type. */
    public String typeName = "";
    public int precision;
    public int scale;
    public int displaySize;
    /** ResultSetMetaData.columnNoNulls, columnNullable or columnNullableUnknown. */
    public int isNullable = ResultSetMetaData.columnNullableUnknown;
    public boolean isAutoIncrement;
    public boolean isCaseSensitive;
    public boolean isCurrency;
    public boolean isSigned = true;
    /** DatabaseMetaData.typePredNone, typePredChar, typePredBasic or typeSearchable. */
    public int isSearchable = java.sql.DatabaseMetaData.typeSearchable;
    public boolean isReadOnly;
    public boolean isWritable = true;
    public boolean isDefinitelyWritable;
    /** A column the server added (e.g. a key for browse mode) that the application does not see. */
    public boolean isHidden;
    /** Part of the key that identifies a row. */
    public boolean isKey;
    public String tableName = "";
    public String schemaName = "";
    public String catalogName = "";
    /** BaseData type code of the column's values. */
    public int baseDataType = BaseData.TYPE_STRING;
    /** Character converter of the column's data, for drivers that read it per column. */
    public UtilTransliterator transliterator;

    public BaseColumn() {
    }

    /**
     * Sets the java.sql.Types type, the BaseData type code that goes with it, and for the types
     * of fixed size their precision, scale and display size.
     */
    public void setType(int sqlType) {
        type = sqlType;
        // The BaseData code is set from the mapping before the switch. A driver that hands values
        // over differently sets baseDataType after calling setType.
        baseDataType = BaseData.mapJDBCTypeToJavaObjectType(sqlType);
        // Types not listed below keep their earlier precision, scale and display size.
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                setSize(1, 0, 1);
                break;
            case Types.TINYINT:
                // The display size adds one for the sign: 3+1, 5+1, 10+1 and 19+1 for the integer
                // types below.
                setSize(3, 0, 4);
                break;
            case Types.SMALLINT:
                setSize(5, 0, 6);
                break;
            case Types.INTEGER:
                setSize(10, 0, 11);
                break;
            case Types.BIGINT:
                setSize(19, 0, 20);
                break;
            case Types.REAL:
                // Seven digits plus sign, point, E, exponent sign and two exponent digits:
                // -1.234567E-38 is 13 characters.
                setSize(7, 0, 13);
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
                // Fifteen digits plus sign, point, E, exponent sign and three exponent digits: 22
                // characters.
                setSize(15, 0, 22);
                break;
            case Types.DATE:
                setSize(10, 0, 10);
                break;
            case Types.TIME:
                setSize(8, 0, 8);
                break;
            case Types.TIMESTAMP:
                // Matches "yyyy-mm-dd hh:mm:ss.fff": 23 characters, 3 of them fraction digits.
                setSize(23, 3, 23);
                break;
            default:
                break;
        }
    }

    private void setSize(int precision, int scale, int displaySize) {
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
    }

    /**
     * The Java class name that getObject returns for this column (ResultSetMetaData
     * getColumnClassName).
     */
    public String getColumnClassName() {
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "java.lang.Boolean";
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                // The reported class follows the code the driver hands values over in, so a column
                // delivered as TYPE_LONG reports Long.
                return baseDataType == BaseData.TYPE_LONG ? "java.lang.Long" : "java.lang.Integer";
            case Types.BIGINT:
                return baseDataType == BaseData.TYPE_BIGDECIMAL ? "java.math.BigDecimal"
                        : "java.lang.Long";
            case Types.REAL:
                return "java.lang.Float";
            case Types.FLOAT:
            case Types.DOUBLE:
                return "java.lang.Double";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "java.math.BigDecimal";
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
                return "java.lang.String";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                // "[B" is what Class.getName gives for byte[].
                return "[B";
            case Types.DATE:
                return "java.sql.Date";
            case Types.TIME:
                return "java.sql.Time";
            case Types.TIMESTAMP:
                return "java.sql.Timestamp";
            case Types.BLOB:
                return "java.sql.Blob";
            case Types.CLOB:
                return "java.sql.Clob";
            case Types.NCLOB:
                return "java.sql.NClob";
            default:
                return "java.lang.Object";
        }
    }
}
