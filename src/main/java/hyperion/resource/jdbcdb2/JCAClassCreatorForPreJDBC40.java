/*
 * Builds the base connection handle and connection factory by calling their constructors directly.
 * These constructors run the same initialization that the JDBC 4.0 creator performs by reflection.
 */
package hyperion.resource.jdbcdb2;

import hyperion.resource.jdbcdb2.spi.JCAExceptions;
import hyperion.resource.jdbcdb2.spi.JCALogger;
import hyperion.resource.jdbcdb2.spi.JCAManagedConnection;
import hyperion.resource.jdbcdb2.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public class JCAClassCreatorForPreJDBC40 implements JCAClassCreator {
  private static String footprint = "$Revision:   1.1.1.0  $";

  public JCAConnection createConnection(JCAManagedConnection mc, JCALogger logger, JCAExceptions exceptions) {
    // Nothing here catches exceptions, so a failure during construction reaches the caller instead
    // of becoming null.
    return new JCAConnection(mc, logger, exceptions);
  }
  public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cm,
    JCAManagedConnectionFactoryCommon mcf,
    JCALogger logger,
    JCAExceptions exceptions) {
    return new JCAConnectionFactoryCommon(cm, mcf, logger, exceptions);
  }
}
