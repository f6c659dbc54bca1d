/*
 * Picks one JCAClassCreator when the class is first initialized and routes both factory calls
 * through it. Callers therefore get either the JDBC 4.0 handle classes or the base ones without
 * checking the JVM version themselves.
 */
package hyperion.resource.jdbcoracle;

import hyperion.oracleutil.UtilJDKVersionChecker;
import hyperion.resource.jdbcoracle.spi.JCAExceptions;
import hyperion.resource.jdbcoracle.spi.JCALogger;
import hyperion.resource.jdbcoracle.spi.JCAManagedConnection;
import hyperion.resource.jdbcoracle.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

/**
* This is a utility class for creating connection factory and connection objects based on different JDBC versions.
*/
public
class JCAClassUtility
{
  private static String footprint = "$Revision:   1.1.1.0  $";

  /**
   * Public and non-final, and both static methods read it on every call, so reassigning it changes
   * every later creation.
   */
  public static JCAClassCreator classCreator = null;

  static
  {
      // A JVM version of 1.5 gets the constructor-based creator; 1.6 or above gets the reflective
      // creator that builds the JDBC 4.0 subclasses.
      if ( UtilJDKVersionChecker.getJVMVersion() < 1.6 )
      {
          classCreator = new JCAClassCreatorForPreJDBC40();
      }
      else
      {
          classCreator = new JCAClassCreatorForJDBC40();
      }
  }

  public static JCAConnection getConnection( JCAManagedConnection omc
                                    , JCALogger lg
                                    , JCAExceptions exp)
  {
      return classCreator.createConnection( omc, lg, exp );
  }

  public static JCAConnectionFactoryCommon createConnectionFactoryCommon( ConnectionManager cm
                                                            , JCAManagedConnectionFactoryCommon omcf
                                                            , JCALogger lg
                                                            , JCAExceptions exp )
  {
      return classCreator.createConnectionFactoryCommon( cm, omcf, lg, exp );
  }
}
