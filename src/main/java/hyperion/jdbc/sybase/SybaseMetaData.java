package hyperion.jdbc.sybase;

/**
 * This is a Sybase specific data class.  This class holds the
 * result set meta data and native type information.
 */
public class SybaseMetaData {
    private static String footprint = "$Revision:   3.4.6.0  $";
    public long statusFlags;
    public byte nativeType;
    public int userType;
    public int displaySize;
    public int precision;
    public int scale;
    public boolean isSigned;
    public int isSearchable;
    public boolean isCaseSensitive;
    public boolean isCurrency;
    public int sqlType;
    public String typeName;
    public String tableNameForLongType = null;
}
