/*
 * Builds the JDBC 4.0 handle and factory by looking up their classes by name, creating each with
 * its no-argument constructor and then calling init with the arguments a constructor would take. A
 * failure anywhere along the way turns into a null result rather than an exception.
 */
package hyperion.resource.jdbcdb2;

import hyperion.resource.jdbcdb2.spi.JCAExceptions;
import hyperion.resource.jdbcdb2.spi.JCALogger;
import hyperion.resource.jdbcdb2.spi.JCAManagedConnection;
import hyperion.resource.jdbcdb2.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public class JCAClassCreatorForJDBC40 implements JCAClassCreator {
  private static String footprint = "$Revision:   1.1.1.0  $";

  /**
   * Holding the class names as strings means the classes are loaded only when a create method
   * first runs, not when this class is loaded.
   */
  String JCAConnectionClassName = "hyperion.resource.jdbcdb2.JCAConnection40";
  String JCAConnectionFactoryCommonClassName = "hyperion.resource.jdbcdb2.JCAConnectionFactoryCommon40";

  public JCAConnection createConnection(JCAManagedConnection mc, JCALogger logger, JCAExceptions exceptions) {
    JCAConnection con = null;
    try {
      con = (JCAConnection) Class.forName(JCAConnectionClassName).newInstance();
      // init must follow construction, because newInstance leaves the handle with no owner,
      // physical connection or exception source.
      con.init(mc, logger, exceptions);
    } catch (Exception e) {
      // Lookup, instantiation, cast and init errors all end here, and the caller receives null
      // with no cause attached.
      con = null;
    }
    return con;
  }
  public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cm, JCAManagedConnectionFactoryCommon mcf, JCALogger logger, JCAExceptions exceptions) {
    JCAConnectionFactoryCommon conf = null;
    try {
      conf = (JCAConnectionFactoryCommon) Class.forName(JCAConnectionFactoryCommonClassName).newInstance();
      conf.init(cm, mcf, logger, exceptions);
    } catch (Exception e) {
      conf = null;
    }
    return conf;
  }
}
