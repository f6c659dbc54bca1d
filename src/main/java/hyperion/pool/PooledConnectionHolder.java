/*
 * Wraps one PooledConnection together with the ConnectionPool that owns it, and forwards that
 * connection's close and error events to the pool with itself as the argument. reset and free
 * switch between the connected and freed states and stamp timeSync, which timeConnected and
 * timeIdle measure against.
 */
package hyperion.pool;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 * A PooledConnection holding entity.
 */

class PooledConnectionHolder
    implements ConnectionEventListener {

  ConnectionPool pool;
  PooledConnection pc;
  /**
   * Milliseconds from System.currentTimeMillis at the last reset or free; zero before either.
   */
  long timeSync;
  boolean connected;
  boolean freed;

  private static String footprint = "$Revision:   1.2.3.0  $";

  /**
   * Constructor.
   *
   * @param pc a connection
   */

  PooledConnectionHolder(ConnectionPool pool,
                         PooledConnection pc) {
    this.pool = pool;
    this.pc = pc;
  }

  /**
   * Getter method.
   */

  PooledConnection getPooledConnection() {
    return(pc);
  }

  /**
   * Marks the connection as handed out.
   */
  void reset() {
    connected = true;
    freed = false;
    timeSync = System.currentTimeMillis();
  }

  void free() {
    freed = true;
    connected = false;
    timeSync = System.currentTimeMillis();
  }

  /***************************************************************************/

  /**
   * javax.sql.ConnectionEventListener implementation.
   */

  public synchronized void connectionClosed(ConnectionEvent event) {
    pool.connectionClosed(this);
  }

  public synchronized void connectionErrorOccurred(ConnectionEvent event) {
    pool.connectionErrorOccurred(this);
  }

  /**
   * Zero unless connected. For example, reset at 1000 and now 4500 gives 3500; after construction
   * both flags are false, so both times are zero.
   */
  long timeConnected(long now) {
  
    if (connected == false) {
      return(0);
    }

    return(now-timeSync);
  }

  /**
   * Zero unless freed; otherwise the time since free() stamped timeSync.
   */
  long timeIdle(long now) {
  
    if (freed == false) {
      return(0);
    }

    return(now-timeSync);
  }
}
