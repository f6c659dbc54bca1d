package hyperion.jdbc.informixbase;

import java.sql.ParameterMetaData;
import java.sql.Types;

/**
 * What is known of one parameter of a statement: filled in by the driver (describeParameters,
 * getStoredProcedureInformation) and read by BaseParameterMetaData.
 */
public class BaseParameterInfo {

    /**
     * ParameterMetaData.parameterModeIn, parameterModeInOut, parameterModeOut or
     * parameterModeUnknown (the same numbers as the DatabaseMetaData procedureColumn codes).
     */
    public int mode = ParameterMetaData.parameterModeUnknown;

    /**
     * When null, BaseParameterMetaData.getParameterTypeName names the type from sqlType instead.
     */
    public String nativeTypeName;

    /**
     * ParameterMetaData.parameterNoNulls, parameterNullable or parameterNullableUnknown.
     */
    public int nullable = ParameterMetaData.parameterNullableUnknown;

    /**
     * Stays 0 unless the driver sets it; BaseParameterMetaData never fills it for made-up info.
     */
    public int precision;

    public int scale;

    /**
     * False unless set; made-up info marks only the numeric types as signed.
     */
    public boolean signed;

    /**
     * java.sql.Types code, set with setType.
     */
    public int sqlType = Types.OTHER;

    /**
     * Name of the Java class that getObject returns for sqlType.
     */
    public String className;

    public BaseParameterInfo() {
    }

    /**
     * Sets the java.sql.Types code and the class name that goes with it.
     */
    public void setType(int sqlType) {
        this.sqlType = sqlType;
        // Keeps className in step with sqlType. Assigning sqlType directly leaves className as it
        // was, null included.
        className = getClassName(sqlType);
    }

    /**
     * Name of the Java class of the JDBC default mapping of the given java.sql.Types code.
     */
    public static String getClassName(int sqlType) {
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "java.lang.Boolean";
            // TINYINT and SMALLINT map to Integer, as getObject returns them by the JDBC default
            // mapping.
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return "java.lang.Integer";
            case Types.BIGINT:
                return "java.lang.Long";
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
            // The extension codes named in these comments map like their java.sql.Types
            // counterparts.
            case -8:    // ExtTypes.NCHAR
                return "java.lang.String";
            case Types.DATE:
                return "java.sql.Date";
            case Types.TIME:
                return "java.sql.Time";
            case Types.TIMESTAMP:
                return "java.sql.Timestamp";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                // "[B" is Class.getName of byte[].
                return "[B";
            case Types.BLOB:
                return "java.sql.Blob";
            case Types.CLOB:
            case -10:   // ExtTypes.NCLOB
                return "java.sql.Clob";
            case Types.NCLOB:
                return "java.sql.NClob";
            default:
                return "java.lang.Object";
        }
    }
}
