package hyperion.pool;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.sql.ConnectionPoolDataSource;

/**
*
* This class hold and maintains a collection of ConectionPool objects. Each of 
* these objects maintains a pool of connections for one user and one datasource.
* Whenever someone tries to get a connection, a ConnectionPool object is returned
* to represent the pool the connection should be obtained from.  
*
* This class also provides for specification of the strategy for maintaining 
* each pool.  This allows the minimum and maximum pool sizes to be enforced, as 
* well as idle timeout processing to close connections from pools that have not 
* been used in a while.
*/

class ConnectionPoolGroup {
	private static String footprint = "$Revision:   1.8.2.0  $";

	private Hashtable pools = new Hashtable();
	private ConnectionPoolMaintenance maintenance;
	private int initialPoolSize;
	private int minPoolSize;
	private int maxPoolSize;
	/**
	 * maxIdleTime and propertyCycle are given in seconds and stored in milliseconds.
	 */
	private long maxIdleTime;  // max idle time expressed in milliseconds
	private long propertyCycle;
	private ConnectionPoolDataSource cpds;
        private String name;
        private boolean tracing;
	private String reauthentication;

	//-----------------------------------------------------------------
	// The constructor takes a PooledConnectionDataSource object. From
	// this object it retrieves information pertaining to the initial
	// pool size, minimum pool size, maximum pool size, maximum idle
	// time (which is the amount of time that a free connection is 
	// allowed to be pooled before it is reclaimed by the 
	// maintenance processing), and the property cycle, which is the
	// number of milliseconds between cycles.
	
	ConnectionPoolGroup(PooledConnectionDataSource pcds) throws SQLException {
		this.initialPoolSize = pcds.getInitialPoolSize();
		this.minPoolSize = pcds.getMinPoolSize();
		this.maxPoolSize = pcds.getMaxPoolSize();
		// Seconds to milliseconds, so 300 becomes 300000. Zero stays zero and means no idle limit.
		this.maxIdleTime = pcds.getMaxIdleTime() * 1000;
		this.propertyCycle = pcds.getPropertyCycle() * 1000;
		this.tracing = pcds.isTracing();
                this.name = pcds.getPoolName();
		this.reauthentication = pcds.getReauthentication();
                // Without a pool name, the data source name is used as the trace label.
                if (this.name == null) 
		  this.name = pcds.getDataSourceName();
		cpds = pcds.getCpds();


		// Register a shutdown hook if technology supports it
		try {
			// The hook closes every pool of this group when the JVM exits.
			ConnectionPoolShutdown shutdownHook = new ConnectionPoolShutdown(this);
			Runtime.getRuntime().addShutdownHook(shutdownHook);
		} catch (NoSuchMethodError use) {
		  // technology does not support this functionality
		} catch (Exception e) {
		  // technology does not support this functionality
		}
	}

	//-----------------------------------------------------------------
	
  	synchronized ConnectionPool getConnectionPool(String user, String password, String nickname) throws SQLException {
		// Pools are keyed by nickname alone. A later call with the same nickname but other
		// credentials gets the existing pool.
		ConnectionPool pool = (ConnectionPool) pools.get(nickname);
		if (pool == null) {
		  pool = 
		    "".equals(user)
		    ? new ConnectionPool(name, cpds, initialPoolSize, minPoolSize, maxPoolSize, tracing, reauthentication)
		    : new ConnectionPool(name, cpds, initialPoolSize, minPoolSize, maxPoolSize, tracing, reauthentication, user, password);

			pools.put(nickname, pool);
			if (tracing) pool.setTracing( true );
			// start a maintenance thread if we do not have one running yet
			if (maintenance == null) {
				maintenance = new ConnectionPoolMaintenance(this, propertyCycle);
				maintenance.start();
			}
		}
		return pool;
	}

	//-----------------------------------------------------------------

	// Do maintenance on the pools
	
	synchronized void doMaintenance() {
		boolean isEmpty = true;
		for (Iterator it = pools.values().iterator(); it.hasNext(); ) {
			ConnectionPool pool = (ConnectionPool) it.next();
			
			pool.doMaintenance(maxIdleTime);
			// If the pool has been cleared out and is empty,
			// remove it from the pools hashtable.
			if (pool.isEmpty()) {
				// Removing through the iterator is the only safe way to remove entries from the
				// Hashtable while iterating.
				it.remove();
			} else {
				isEmpty = false;
			}
		}
		// If there are no more pools, stop the maintenance thread.
		if (isEmpty) {
			// The thread finishes its current cycle and then ends. The next getConnectionPool
			// starts a new one.
			maintenance.stopMaintenance();
			maintenance = null;
		}
	}
	
	//-----------------------------------------------------------------

  	// Closes the pools encapsulated within the group.

	synchronized void close() {
		// Maintenance is stopped first so it cannot refill pools while they are being closed.
		if (maintenance != null) {
			maintenance.stopMaintenance();
			maintenance = null;
		}
		for (Iterator it = pools.values().iterator(); it.hasNext(); ) {
			ConnectionPool pool = (ConnectionPool) it.next();
			pool.close();
		}
	}

	//-----------------------------------------------------------------

}// class ConnectionPoolGroup
