/*
 * Keeps BaseClientInfo entries in insertion order; BaseClientInfoImplResultSet reads them by index
 * and uses count as its last cursor row.
 */
package hyperion.jdbc.sybasebase;

import hyperion.sybaseutil.UtilVectorUnsynced;

public class BaseClientInfos
{
	private static String footprint="$Revision:   1.0.2.0  $";
	UtilVectorUnsynced clientInfos = new UtilVectorUnsynced();
	
	public void add(BaseClientInfo ci)
	{
		clientInfos.addElement(ci);
	}
	
	public BaseClientInfo get(int n)
	{
		return (BaseClientInfo) clientInfos.elementAt(n);
	}
	
	public int count()
	{
		return clientInfos.size();
	}
}
