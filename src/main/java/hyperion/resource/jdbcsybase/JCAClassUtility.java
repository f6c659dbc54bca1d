/*
 * Static entry point that picks one creator when the class is first loaded and forwards every
 * connection and connection-factory request to it. The choice is made once, so all later calls in
 * the JVM use the same creator.
 */
package hyperion.resource.jdbcsybase;

import hyperion.resource.jdbcsybase.spi.JCAExceptions;
import hyperion.resource.jdbcsybase.spi.JCALogger;
import hyperion.resource.jdbcsybase.spi.JCAManagedConnection;
import hyperion.resource.jdbcsybase.spi.JCAManagedConnectionFactoryCommon;
import hyperion.sybaseutil.UtilJDKVersionChecker;

import javax.resource.spi.ConnectionManager;

public class JCAClassUtility {
  public JCAClassUtility() {
  }
    private static String footprint = "$Revision:   1.1.1.0  $";

  public static JCAClassCreator classCreator = null;
  
  static{
  	// JVM versions below 1.6 get the constructor-based creator; for example 1.5 picks
  	// JCAClassCreatorForPreJDBC40, while 1.6 or later picks the reflective one.
  	if ((UtilJDKVersionChecker.getJVMVersion() < 1.6)) {
  		classCreator = new JCAClassCreatorForPreJDBC40();
  	}else {
  		classCreator = new JCAClassCreatorForJDBC40();
  	}
  }

  /**
     *Connection object 
     */
    public static JCAConnection getConnection( JCAManagedConnection mc, JCALogger logger, 
                                   JCAExceptions exceptions ){
      return(classCreator.createConnection(mc, logger, exceptions ));
    }

       
    /**
     *Connection Factory Common object
     */
    public static JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cxManager,
		      JCAManagedConnectionFactoryCommon mcf, JCALogger logger, 
                      JCAExceptions exceptions){
	
      return(classCreator.createConnectionFactoryCommon(cxManager, mcf, logger, exceptions));
    }
}
