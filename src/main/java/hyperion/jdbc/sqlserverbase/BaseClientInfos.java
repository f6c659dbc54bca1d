package hyperion.jdbc.sqlserverbase;

import hyperion.sqlserverutil.UtilVectorUnsynced;

/**
 * This class is a container for BaseClientInfo objects.
 */
public class BaseClientInfos{

    private static String footprint = "$Revision:   1.0.2.0  $";

    /**
     * Unsynchronized, so one instance must not be modified and read by different threads without
     * outside locking.
     */
    UtilVectorUnsynced clientInfos = new UtilVectorUnsynced();

    /**
     * Add the specified BaseClientInfo to the container.
     */
    public void add(BaseClientInfo ci){
        clientInfos.addElement(ci);
    }

    /**
     * Get the specified BaseClientInfo from the container.
     */
    public BaseClientInfo get(int index){
        // The index is 0-based; the client info result set reads row n from index n-1.
        return (BaseClientInfo)clientInfos.elementAt(index);
    }

    /**
     * Get the number of BaseClientInfo objects in the container.
     */
    public int count(){
        return clientInfos.size();
    }
}
