/*
 * Defines how a connection handle and a connection factory object are built from their managed
 * counterparts. JCAClassUtility picks one implementation by JVM version, and callers then use it
 * unchanged.
 */
package hyperion.resource.jdbcmysql;

import hyperion.resource.jdbcmysql.spi.JCAExceptions;
import hyperion.resource.jdbcmysql.spi.JCALogger;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnection;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public
interface JCAClassCreator {
    public static String footprint = "$Revision:   1.1.1.0  $";

    /**
     * Returns a client handle bound to the given managed connection.
     */
    public 
    JCAConnection
    createConnection ( JCAManagedConnection connection, JCALogger logger, JCAExceptions exceptions );

    /**
     * Builds the client factory object around the connection manager and the managed factory.
     */
    public 
    JCAConnectionFactoryCommon
    createConnectionFactoryCommon ( ConnectionManager        connectionManager,
                                    JCAManagedConnectionFactoryCommon connectionFactory,
                                    JCALogger                logger,
                                    JCAExceptions            exceptions );
}
