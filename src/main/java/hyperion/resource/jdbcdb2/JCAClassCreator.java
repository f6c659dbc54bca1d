/*
 * Defines how connection handles and connection factories are built, so that JCAClassUtility can
 * pick one implementation for the running JVM and its callers never name the concrete classes.
 */
package hyperion.resource.jdbcdb2;

import hyperion.resource.jdbcdb2.spi.JCAExceptions;
import hyperion.resource.jdbcdb2.spi.JCALogger;
import hyperion.resource.jdbcdb2.spi.JCAManagedConnection;
import hyperion.resource.jdbcdb2.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public interface JCAClassCreator {
  static final String footprint = "$Revision:   1.1.1.0  $";
  /**
   * The direct-construction implementation lets construction errors propagate, while the
   * reflective JDBC 4.0 one returns null when building or initializing fails.
   */
  public JCAConnection createConnection(JCAManagedConnection mc, JCALogger logger, JCAExceptions exceptions);
  public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cm,
    JCAManagedConnectionFactoryCommon mcf,
    JCALogger logger,
    JCAExceptions exceptions);
}
