/*
 * Final class with no members beyond a private revision string.
 */
package hyperion.jdbc.informix;

public final class InformixDefine
{
	private static String footprint = "$Revision:   3.0.9.0  $";
}
