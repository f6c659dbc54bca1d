/*
 * Hands out pooled logical connections by keeping one pool group per pool name in a static table
 * that every instance shares, with pools inside each group that draw physical connections from a
 * ConnectionPoolDataSource. getConnection() takes default credentials from that backing source and
 * passes them to getConnection(user, passwd). That method settles the pool name, creates the group
 * on first use, picks a pool keyed by the authenticated user (or one shared pool when
 * reauthentication is enabled), and registers a monitor by name. Properties can only be changed
 * until a JNDI lookup or deserialization marks the object read only; getReference and the factory
 * carry them through JNDI. close() shuts down every group in the shared table, including groups
 * created through other instances.
 */
package hyperion.pool;

import hyperion.jdbc.extensions.ExtDataSource;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

/**
 * A simple data source for getting logical connections that participate
 * in connection pooling.
 */

public class PooledConnectionDataSource
    implements DataSource, Referenceable, Serializable {

  /**
   * Maps a pool name to its ConnectionPoolGroup. Being static, it is shared by all instances, so
   * two data sources with the same pool name use one group, whichever instance created it.
   */
  private static Hashtable hash;

  /**
   * Keys of the StringRefAddr entries written by getReference and read back by the factory; both
   * sides must use the same strings.
   */
  static final String DESCRIPTION            = "description";
  static final String DATASOURCENAME         = "dataSourceName";
  static final String POOLNAME               = "poolName";
  static final String INITIALPOOLSIZE        = "initialPoolSize";
  static final String MINPOOLSIZE            = "minPoolSize";
  static final String MAXPOOLSIZE            = "maxPoolSize";
  static final String MAXIDLETIME            = "maxIdleTime";
  static final String PROPERTYCYCLE          = "propertyCycle";
  static final String TRACING                = "tracing";
  static final String REAUTHENTICATION       = "reauthentication";

  private static String footprint = "$Revision:   1.14.1.0  $";

  // ConnectionPoolDataSource that supplies the physical connections

  private ConnectionPoolDataSource cpds;

  // fields for JavaBeans Properties

  private boolean createdByLookup;
  private String description;
  private String poolName;
  private String dataSourceName;
  private int initialPoolSize;
  private int minPoolSize;
  private int maxPoolSize;
  private int maxIdleTime;
  private int propertyCycle;
  private boolean tracing;
  /**
   * Holds "disable" from the constructor unless setReauthentication replaced it with a value equal
   * to "enable" ignoring case. getConnection tests it against "disable" to choose per-user pools.
   */
  private String reauthentication;

  /**
   * One monitor per distinct name, only ever appended to; every access goes through static
   * synchronized methods, which share the class lock.
   */
  private static ArrayList<ConnectionPoolMonitor> monitors;

  private boolean supportsMBeans = true;

  static {
    hash = new Hashtable();
    monitors = new ArrayList<ConnectionPoolMonitor>();
  }

  /**
   * Null constructor.
   */

  public PooledConnectionDataSource() {
    // A new instance is writable and starts in per-user pooling mode.
    createdByLookup = false;
    reauthentication = "disable";
  }

  /***************************************************************************/

  /**
   * javax.naming.Referenceable implementation.
   */

  public Reference getReference()
      throws NamingException {
    // The factory class is named here so that a JNDI lookup of this reference is handed to
    // PooledConnectionDataSourceFactory.
    Reference ref = new Reference(getClass().getName(),new PooledConnectionDataSourceFactory().getClass().getName(),null);

    if (description != null) {
      ref.add(new StringRefAddr(DESCRIPTION,description));
    }

    // The factory looks the backing source up by this name, so a reference without it could not be
    // resolved later.
    if (dataSourceName == null) {
      throw new NamingException("The DataSource used to create connections for this connection pool must be specified by calling one of the setDataSourceName methods.");
    }

    ref.add(new StringRefAddr(DATASOURCENAME,dataSourceName));

    // A null pool name is stored as "", which the factory treats as absent and replaces with the
    // JNDI name.
    if (poolName == null) {
      ref.add(new StringRefAddr(POOLNAME,""));
    } else {
      ref.add(new StringRefAddr(POOLNAME,poolName));
    }

    ref.add(new StringRefAddr(INITIALPOOLSIZE,Integer.toString(initialPoolSize)));

    ref.add(new StringRefAddr(MINPOOLSIZE,Integer.toString(minPoolSize)));

    ref.add(new StringRefAddr(MAXPOOLSIZE,Integer.toString(maxPoolSize)));

    ref.add(new StringRefAddr(PROPERTYCYCLE,Integer.toString(propertyCycle)));

    ref.add(new StringRefAddr(MAXIDLETIME,Integer.toString(maxIdleTime)));

    // Stored as "true" or "false" so the factory can read it back with Boolean.valueOf.
    ref.add(new StringRefAddr(TRACING,(tracing) ? Boolean.TRUE.toString() : Boolean.FALSE.toString()));

    ref.add(new StringRefAddr(REAUTHENTICATION,reauthentication));
    return(ref);
  }

  /**
   * Public getters and setters for JavaBeans style properties.
   */

  public void setDescription(String description) {

    // Every setter repeats this guard: after setCreatedByLookup or readObject, any property change
    // throws UnsupportedOperationException.
    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    this.description = description;
  }

  public String getDescription() {
    return(description);
  }

  /**
   * One-way: no method clears the flag again.
   */
  public void setCreatedByLookup() {
    createdByLookup = true;
  }

  public void setDataSourceName(String dataSourceName) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    this.dataSourceName = dataSourceName;
  }

  /**
   * Supplies the backing source directly, for callers that have no naming context to look it up
   * in.
   */
  public void setDataSourceName(String dataSourceName,
                                ConnectionPoolDataSource cpds) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    this.dataSourceName = dataSourceName;
    this.cpds = cpds;
  }

  public void setDataSourceName(String dataSourceName,
                                Context ctx) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    try {
      // A NamingException is swallowed, leaving cpds as it was (null if never set) while the name
      // is still recorded. The failure shows up later as the SQLException from getCpds.
      cpds = (ConnectionPoolDataSource) ctx.lookup(dataSourceName);
    } catch (NamingException e) {
    }

    this.dataSourceName = dataSourceName;
  }

  public String getDataSourceName() {
    return(dataSourceName);
  }

  public void setPoolName(String poolName) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    this.poolName = poolName;
  }

  public String getPoolName() {
    return(poolName);
  }

  public void setInitialPoolSize(int initialPoolSize) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    this.initialPoolSize = initialPoolSize;
  }

  public int getInitialPoolSize() {
    return(initialPoolSize);
  }

  public void setMinPoolSize(int minPoolSize) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    this.minPoolSize = minPoolSize;
  }

  public int getMinPoolSize() {
    return(minPoolSize);
  }

  public void setMaxPoolSize(int maxPoolSize) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    this.maxPoolSize = maxPoolSize;
  }

  public int getMaxPoolSize() {
    return(maxPoolSize);
  }

  public void setPropertyCycle(int propertyCycle) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    this.propertyCycle = propertyCycle;
  }

  public int getPropertyCycle() {
    return(propertyCycle);
  }

  public void setMaxIdleTime(int maxIdleTime) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    this.maxIdleTime = maxIdleTime;
  }

  public int getMaxIdleTime() {
    return(maxIdleTime);
  }

  public void setTracing(boolean tracing) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    this.tracing = tracing;
  }

  public boolean isTracing() {
    return(tracing);
  }

  public void setReauthentication(String reauthentication) {

    if (createdByLookup == true) {
      throw new UnsupportedOperationException("Property is read only.");
    }

    // Only "enable", in any case, is stored. "disable" and other values are ignored, so this
    // setter cannot switch enabled mode back off, and a null argument throws NullPointerException.
    if (reauthentication.equalsIgnoreCase("enable")==true) {
      this.reauthentication = reauthentication;
    }
  }

  public String getReauthentication() {
    return(reauthentication);
  }

  /***************************************************************************/

  /**
   * javax.sql.DataSource implementation.
   */

  public Connection getConnection()
      throws SQLException {

    // The backing source must also be an ExtDataSource, or the casts throw ClassCastException.
    ConnectionPoolDataSource cpds = getCpds();
    return(getConnection(((ExtDataSource) cpds).getUser(),((ExtDataSource) cpds).getPassword()));
  }

  public synchronized Connection getConnection(String user,
                                               String passwd)
      throws SQLException {
    Connection conn;
    
    // An empty pool name is replaced permanently by the data source name, bypassing the read-only
    // guard. For example, poolName null and dataSourceName "orders" gives the key "orders" for
    // this and all later calls.
    if ((poolName == null) || (poolName.length() == 0)) {
      poolName = getDataSourceName();
    }

    // The group is built from this instance on first use; later callers with the same pool name
    // reuse that group.
    ConnectionPoolGroup pg = (ConnectionPoolGroup) hash.get(poolName);

    if (pg == null) {
      pg = new ConnectionPoolGroup(this);
      hash.put(poolName,pg);
    }

    // In per-user mode the pool key is the backing source's authenticated user, falling back to
    // the given user, or "$NULL$" for a null user. For example, user "alice" with an empty
    // authenticated user keys pool "alice" with monitor "orders-alice".
    if (reauthentication.equalsIgnoreCase("disable")==true) {
      String authenticatedUser = ((ExtDataSource) getCpds()).getAuthenticatedUser(user);

      if ((authenticatedUser == null) || (authenticatedUser.length() == 0)) {
        authenticatedUser = (user==null)
                            ? "$NULL$"
                            : user;
      }

      ConnectionPool cp = pg.getConnectionPool(user,passwd,authenticatedUser);

      createMonitor(cp,poolName + "-" + authenticatedUser);
      conn = cp.getConnection();
    } else {
      // In enabled mode all users share the pool keyed "$NULL$", credentials are passed to each
      // checkout, and the monitor is named by the pool name alone.
      ConnectionPool cp = pg.getConnectionPool(user,passwd,"$NULL$");

      createMonitor(cp,poolName);
      conn = cp.getConnection(user,passwd);
    }

    return(conn);
  }

  private static synchronized void createMonitor(ConnectionPool cp,
                                          String name) {

    // A monitor is added once per name and is never removed, even by close; when the pool of
    // its name was dropped (idle, or close) and made anew, the monitor follows the new pool.
    ConnectionPoolMonitor cpm = getMonitor(name);
    // Lookup and add run under the class lock, so concurrent callers cannot register two monitors
    // for one name.
    if (cpm == null) {
      cpm = new ConnectionPoolMonitor(cp,name);

      monitors.add(cpm);
    } else {
      cpm.pool = cp;
    }
  }

  /**
   * The log writer and login timeout belong to the backing source; each of these methods throws
   * SQLException if none has been set.
   */
  public PrintWriter getLogWriter()
      throws SQLException {
    return(getCpds().getLogWriter());
  }

  public int getLoginTimeout()
      throws SQLException {
    return(getCpds().getLoginTimeout());
  }

  public void setLogWriter(PrintWriter writer)
      throws SQLException {
    getCpds().setLogWriter(writer);
  }

  public void setLoginTimeout(int seconds)
      throws SQLException {
    getCpds().setLoginTimeout(seconds);
  }

  public java.util.logging.Logger getParentLogger()
      throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean isWrapperFor(Class<?> iface) {
    // Only types this object itself implements count; the backing source is never consulted.
    return iface.isInstance(this);
  }

  public <T> T unwrap(Class<T> iface)
      throws SQLException {
    if (!iface.isInstance(this)) {
      throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    }
    return iface.cast(this);
  }

  /***************************************************************************/

  /**
   * Shutdown all ConnectionPoolGroup objects.
   */

  public void close() {
    // Because the table is static, this closes groups created through every instance. After
    // clear(), the next getConnection builds fresh groups, while monitors stay registered.
    Iterator it = hash.values().iterator();

    while (it.hasNext()) {
      ((ConnectionPoolGroup) it.next()).close();
    }

    hash.clear();
  }

  /***************************************************************************/

  /**
   * To support serialization.
   */

  private void writeObject(ObjectOutputStream out)
      throws IOException {
    // Fields are written before the check, so a source with no name fails serialization with the
    // IOException after its fields are already in the stream.
    out.defaultWriteObject();

    if (dataSourceName == null) {
      throw new IOException("The DataSource used to create connections for this connection pool must be specified by calling one of the setDataSourceName methods.");
    }
  }

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // A deserialized copy becomes read only, like one created by lookup.
    createdByLookup = true;
  }

  /***************************************************************************/

  ConnectionPoolDataSource getCpds()
      throws SQLException {

    // cpds is null when no setter supplied it or the context lookup in setDataSourceName failed.
    if (cpds == null) {
      throw new SQLException("The PooledConnectionDataSource is not able to obtain the necessary connection information from the named data source. Please verify the data source name specified by the call to setDataSourceName. If the name is accurate, then it may be necessary to call setDataSourceName(String, ConnectionPoolDataSource) or setDataSourceName(String, Context).");
    }

    return(cpds);
  }

  /***************************************************************************/

  public static synchronized ConnectionPoolMonitor[] getMonitors() {
    // Returns a copy taken under the class lock; it is empty when no monitor exists, and later
    // registrations do not appear in it.
    ConnectionPoolMonitor[] rc = new ConnectionPoolMonitor[monitors.size()];
    int sz = monitors.size();

    for (int i=0; i<sz; i++) {
      rc[i] = monitors.get(i);
    }

    return(rc);
  }

  /**
   * Linear scan with case-sensitive equals; returns null when no monitor has that name.
   */
  public static synchronized ConnectionPoolMonitor getMonitor(String name) {
    ConnectionPoolMonitor cpm = null;
    int sz = monitors.size();

    for (int i=0; i<sz; i++) {
      cpm = monitors.get(i);

      if (cpm.getName().equals(name) == true) {
        return(cpm);
      }
    }

    return(null);
  }
}
