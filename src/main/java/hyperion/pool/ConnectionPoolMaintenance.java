package hyperion.pool;

/**
*
* Maintenance thread for a ConnectionPoolGroup.  If the specified timeout value
* is zero, then the thread sleeps for 1 second, and then continues.  It does 
* not check to see if it has been interrupted by a property change.
*
* When a property change is made, the setPropertyCycle method must be 
* called to interrupt this thread.
*/
class ConnectionPoolMaintenance extends Thread {
	private static String footprint = "$Revision:   1.3.3.0  $";

	ConnectionPoolGroup pools;
	long timeout;
	long propertyCycle;  
	boolean requestStop;

	//-----------------------------------------------------------------
	
	ConnectionPoolMaintenance(ConnectionPoolGroup pools, long timeout) {
		this.pools = pools;
		// A cycle of zero would make sleep return at once and spin, so it falls back to 1000 ms.
		propertyCycle = timeout == 0 ? 1000 : timeout;
		this.timeout = timeout;
		requestStop = false;
		// As a daemon thread it does not keep the JVM alive.
		setDaemon(true);
	}

	//-----------------------------------------------------------------

	void setPropertyCycle(long propertyCycle) {
		this.propertyCycle = propertyCycle;
		// Wakes a sleeping thread so the new cycle length applies from now on.
		this.interrupt();
	}

	//-----------------------------------------------------------------
	
	void stopMaintenance() {
		// Takes effect after the current sleep ends. The thread is not interrupted.
		requestStop = true;
	}

	//-----------------------------------------------------------------

	public void run() {
		do {
			try {
				sleep(propertyCycle);
			}
			catch (InterruptedException e) {
			}
			// Checked after waking, so a stop requested during the sleep skips the last
			// maintenance pass.
			if (requestStop) return;
			// Group maintenance is synchronized, so it never runs at the same time as
			// getConnectionPool or close.
			pools.doMaintenance();
		} while (true);
	}

	//-----------------------------------------------------------------
}  // class ConnectionPoolMaintenance
