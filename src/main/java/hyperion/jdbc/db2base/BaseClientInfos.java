/*
 * Keeps BaseClientInfo entries in insertion order, read back by zero-based index and counted by
 * the result set that lists them.
 */
package hyperion.jdbc.db2base;

import hyperion.db2util.UtilVectorUnsynced;

public class BaseClientInfos
{
  private static String footprint = "$Revision:   1.0.2.0  $";
  UtilVectorUnsynced clientInfos = new UtilVectorUnsynced();

  public void add(BaseClientInfo ci)
  {
    clientInfos.addElement(ci);
  }

  public BaseClientInfo get(int index)
  {
    // index should lie in 0 to count() minus 1.
    return (BaseClientInfo) clientInfos.elementAt(index);
  }
  
  public int count()
  {
    return clientInfos.size();
  }
}
