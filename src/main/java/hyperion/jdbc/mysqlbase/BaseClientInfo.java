/*
 * Mutable holder whose four public fields become columns 1 to 4 of one row in
 * BaseClientInfoImplResultSet.
 */
package hyperion.jdbc.mysqlbase;

public class BaseClientInfo {
  private static String footprint = "$Revision:   1.0.2.0  $";
  public String name;
  public Integer maxLen;
  public String defaultValue;
  public String description;
}
