/*
 * Holds the name, maximum length, default value and description of one client-info property.
 */
package hyperion.jdbc.sybasebase;

public class BaseClientInfo
{
	private static String footprint="$Revision:   1.0.2.0  $";
	public String name;
	public Integer maxLen;
	public String defaultValue;
	public String description;
}
