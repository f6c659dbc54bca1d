package hyperion.resource.jdbcoracle;

import hyperion.resource.jdbcoracle.spi.JCAExceptions;
import hyperion.resource.jdbcoracle.spi.JCALogger;
import hyperion.resource.jdbcoracle.spi.JCAManagedConnection;
import hyperion.resource.jdbcoracle.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

/**
* This is an interface for creating connection factory and connection objects based on different JDBC versions.
*/
public
interface JCAClassCreator
{
    /**
    * The footprint variable holds the revision string of this source.
    */
    static final String footprint = "$Revision:   1.1.1.0  $";

    /**
     * Returns a connection handle bound to the given managed connection, logger and exception
     * source.
     */
    JCAConnection createConnection( JCAManagedConnection omc
                                    , JCALogger lg
                                    , JCAExceptions exp );

    /**
     * Returns a connection factory bound to the given connection manager and managed connection
     * factory.
     */
    JCAConnectionFactoryCommon createConnectionFactoryCommon( ConnectionManager cm
                                                            , JCAManagedConnectionFactoryCommon omcf
                                                            , JCALogger lg
                                                            , JCAExceptions exp );
}
