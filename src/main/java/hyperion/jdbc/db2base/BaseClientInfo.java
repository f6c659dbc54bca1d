/*
 * Holds one client-info property's name, maximum length, default value and description.
 */
package hyperion.jdbc.db2base;

public class BaseClientInfo
{
  private static String footprint = "$Revision:   1.0.2.0  $";
  public String name;
  public Integer maxLen;
  public String defaultValue;
  public String description;
}
