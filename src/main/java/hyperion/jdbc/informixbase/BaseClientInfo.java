/*
 * Public-field record of one client-info property, read column by column by
 * BaseClientInfoImplResultSet.
 */
package hyperion.jdbc.informixbase;

public class BaseClientInfo {

    private static String footprint = "$Revision:   1.0.2.0  $";

    public String name;

    public Integer maxLen;

    public String defaultValue;

    public String description;
}
