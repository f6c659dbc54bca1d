/*
 * Builds the JDBC 4.0 flavours of the connection handle and the connection factory by reflection.
 * Each method loads a class by its fully qualified name, creates it through its no-argument
 * constructor, and then calls init to bind it to the given arguments. Any exception from loading,
 * instantiation or init is swallowed and the method returns null, so callers must check for null.
 */
package hyperion.resource.jdbcinformix;

import hyperion.resource.jdbcinformix.spi.JCAExceptions;
import hyperion.resource.jdbcinformix.spi.JCALogger;
import hyperion.resource.jdbcinformix.spi.JCAManagedConnection;
import hyperion.resource.jdbcinformix.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public class JCAClassCreatorForJDBC40 implements JCAClassCreator
{
    private static String footprint = "$Revision:   1.1.1.0  $";

    /**
     * Loaded by name through Class.forName, so this class holds no compile-time reference to the
     * 4.0 subclass.
     */
    String JCAConnectionClassName = "hyperion.resource.jdbcinformix.JCAConnection40";
    
    String JCAConnectionFactoryCommonClassName = "hyperion.resource.jdbcinformix.JCAConnectionFactoryCommon40";
    
    public JCAConnection createConnection(JCAManagedConnection   ownerManagedConnection, 
                                          JCALogger              logger, 
                                          JCAExceptions          exceptions)
    {
        JCAConnection con = null;
        
        try
        {
            Class cls = Class.forName(JCAConnectionClassName);
            con = (JCAConnection) cls.newInstance();
            // init must follow newInstance, because the no-argument constructor leaves the managed
            // connection, logger and exceptions unset.
            con.init(ownerManagedConnection, logger, exceptions);
        }
        catch (Exception e)
        {
            con = null;
        }
        
        return con;

    }
    
    public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager                    connectionManager,
                                                                    JCAManagedConnectionFactoryCommon   mcfa, 
                                                                    JCALogger                           logger, 
                                                                    JCAExceptions                       exceptions)
    {
        JCAConnectionFactoryCommon conFactory = null;
        try
        {
            Class cls = Class.forName(JCAConnectionFactoryCommonClassName);
            conFactory = (JCAConnectionFactoryCommon) cls.newInstance();
            conFactory.init(connectionManager, mcfa, logger, exceptions);
        }
        catch (Exception e)
        {
            conFactory = null;
        }

        return conFactory;
    }

}
