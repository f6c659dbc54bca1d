/*
 * Exposes one ConnectionPool's statistics through the ConnectionPoolMonitorMBean getters, each
 * delegating to the pool's counters or configured sizes. Nothing is cached, so every call reads
 * the pool's current state.
 */
package hyperion.pool;

//-----------------------------------------------------------------

public class ConnectionPoolMonitor implements ConnectionPoolMonitorMBean {
    /**
     * The monitored pool, read by every getter except getName.
     */
    ConnectionPool pool;
    private String name;
    private static String footprint = "$Revision:   1.1.3.0  $";

    //-----------------------------------------------------------------
    
    public ConnectionPoolMonitor(ConnectionPool pool, String name)
    {
	this.pool = pool;
	this.name = name;
    }

    //-----------------------------------------------------------------
    
    public String getName()
    {
        return name;
    }

    //-----------------------------------------------------------------
    
    public int getPoolSize()
    {
        return pool.getNrPooledConnections();
    }

    //-----------------------------------------------------------------
    
    public int getNumAvailable()
    {
        return pool.getNrFreeConnections();
    }

    //-----------------------------------------------------------------
    
    public int getNumActive()
    {
        // Active connections are derived as pooled minus free. For example, 8 pooled and 3 free
        // gives 5 active.
        return getPoolSize()-getNumAvailable();
    }
    
    //-----------------------------------------------------------------

    public int getInitialPoolSize()
    {
      return pool.getInitialPoolSize();
    }
    //-----------------------------------------------------------------

    public int getMinPoolSize()
    {
        return pool.getMinPoolSize();
    }

    //-----------------------------------------------------------------
    
    public int getMaxPoolSize()
    {
        // Returns 0 when the pool was built with a maximum of 0, or after the pool's close() has
        // reset it.
        return pool.getMaxPoolSize();
    }

    //-----------------------------------------------------------------

}// class ConnectionPoolMonitor
