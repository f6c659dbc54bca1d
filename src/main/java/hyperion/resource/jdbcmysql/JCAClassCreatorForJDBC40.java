/*
 * Builds handles and factory objects by loading the JDBC 4.0 subclasses by name, creating them
 * through their no-argument constructors and then calling init. Any Exception along the way makes
 * the method return null instead of propagating.
 */
package hyperion.resource.jdbcmysql;

import hyperion.resource.jdbcmysql.spi.JCAExceptions;
import hyperion.resource.jdbcmysql.spi.JCALogger;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnection;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public
class JCAClassCreatorForJDBC40 implements JCAClassCreator {
    private static String footprint = "$Revision:   1.1.1.0  $";

    /**
     * Fully qualified names passed to Class.forName, resolved only when a create method runs. If
     * either class is renamed or moved without updating its string, the matching method returns
     * null.
     */
    String JCAConnectionClassName = "hyperion.resource.jdbcmysql.JCAConnection40";
    String JCAConnectionFactoryCommonClassName = "hyperion.resource.jdbcmysql.JCAConnectionFactoryCommon40";

    public 
    JCAConnection
    createConnection ( JCAManagedConnection connection, JCALogger logger, JCAExceptions exceptions ) {
        JCAConnection jcaConnection = null;

        try {
            // The loaded class needs a public no-argument constructor. init is package-private,
            // which works only because this creator and the handle classes share a package.
            jcaConnection = (JCAConnection) Class.forName ( JCAConnectionClassName ).newInstance();
            jcaConnection.init( connection, logger, exceptions );
        } catch ( Exception e ) {
            // A missing class, a failed cast or an exception from init all end here, so callers
            // must check the result for null.
            jcaConnection = null;
        }

        return jcaConnection;
    }

    public 
    JCAConnectionFactoryCommon
    createConnectionFactoryCommon ( ConnectionManager        connectionManager,
                                    JCAManagedConnectionFactoryCommon connectionFactory,
                                    JCALogger                logger,
                                    JCAExceptions            exceptions ) {
        JCAConnectionFactoryCommon factoryCommon = null;

        try {
            factoryCommon = (JCAConnectionFactoryCommon) Class.forName ( JCAConnectionFactoryCommonClassName ).newInstance();
            factoryCommon.init( connectionManager, connectionFactory, logger, exceptions );
        } catch (Exception e ) {
            // As above: any Exception while loading, casting or initialising the factory class
            // yields null.
            factoryCommon = null;
        }

        return factoryCommon;
    }
}
