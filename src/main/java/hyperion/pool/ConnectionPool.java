package hyperion.pool;

import hyperion.jdbc.extensions.ExtConnection;
import hyperion.jdbc.extensions.ExtPooledConnection;

import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

//-----------------------------------------------------------------

class ConnectionPool {
	/**
	 * Holders of idle connections only; each one is also in cache, which holds every pooled
	 * connection this pool opened.
	 */
	private List free;
	private List cache;
	private ConnectionPoolDataSource ds;
	private int initialPoolSize;
	private int minPoolSize;
	private int maxPoolSize;
	private String user;
	private String password;
	private static String footprint = "$Revision:   1.12.1.0  $";
  private String groupName;
  private boolean tracing;
  private String reauthentication;
  private boolean reauthenticationChecked;
	private PrintWriter traceWriter;

	//-----------------------------------------------------------------

	ConnectionPool(String groupName, ConnectionPoolDataSource ds, 
		       int initialPoolSize, int minPoolSize, int maxPoolSize,
		       boolean tracing, String reauthentication) throws SQLException {
          // Pool without its own credentials, so the data source's default login is used.
          this(groupName, ds, initialPoolSize, minPoolSize, maxPoolSize,
               tracing, reauthentication, null, null);
        }


	//-----------------------------------------------------------------

	ConnectionPool(String groupName, ConnectionPoolDataSource ds, 
		       int initialPoolSize, int minPoolSize, int maxPoolSize,
		       boolean tracing, String reauthentication,
		       String user, String password) throws SQLException {
		cache = new LinkedList();
		free = new LinkedList();
		this.ds = ds;
		this.groupName = groupName;
		this.initialPoolSize = initialPoolSize;
		this.minPoolSize = minPoolSize;
		// Zero leaves maxPoolSize at 0, which enforceMaximum treats as no maximum. Otherwise it is
		// raised to minPoolSize, so min 5 with max 3 gives 5.
		if (maxPoolSize != 0)
			this.maxPoolSize = Math.max(minPoolSize, maxPoolSize);
		this.user = user;
		this.password = password;
		this.tracing = tracing;
		this.reauthentication = reauthentication;
		this.reauthenticationChecked = false;

    // Autoflush is on, so each trace line appears at once on standard output.
    this.traceWriter = new PrintWriter(System.out, true);

		writeTrace( "*** ConnectionPool Created(" + groupName
			   + ", " + ds + ", " + initialPoolSize + ", " + minPoolSize
			   + ", " + maxPoolSize + ", " + user + ", " + "*******" + ")");

		// Fills the free list up to initialPoolSize. A failing connection ends construction with
		// the SQLException.
		enforceMinimum(initialPoolSize);
	}
	//-----------------------------------------------------------------

	synchronized Connection getConnection() throws SQLException {
		// The holder taken from the free list is not kept here. Closing the returned handle comes
		// back through connectionClosed.
		return getCachedConnection().getConnection();
	}

	//-----------------------------------------------------------------

	synchronized Connection getConnection(String user, String password)
		throws SQLException {
		int freeSize = free.size();
		// Each holder is taken from the head and, if not chosen, put back at the tail. That way
		// every free connection is checked once, and the list keeps its order.
		for (int j=0; j<freeSize; j++ ) {
			PooledConnectionHolder holder = 
				(PooledConnectionHolder) free.remove(0);
			PooledConnection pc = holder.pc;
			// A free connection already logged in as this user is handed out as it is.
			if (user.equals(((ExtPooledConnection) pc).getCurrentUser())) {
				holder.reset();
				writeTrace( "Reused free connection." );
				return pc.getConnection();
			} else if (j < freeSize - 1) {
				free.add(holder);
			} else {
				// No free connection matched, so the last one checked is switched to the new user.
				try {
					((ExtPooledConnection) pc).setCurrentUser(user);
					holder.reset();
					writeTrace( "Reused free connection." );
					writeTrace
					  ( "Switch the user of the existing connection to "
					    + user );
					return pc.getConnection();
				} catch (Exception e) {
					// The switch failed, so the connection goes back to the free list and a new
					// one is opened for this user.
					free.add(holder);
					holder = createCachedConnection(user, password);
					writeTrace( "Created new connection." );
					return holder.getPooledConnection().getConnection();
				}
			}
		}
		// Reached only when the free list was empty.
		PooledConnectionHolder holder = createCachedConnection(user, password);
		writeTrace( "Created new connection." );
		return holder.getPooledConnection().getConnection();
	}
	
	//-----------------------------------------------------------------
	
	synchronized void connectionClosed(PooledConnectionHolder holder) {
		// The holder is marked idle first, so doMaintenance measures its idle time from this
		// moment.
		holder.free();
		free.add(holder);
		writeTrace( "Connection was closed and added to the cache." );
	}

	//-----------------------------------------------------------------
	
	synchronized void connectionErrorOccurred(PooledConnectionHolder holder) {
		PooledConnection pc = holder.getPooledConnection();

		// The connection is dropped from cache and from free. The listener is not removed
		// here.
		cache.remove(holder);
		free.remove(holder);

		try {
			// Errors while closing a connection that has already failed are ignored.
			pc.close();
		} catch (Throwable t) {
		}
		writeTrace( "Connection error occured." );
	}
	
	//-----------------------------------------------------------------
	
	//
	// checks for the maximumIdleTime
	//
	synchronized void doMaintenance(long maxIdleTime) {
		//---------------------------------------------------
		// If maxIdleTime is zero, then there is no maximum 
		// idle time.
		//---------------------------------------------------

		if (maxIdleTime != 0) {
			// Holders are collected first and removed afterwards. Removing from free while
			// iterating over it would break the iterator.
			LinkedList toDump = new LinkedList();
			long now = System.currentTimeMillis();
			for (Iterator it = free.iterator(); it.hasNext(); ) {
				PooledConnectionHolder holder = 
					(PooledConnectionHolder) it.next();
				long idle = holder.timeIdle(now);

				// maxIdleTime is in milliseconds. With 60000, a connection idle for exactly 60000
				// ms is closed.
				if (idle >= maxIdleTime) {
					toDump.add(holder);
				} 
			}

			for (Iterator it = toDump.iterator(); it.hasNext(); ) {
				PooledConnectionHolder holder = 
					(PooledConnectionHolder) it.next();
				free.remove(holder);
				// The listener is removed before closing, so this close does not report back as a
				// connection event.
				holder.pc.removeConnectionEventListener(holder);
				cache.remove(holder);
				try {
					holder.pc.close();
		  		writeTrace( "Dumped free connection." );
				} catch (SQLException cause) {
				}
			}
		}
		//---------------------------------------------------
		// The pools size is checked to see if it is at least
		// as large as the minimum pool size.
		//---------------------------------------------------
		
		try {
			// Refills the pool after the idle connections have been closed, even if that puts back
			// connections that were just dropped.
			enforceMinimum(minPoolSize);
		} catch ( SQLException se ) {
			writeTrace( "SQLException ocurred during maintenance:" );
			writeTrace( "se.getMessage()" );	
			writeTrace( "se.getStackTrace()" );	
		}

		//---------------------------------------------------
		// The number of free connections is checked to see if
		// it exceeds the maximum pool size. All free connections
		// above the maximum are closed.
		//---------------------------------------------------

		enforceMaximum(maxPoolSize);

	}

	//-----------------------------------------------------------------

	// Closes all of the pooled connections and empties the free
	// list. 

	synchronized void close() {
		writeTrace( "Closing a pool of the group " + groupName );
		// Zeroing the limits stops enforceMinimum from refilling the pool and switches off
		// enforceMaximum.
		minPoolSize = 0;
		maxPoolSize = 0;
		while (!cache.isEmpty()) {
			// Connections that are in use are closed too, not only free ones.
			PooledConnectionHolder holder = (PooledConnectionHolder) cache.remove(0);
			free.remove(holder);
			PooledConnection pc = holder.getPooledConnection();
			try {
				pc.close();
			} catch (SQLException se) {
				writeTrace( "SQLException ocurred while removing the connection from the cache:" );
				writeTrace( "se.getMessage()" );	
				writeTrace( "se.getStackTrace()" );	
			}
		}
		writeTrace( "Pool closed" );
	}

	//-----------------------------------------------------------------

	int getNrPooledConnections() {
		return cache.size();
	}


	//-----------------------------------------------------------------
  int getNrFreeConnections() {
		return free.size();
	}

	//-----------------------------------------------------------------
  boolean isEmpty() {
		// The group uses this to discard the pool once maintenance has emptied it.
		return cache.size() == 0;
	}

	//-----------------------------------------------------------------
  void setTracing (boolean tracing) {
		this.tracing = tracing;
	}

	//-----------------------------------------------------------------

	private PooledConnection getCachedConnection() throws SQLException {
		if (!free.isEmpty()) {
			PooledConnectionHolder holder = (PooledConnectionHolder) free.remove(0);
			holder.reset();
			writeTrace( "Reused free connection." );
			// Returns the PooledConnection, not a handle. The caller calls getConnection on it.
			return holder.pc;
		} else {
			PooledConnectionHolder holder = createCachedConnection();
			writeTrace( "Created new connection." );
			return holder.getPooledConnection();
		}
	}
	
	//-----------------------------------------------------------------

	// This function makes sure that there are at least 'minimum'
	// FREE connections in the pool. It does this by opening
	// connections one at a time.

	private void enforceMinimum(int minimum) throws SQLException {
		int n = getNrFreeConnections();
		// Opens only the shortfall. With 2 free and a minimum of 5, three connections are created.
		// Nothing is created when free already meets the minimum.
		for (int i = n; i < minimum; i++) {
			PooledConnectionHolder holder = createCachedConnection();
			// New holders are marked idle so their idle time starts now.
			holder.free();
			free.add(holder);
		}
		writeTrace( "Enforced minimum!\nNrFreeConnections was: " + n );
	}

	//-----------------------------------------------------------------

	// This function makes sure that there is no more than
	// 'maximum' number of FREE connections in the pool.
	// This is done the following way.
	//
	// 1. First, the number of FREE connections is obtained.
	// 2. for each connection above the maximum number
	//    a. it is removed from the list of FREE connections,
	//       so that it cannot be used if another process
	//       is requesting a connection.
	//    b. it is removed from the cache of pooled connections
	//       as well, and then closed.
	// Note that this method only removes FREE connections
	// from the cache of pooled connections, so that only
	// unused connections are removed.

	private void enforceMaximum(int maximum) {
		if (maximum != 0) {
			int n = getNrFreeConnections();
			// Closes the oldest free connections first. With 7 free and a maximum of 5, two are
			// closed.
			for (int i = n; i > maximum; i--) {
				PooledConnectionHolder holder = (PooledConnectionHolder) free.remove(0);
				PooledConnection pc = holder.getPooledConnection();
				cache.remove(holder);
				try {
					pc.close();
				} catch (SQLException se) {
					writeTrace( "SQLException ocurred while removing the connection from the cache:" );
					writeTrace( "se.getMessage()" );	
					writeTrace( "se.getStackTrace()" );	
				}
			}
			writeTrace( "Enforced maximum!\nNrFreeConnections was: " + n );
		}
	}

	//-----------------------------------------------------------------

	// This function is the same as the function below,
	// except that it uses the user and password of the
	// datasource to acquire the pooled connection.

	private PooledConnectionHolder createCachedConnection() 
	    throws SQLException{
          return createCachedConnection(null, null);
        }

        //-----------------------------------------------------------------

        private PooledConnectionHolder createCachedConnection(String user,
                                                              String password) 
	    throws SQLException {
	  PooledConnection pc = null;
          // A user given to this call overrides the pool's credentials. Otherwise the pool's user
          // is used, and if that is absent, the data source default.
          if (user == null) {
            if (this.user == null) pc = ds.getPooledConnection();
            else pc = ds.getPooledConnection(this.user, this.password);
          } else {
            pc = ds.getPooledConnection(user, password);
	  }

	  try {
	    Connection conn = pc.getConnection();
	    // The support check runs only once per pool, on the first connection created with
	    // reauthentication set to "enable".
	    if (reauthentication.equalsIgnoreCase("enable")
		&& !reauthenticationChecked) {
	      if (!((ExtConnection) conn).supportsReauthentication())
		throw new UnsupportedOperationException
		  ("Reauthentication is not supported.");
	      reauthenticationChecked = true;
	    }
	    // The server must answer the random challenge correctly
	    // before the connection is accepted into the pool.
	    CallableStatement st = conn.prepareCall("--!ddtc!\n{call ddtc(?)}");
	    // A new random value each time, so an earlier answer cannot be replayed.
	    Random r = new Random();
	    long l = r.nextLong();
	    st.setLong(1, l);
	    st.execute();
	    long result = st.getLong(1);
	    st.close();
	    // Closes only the logical handle. The physical pooled connection stays open for the pool.
	    conn.close();
	    // A wrong answer falls through to the SQLException below. The pooled connection is not
	    // added to cache.
	    if (result == (l ^ 0x1b69b4be052fab1L) / 3) {
	      PooledConnectionHolder holder = new PooledConnectionHolder(this, pc);
	      pc.addConnectionEventListener(holder);
	      cache.add(holder);
	      // The holder goes into cache but not into free. Callers either hand it out or add it to
	      // free themselves.
	      holder.reset();
	      return holder;
	    }
	  } catch (SQLException e) {
	  }
	  // Every failure ends here, including an SQLException from the check above, whose cause is
	  // not kept.
	  throw new SQLException
	    ("The Pool Manager is unable to create a pooled connection!");
	}

        int getInitialPoolSize() {
	  return initialPoolSize;
	}

	//-----------------------------------------------------------------

	int getMaxPoolSize() {
		return maxPoolSize;
	}

	//-----------------------------------------------------------------

	int getMinPoolSize() {
		return minPoolSize;
	}

	//-----------------------------------------------------------------

	private void writeTrace( String message ) {
          // Returns before any string building when tracing is off.
          if ( ! tracing ) return ;
	  String userString = "";
          // With reauthentication the user can change per connection, so only the group name is
          // printed.
          if (reauthentication.equalsIgnoreCase("enable"))
	    userString = groupName + ": ";
          else if ( user != null ) {
  	    if ( password != null )
	      userString = user  + "/" + "********" + "@" + groupName + ": ";
            else
	      userString = user + "@" + groupName + ": ";
          } else {
	    userString = groupName + ": ";
          }

          traceWriter.println();
	  traceWriter.println( userString + message );
	  traceWriter.println( userString + "Number pooled connections = " + getNrPooledConnections() + "." ); 
	  traceWriter.println( userString + "Number free connections = " + getNrFreeConnections() + "." );
          traceWriter.println();

        }
	//-----------------------------------------------------------------

}// class ConnectionPool
