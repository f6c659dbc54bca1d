/*
 * Picks a creator once, while the class is being initialized, based on the JVM version. It then
 * sends both static factory calls through that creator, so the rest of the adapter obtains handles
 * and factories from one place.
 */
package hyperion.resource.jdbcdb2;

import hyperion.db2util.UtilJDKVersionChecker;
import hyperion.resource.jdbcdb2.spi.JCAExceptions;
import hyperion.resource.jdbcdb2.spi.JCALogger;
import hyperion.resource.jdbcdb2.spi.JCAManagedConnection;
import hyperion.resource.jdbcdb2.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public class JCAClassUtility {
  private static String footprint = "$Revision:   1.1.1.0  $";

  /**
   * This field is public and can be reassigned, and both methods below read it each time they are
   * called.
   */
  public static JCAClassCreator classCreator = null;

  static {
    // For example, a JVM that reports 1.5 gets the direct-construction creator, while 1.6 or later
    // gets the reflective JDBC 4.0 creator.
    if (UtilJDKVersionChecker.getJVMVersion() < 1.6) {
      classCreator = new JCAClassCreatorForPreJDBC40();
    }
    else {
      classCreator = new JCAClassCreatorForJDBC40();
    }
  }

  public static JCAConnection getConnection(JCAManagedConnection mc, JCALogger logger, JCAExceptions exceptions) {
    return classCreator.createConnection(mc, logger, exceptions);
  }

  public static JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cm,
    JCAManagedConnectionFactoryCommon mcf,
    JCALogger logger,
    JCAExceptions exceptions) {
    return classCreator.createConnectionFactoryCommon(cm, mcf, logger, exceptions);
  }
}
