/*
 * Declares the factory contract for the adaptor's two handle objects: a JCAConnection bound to a
 * managed connection, and a JCAConnectionFactoryCommon bound to a connection manager and a managed
 * connection factory. JCAClassUtility holds one implementation, picked by JVM version, and routes
 * every creation through it.
 */
package hyperion.resource.jdbcinformix;

import hyperion.resource.jdbcinformix.spi.JCAExceptions;
import hyperion.resource.jdbcinformix.spi.JCALogger;
import hyperion.resource.jdbcinformix.spi.JCAManagedConnection;
import hyperion.resource.jdbcinformix.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public interface JCAClassCreator
{
    final String footprint = "$Revision:   1.1.1.0  $";
    /**
     * Implementations may return null on failure, as the reflective one does, and callers receive
     * that null unchanged.
     */
    public JCAConnection createConnection(JCAManagedConnection      ownerManagedConnection, 
                                          JCALogger                 logger, 
                                          JCAExceptions             exceptions);
    
    public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager                    connectionManager,
                                                                    JCAManagedConnectionFactoryCommon    mcfa , 
                                                                    JCALogger                            logger, 
                                                                    JCAExceptions                        exceptions);

}
