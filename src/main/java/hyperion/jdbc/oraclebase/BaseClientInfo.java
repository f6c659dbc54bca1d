/*
 * Plain mutable holder for one client-info property, read as one row by
 * BaseClientInfoImplResultSet.
 */
package hyperion.jdbc.oraclebase;

public class BaseClientInfo {

    private static String footprint = "$Revision:   1.0.2.0  $";

    public String name;
    public Integer maxLen;
    public String defaultValue;
    public String description;
}
