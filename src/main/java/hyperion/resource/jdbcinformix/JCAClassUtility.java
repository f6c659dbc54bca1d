/*
 * Chooses, once when the class is initialized, which JCAClassCreator builds connection handles and
 * connection factories. Its two static methods forward to that creator unchanged. The static
 * initializer runs before either method can be called, so classCreator is set by the time they
 * run, though the field is public and not final.
 */
package hyperion.resource.jdbcinformix;

import hyperion.informixutil.UtilJDKVersionChecker;
import hyperion.resource.jdbcinformix.spi.JCAExceptions;
import hyperion.resource.jdbcinformix.spi.JCALogger;
import hyperion.resource.jdbcinformix.spi.JCAManagedConnection;
import hyperion.resource.jdbcinformix.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public class JCAClassUtility
{
    private static String footprint = "$Revision:   1.1.1.0  $";
    
    public static JCAClassCreator classCreator = null;
    
    static
    {
        // A reported version of 1.5 picks the constructor-based creator, and 1.6 or higher picks
        // the reflective JDBC 4.0 creator.
        if ( UtilJDKVersionChecker.getJVMVersion() < 1.6 )
        {
         
            classCreator = new JCAClassCreatorForPreJDBC40();
        }
        else
		{
			classCreator = new JCAClassCreatorForJDBC40();
		}
    }
    
    public static JCAConnection getConnection(JCAManagedConnection ownerConnection,
                                              JCALogger logger,
                                              JCAExceptions exceptions) 
    {
        // Returns whatever the creator returns, including null from the JDBC 4.0 creator when
        // reflection or init fails.
        return classCreator.createConnection( ownerConnection, 
                                               logger, 
                                               exceptions );
    }
    
    public static JCAConnectionFactoryCommon createConnectionFactoryCommon( ConnectionManager ConManager,
                                                                            JCAManagedConnectionFactoryCommon mcfc, 
                                                                            JCALogger logger,
                                                                            JCAExceptions exceptions ) 
    {
        return classCreator.createConnectionFactoryCommon( ConManager,
                                                           mcfc,
                                                           logger,
                                                           exceptions );
    }
}
