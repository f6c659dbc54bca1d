/*
 * Rebuilds a pooled data source from a JNDI Reference. It creates the instance through
 * PoolClassUtility and copies each stored property through its setter. It then resolves the
 * backing ConnectionPoolDataSource by looking up the stored data source name in a new
 * InitialContext built from the given environment, and chooses the pool name. Only after all that
 * does it mark the object read only, since every setter throws once that flag is set.
 */
package hyperion.pool;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;
import javax.sql.ConnectionPoolDataSource;

/**
 * A javax.naming.spi.ObjectFactory implementation. Used by JNDI to
 * create a data source object from Reference information.
 */

public class PooledConnectionDataSourceFactory
  implements ObjectFactory {

  private static String footprint = "$Revision:   1.7.1.0  $";

/******************************************************************************/

/*
 * javax.naming.spi.ObjectFactory implementation.
 */

public Object getObjectInstance(Object obj,
                                Name name,
                                Context nameCtx,
                                Hashtable environment)
    throws Exception {
  Reference ref = (Reference) obj;
  PooledConnectionDataSource pcds = PoolClassUtility.createPooledConnectionDataSource();

  // Prefix match, so a reference naming hyperion.pool.PooledConnectionDataSource also accepts a
  // created PooledConnectionDataSource40; other references yield null.
  if (pcds.getClass().getName().startsWith(ref.getClassName())==false) {
    return(null);
  }

  RefAddr refAddr;

  refAddr = ref.get(PooledConnectionDataSource.DESCRIPTION);

  if (refAddr != null) {
    pcds.setDescription((String) refAddr.getContent());
  }

  refAddr = ref.get(PooledConnectionDataSource.INITIALPOOLSIZE);

  if (refAddr != null) {
    // A non-numeric value throws NumberFormatException out of getObjectInstance.
    pcds.setInitialPoolSize(Integer.parseInt((String) refAddr.getContent()));
  }

  refAddr = ref.get(PooledConnectionDataSource.MINPOOLSIZE);

  if (refAddr != null) {
    pcds.setMinPoolSize(Integer.parseInt((String) refAddr.getContent()));
  }

  refAddr = ref.get(PooledConnectionDataSource.MAXPOOLSIZE);

  if (refAddr != null) {
    pcds.setMaxPoolSize(Integer.parseInt((String) refAddr.getContent()));
  }

  refAddr = ref.get(PooledConnectionDataSource.PROPERTYCYCLE);

  if (refAddr != null) {
    pcds.setPropertyCycle(Integer.parseInt((String) refAddr.getContent()));
  }

  refAddr = ref.get(PooledConnectionDataSource.MAXIDLETIME);

  if (refAddr != null) {
    pcds.setMaxIdleTime(Integer.parseInt((String) refAddr.getContent()));
  }

  refAddr = ref.get(PooledConnectionDataSource.TRACING);

  if (refAddr != null) {
    pcds.setTracing(Boolean.valueOf((String) refAddr.getContent()));
  }

  refAddr = ref.get(PooledConnectionDataSource.REAUTHENTICATION);

  if (refAddr != null) {
    // The setter keeps only "enable", so a stored "disable" leaves the default unchanged.
    pcds.setReauthentication((String) refAddr.getContent());
  }

  refAddr = ref.get(PooledConnectionDataSource.DATASOURCENAME);

  String dsn = null;

  if (refAddr != null) {
    dsn = (String) refAddr.getContent();
  }

  InitialContext ic = new InitialContext(environment);

  // Unlike setDataSourceName(String, Context), a failed lookup or a wrongly typed object here
  // propagates to the caller instead of being swallowed.
  pcds.setDataSourceName(dsn,
                         (ConnectionPoolDataSource) ic.lookup(dsn));

  dsn = null;

  refAddr = ref.get(PooledConnectionDataSource.POOLNAME);

  if (refAddr != null) {
    dsn = (String) refAddr.getContent();
  }

  //
  // If a pool name has been provided, use that. Otherwise, use the name of
  // the pooled connection data source as the pool name.
  //

  if ((dsn != null) && (dsn.length() != 0)) {
    pcds.setPoolName(dsn);
  } else {
    pcds.setPoolName(name.toString());
  }

  // Must come last: each setter call above would throw once this flag is set.
  pcds.setCreatedByLookup();

  return(pcds);
}
}
