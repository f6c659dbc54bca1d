/*
 * Management interface for the read-only pool statistics that ConnectionPoolMonitor reports, each
 * returned as a current value.
 */
package hyperion.pool;

public interface ConnectionPoolMonitorMBean {
    static String footprint = "$Revision:   1.1.3.0  $";
    public String getName();
    public int getPoolSize();
    public int getNumActive();
    public int getNumAvailable();
    public int getInitialPoolSize();
    public int getMinPoolSize();
    public int getMaxPoolSize();
}
