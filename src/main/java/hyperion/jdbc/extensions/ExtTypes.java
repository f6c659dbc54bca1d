package hyperion.jdbc.extensions;

/**
    The ExtTypes class contains extra type constants.

    @see      java.sql.Types
 */
public class ExtTypes
{
    static final String footprint =
                             "$Revision:   1.0.4.0  $";

    /** NCHAR corresponds to the DB2 ODBC value SQL_WCHAR.  Alternatively SQL_WCHAR 
        may be used to refer to NCHAR.
    */
    public static final int NCHAR = -8;
    /** NVARCHAR corresponds to the DB2 ODBC value SQL_WVARCHAR.  Alternatively 
        SQL_WVARCHAR may be used to refer to NVARCHAR.  
    */
    public static final int NVARCHAR = -9;
    /** NCLOB corresponds to the DB2 ODBC value SQL_WLONGVARCHAR.  Alternatively 
        SQL_WLONGVARCHAR may be used to refer to NCLOB.
    */
    public static final int NCLOB = -10;
}
