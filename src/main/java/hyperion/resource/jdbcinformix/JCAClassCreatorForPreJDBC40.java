/*
 * Builds the pre-JDBC 4.0 handle and connection factory by calling their constructors directly and
 * passing the arguments straight through. JCAClassUtility selects this creator when the JVM
 * version is below 1.6. Unlike the reflective creator it has no catch, so an exception from a
 * constructor reaches the caller instead of becoming null.
 */
package hyperion.resource.jdbcinformix;

import hyperion.resource.jdbcinformix.spi.JCAExceptions;
import hyperion.resource.jdbcinformix.spi.JCALogger;
import hyperion.resource.jdbcinformix.spi.JCAManagedConnection;
import hyperion.resource.jdbcinformix.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public class JCAClassCreatorForPreJDBC40 implements JCAClassCreator
{
    private static String footprint = "$Revision:   1.1.1.0  $";

    public JCAConnection createConnection(JCAManagedConnection   ownerManagedConnection, 
                                          JCALogger              logger, 
                                          JCAExceptions          exceptions)
    {
        // The JCAConnection constructor runs init, so the handle is already bound to
        // ownerManagedConnection when it is returned.
        return new JCAConnection(ownerManagedConnection, logger, exceptions);
    }
    
    public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager                    connectionManager,
                                                                    JCAManagedConnectionFactoryCommon   mcfa, 
                                                                    JCALogger                           logger, 
                                                                    JCAExceptions                       exceptions)
    {
        return new JCAConnectionFactoryCommon(connectionManager, mcfa, logger, exceptions);
    }

}
