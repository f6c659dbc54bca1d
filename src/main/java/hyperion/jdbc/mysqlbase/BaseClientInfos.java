/*
 * Ordered, growable list of BaseClientInfo entries; get takes the position in add order, which
 * BaseClientInfoImplResultSet supplies as cursorPosition - 1.
 */
package hyperion.jdbc.mysqlbase;

import hyperion.mysqlutil.UtilVectorUnsynced;

public class BaseClientInfos {
  private static String footprint = "$Revision:   1.0.2.0  $";
  UtilVectorUnsynced clientInfos;
  
  public BaseClientInfos() {
    clientInfos = new UtilVectorUnsynced();
  }
  
  public void add(BaseClientInfo clientInfo) {
    clientInfos.addElement(clientInfo);
  }
  
  public BaseClientInfo get(int column) {
    return (BaseClientInfo) clientInfos.elementAt(column);
  }
  
  public int count() {
    return(clientInfos.size());
  }

}
