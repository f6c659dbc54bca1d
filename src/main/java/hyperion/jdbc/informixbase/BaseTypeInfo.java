package hyperion.jdbc.informixbase;

/**
 * One row of DatabaseMetaData.getTypeInfo; the fields hold the column values (null for SQL
 * NULL), in the order of the result's columns.
 */
public class BaseTypeInfo {

    /** 1 TYPE_NAME */
    public String typeName;
    /** 2 DATA_TYPE (java.sql.Types) */
    public Short dataType;
    /** 3 PRECISION */
    public Integer maxPrecision;
    /** 4 LITERAL_PREFIX */
    public String literalPrefix;
    /** 5 LITERAL_SUFFIX */
    public String literalSuffix;
    /** 6 CREATE_PARAMS */
    public String createParams;
    /** 7 NULLABLE */
    public Short nullable;
    /** 8 CASE_SENSITIVE */
    public Boolean caseSensitive;
    /** 9 SEARCHABLE */
    public Short searchable;
    /** 10 UNSIGNED_ATTRIBUTE */
    public Boolean unsignedAttribute;
    /** 11 FIXED_PREC_SCALE */
    public Boolean fixedPrecScale;
    /** 12 AUTO_INCREMENT */
    public Boolean autoIncrement;
    /** 13 LOCAL_TYPE_NAME */
    public String localTypeName;
    /** 14 MINIMUM_SCALE */
    public Short minimumScale;
    /** 15 MAXIMUM_SCALE */
    public Short maximumScale;
    /** 16 SQL_DATA_TYPE (unused) */
    public Integer sqlDataType;
    /** 17 SQL_DATETIME_SUB (unused) */
    public Integer sqlDatetimeSub;
    /** 18 NUM_PREC_RADIX */
    public Integer numPrecRadix;

    public BaseTypeInfo() {
    }

    /**
     * The value of column 1 to 18 of the getTypeInfo result; null for any other number.
     */
    public Object getColumn(int column) {
        // Numbers are 1-based like ResultSet columns and follow the field order; 0 and numbers
        // above 18 give null, the same as an SQL NULL, so a caller cannot tell them apart.
        switch (column) {
            case 1: return typeName;
            case 2: return dataType;
            case 3: return maxPrecision;
            case 4: return literalPrefix;
            case 5: return literalSuffix;
            case 6: return createParams;
            case 7: return nullable;
            case 8: return caseSensitive;
            case 9: return searchable;
            case 10: return unsignedAttribute;
            case 11: return fixedPrecScale;
            case 12: return autoIncrement;
            case 13: return localTypeName;
            case 14: return minimumScale;
            case 15: return maximumScale;
            case 16: return sqlDataType;
            case 17: return sqlDatetimeSub;
            case 18: return numPrecRadix;
            default: return null;
        }
    }
}
