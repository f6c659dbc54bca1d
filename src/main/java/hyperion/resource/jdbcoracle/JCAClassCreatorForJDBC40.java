/*
 * Builds the JDBC 4.0 handle objects by reflection. Each factory method loads a fixed class name
 * and instantiates it through its no-argument constructor. It then casts the object to the
 * expected type and calls its package-private init with the caller's arguments. Any exception
 * along that path makes the method return null instead of propagating.
 */
package hyperion.resource.jdbcoracle;

import hyperion.resource.jdbcoracle.spi.JCAExceptions;
import hyperion.resource.jdbcoracle.spi.JCALogger;
import hyperion.resource.jdbcoracle.spi.JCAManagedConnection;
import hyperion.resource.jdbcoracle.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

/**
* This is a concrete class for creating JDBC 40 objects
*/
public
class JCAClassCreatorForJDBC40 implements JCAClassCreator
{
    private static String footprint = "$Revision:   1.1.1.0  $";

    /**
     * Resolved by name at run time, so it must name a JCAConnection subclass with an accessible
     * no-argument constructor, or createConnection returns null.
     */
    String JCAConnectionClassName = "hyperion.resource.jdbcoracle.JCAConnection40";
    String JCAConnectionFactoryCommonClassName = "hyperion.resource.jdbcoracle.JCAConnectionFactoryCommon40";

    @SuppressWarnings("empty-statement")
    public
    JCAConnection createConnection( JCAManagedConnection omc
                                    , JCALogger lg
                                    , JCAExceptions exp)
    {
        JCAConnection jcaConn = null;
        try
        {
            // newInstance leaves the object unbound; init must follow before any use.
            jcaConn = (JCAConnection) Class.forName( JCAConnectionClassName ).newInstance();
            jcaConn.init( omc, lg, exp );
        }
        catch ( Exception e )
        {
            // Class lookup, instantiation, cast and init failures all end here, so callers must be
            // ready for null.
            jcaConn = null;
        }
        return jcaConn;
    }

    @SuppressWarnings("empty-statement")
    public
    JCAConnectionFactoryCommon createConnectionFactoryCommon( ConnectionManager cm
                                                            , JCAManagedConnectionFactoryCommon omcf
                                                            , JCALogger lg
                                                            , JCAExceptions exp )
    {
        JCAConnectionFactoryCommon jcaConmCommon = null;
        try
        {
            jcaConmCommon = (JCAConnectionFactoryCommon)
                            Class.forName( JCAConnectionFactoryCommonClassName ).newInstance();
            jcaConmCommon.init( cm, omcf, lg, exp );
        }
        catch ( Exception e )
        {
            jcaConmCommon = null;
        }
        return jcaConmCommon;
    }
}
