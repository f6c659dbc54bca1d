/*
 * Builds the base handle objects with plain constructors, for JVMs that JCAClassUtility treats as
 * older than 1.6. Unlike the reflective creator, an exception thrown by a constructor reaches the
 * caller instead of becoming null.
 */
package hyperion.resource.jdbcoracle;

import hyperion.resource.jdbcoracle.spi.JCAExceptions;
import hyperion.resource.jdbcoracle.spi.JCALogger;
import hyperion.resource.jdbcoracle.spi.JCAManagedConnection;
import hyperion.resource.jdbcoracle.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

/**
* This is a concrete class for creating pre-JDBC 40 objects
*/
public
class JCAClassCreatorForPreJDBC40 implements JCAClassCreator
{
    private static String footprint = "$Revision:   1.1.1.0  $";

    public
    JCAConnection createConnection( JCAManagedConnection omc
                                    , JCALogger lg
                                    , JCAExceptions exp)
    {
        // The constructor runs init, so the returned handle is already bound to omc and its
        // physical connection.
        return new JCAConnection( omc, lg, exp );
    }

    public
    JCAConnectionFactoryCommon createConnectionFactoryCommon( ConnectionManager cm
                                                            , JCAManagedConnectionFactoryCommon omcf
                                                            , JCALogger lg
                                                            , JCAExceptions exp )
    {
        return new JCAConnectionFactoryCommon( cm, omcf, lg, exp );
    }
}
