/*
 * Builds handles and factory objects by calling the base classes' constructors directly. There is
 * no reflection, so construction exceptions reach the caller instead of turning into null.
 */
package hyperion.resource.jdbcmysql;

import hyperion.resource.jdbcmysql.spi.JCAExceptions;
import hyperion.resource.jdbcmysql.spi.JCALogger;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnection;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public
class JCAClassCreatorForPreJDBC40 implements JCAClassCreator {
    private static String footprint = "$Revision:   1.1.1.0  $";

    public 
    JCAConnection
    createConnection ( JCAManagedConnection connection, JCALogger logger, JCAExceptions exceptions ) {
        // Returns the base JCAConnection, whose constructor runs init at once.
        return new JCAConnection ( connection, logger, exceptions );
    }

    public 
    JCAConnectionFactoryCommon
    createConnectionFactoryCommon ( ConnectionManager        connectionManager,
                                    JCAManagedConnectionFactoryCommon connectionFactory,
                                    JCALogger                logger,
                                    JCAExceptions            exceptions ) {
        // Returns the base JCAConnectionFactoryCommon, not a JDBC 4.0 subclass.
        return new JCAConnectionFactoryCommon ( connectionManager, connectionFactory, logger, exceptions );
    }
}
