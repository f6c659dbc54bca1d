/*
 * Builds connection handles and connection factories directly through their constructors, passing
 * every argument straight through. Unlike the reflective creator, any exception thrown while
 * constructing reaches the caller instead of turning into null.
 */
package hyperion.resource.jdbcsybase;

import hyperion.resource.jdbcsybase.spi.JCAExceptions;
import hyperion.resource.jdbcsybase.spi.JCALogger;
import hyperion.resource.jdbcsybase.spi.JCAManagedConnection;
import hyperion.resource.jdbcsybase.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public class JCAClassCreatorForPreJDBC40 implements JCAClassCreator{
  private static String footprint = "$Revision:   1.1.1.0  $";

  public JCAClassCreatorForPreJDBC40() {
  }

   /**
     *Connection interface implementation 
     */
    public JCAConnection createConnection( JCAManagedConnection mc, JCALogger logger, 
                                   JCAExceptions exceptions ){
	// The constructor takes the same three arguments that init receives in the reflective path.
	return( new JCAConnection(mc, logger, exceptions ) );
    }

       
    /**
     *Connection Factory Common interface implementation
     */
    public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cxManager,
		      JCAManagedConnectionFactoryCommon mcf, JCALogger logger, 
                      JCAExceptions exceptions){
      return(new JCAConnectionFactoryCommon(cxManager, mcf, logger, exceptions));
    }
}
