/*
 * Keeps BaseClientInfo entries in insertion order, indexed from 0, and offers only appending,
 * indexed reads and the count.
 */
package hyperion.jdbc.informixbase;

import hyperion.informixutil.UtilVectorUnsynced;

public class BaseClientInfos {

    private static String footprint = "$Revision:   1.0.2.0  $";

    UtilVectorUnsynced clientInfos;

    public BaseClientInfos() {
        clientInfos = new UtilVectorUnsynced();
    }

    public void add(BaseClientInfo newClientInfo) {
        clientInfos.addElement(newClientInfo);
    }

    /**
     * BaseClientInfoImplResultSet calls this with cursorPosition - 1.
     */
    public BaseClientInfo get(int i) {
        return (BaseClientInfo) clientInfos.elementAt(i);
    }

    public int count() {
        return clientInfos.size();
    }

}
