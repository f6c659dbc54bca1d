package hyperion.pool;

/**
*
* Shutdown handling for a ConnectionPoolGroup.  If this thread is run, it
* closes all of the ConnectionPool objects associated with the specified
* ConnectionPoolGroup object.  This allows connections to be closed when
* the JVM shuts down, if the current VM supports it.
*/
class ConnectionPoolShutdown extends Thread 
{
	private static String footprint = "$Revision:   1.2.3.0  $";
	ConnectionPoolGroup pools;

	//-----------------------------------------------------------------
	
	ConnectionPoolShutdown(ConnectionPoolGroup pools)	
	{
		// The group is bound here and closed when the JVM runs shutdown hooks.
		this.pools = pools;
	}

	//-----------------------------------------------------------------
	
	public void run() 
	{
		// Uses the group's synchronized close, which also stops maintenance.
		pools.close();
	}

	//-----------------------------------------------------------------
}
