/*
 * Chooses one JCAClassCreator when the class is first loaded and routes every handle and factory
 * creation through it. The choice is made once per class loader, not per call.
 */
package hyperion.resource.jdbcmysql;

import hyperion.informixutil.UtilJDKVersionChecker;
import hyperion.resource.jdbcmysql.spi.JCAExceptions;
import hyperion.resource.jdbcmysql.spi.JCALogger;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnection;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public class JCAClassUtility {
    private static String footprint = "$Revision:   1.1.1.0  $";

    /**
     * Public and non-final, so reassigning it changes which creator every later call uses.
     */
    public static JCAClassCreator classCreator = null;

    static {
        // Example: a reported version of 1.5 selects direct construction of the base classes,
        // while 1.6 or higher selects reflective loading of the JDBC 4.0 subclasses.
        if ( UtilJDKVersionChecker.getJVMVersion() < 1.6 )
            classCreator = new JCAClassCreatorForPreJDBC40();
        else
            classCreator = new JCAClassCreatorForJDBC40();        
    }

    public static  JCAConnection getConnection ( JCAManagedConnection connection, JCALogger logger, JCAExceptions exceptions ) {
            return classCreator.createConnection( connection, logger, exceptions );
        }

    public static JCAConnectionFactoryCommon createConnectionFactoryCommon ( ConnectionManager        connectionManager,    
                                                                             JCAManagedConnectionFactoryCommon connectionFactory, JCALogger logger, JCAExceptions exceptions ) {
            return classCreator.createConnectionFactoryCommon ( connectionManager, connectionFactory, logger, exceptions );
        }
}
