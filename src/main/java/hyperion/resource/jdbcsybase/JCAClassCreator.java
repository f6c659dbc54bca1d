/*
 * Declares the factory contract through which the connector obtains its connection handles and
 * connection factories without naming their concrete classes. Each method is given the managed
 * connection or factory, plus the logger and exception helper the new object keeps.
 */
package hyperion.resource.jdbcsybase;

import hyperion.resource.jdbcsybase.spi.JCAExceptions;
import hyperion.resource.jdbcsybase.spi.JCALogger;
import hyperion.resource.jdbcsybase.spi.JCAManagedConnection;
import hyperion.resource.jdbcsybase.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public interface JCAClassCreator {

  /**
     *Connection interface declaration 
     */
    JCAConnection createConnection( JCAManagedConnection mc, JCALogger logger, 
                                   JCAExceptions exceptions ); 

       
    /**
     *Connection Factory Common interface declaration
     */
    JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cxManager,
		      JCAManagedConnectionFactoryCommon mcf, JCALogger logger, 
                      JCAExceptions exceptions);
    
    
    /**
     * Interface fields are implicitly public, static and final, so this revision string is a
     * shared constant.
     */
    static String footprint = "$Revision:   1.1.1.0  $";
}
