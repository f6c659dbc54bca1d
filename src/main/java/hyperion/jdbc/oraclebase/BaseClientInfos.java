/*
 * An append-only list of BaseClientInfo entries, kept in insertion order and indexed from 0, with
 * no synchronization; the result set reads it by cursor position.
 */
package hyperion.jdbc.oraclebase;

import hyperion.oracleutil.UtilVectorUnsynced;

public class BaseClientInfos {
    private static String footprint = "$Revision:   1.0.2.0  $";

    UtilVectorUnsynced clientInfos = new UtilVectorUnsynced();

    public void add(BaseClientInfo clientInfo) {
        clientInfos.addElement(clientInfo);
    }

    public BaseClientInfo get(int index) {
        return (BaseClientInfo) clientInfos.elementAt(index);
    }

    public int count() {
        return clientInfos.size();
    }
}
