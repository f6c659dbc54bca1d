/*
 * Adds the JDBC 4.0 Connection methods to the base handle, calling them directly on the inherited
 * physConnectionHdl. JCAClassCreatorForJDBC40 builds it by name through the implicit no-argument
 * constructor, followed by the inherited init.
 */
package hyperion.resource.jdbcoracle;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

/**
 * This class implements the Connection methods new in JDBC 4.0.
 */
public
class JCAConnection40 extends JCAConnection
{
    private static String footprint = "$Revision:   1.0.1.0  $";

    @Override
    public
    void setClientInfo(Properties properties) throws SQLClientInfoException {
        // Any SQLException from the physical connection is rethrown as SQLClientInfoException, the
        // only checked type this signature allows; the two-argument form below does the same.
        try
        {
            physConnectionHdl.setClientInfo( properties );
        }
        catch ( SQLException  sqle )
        {
            throw new SQLClientInfoException(  );
        }
    }

    @Override
    public
     void setClientInfo(String name, String value) throws SQLClientInfoException {
        try
        {
            physConnectionHdl.setClientInfo( name, value );
        }
        catch ( SQLException  sqle )
        {
           throw new SQLClientInfoException(  );
        }
    }

    @Override
    public
    NClob createNClob() throws SQLException {
        // Calls the JDBC 4.0 method on the physical connection directly, so no BaseConnection or
        // wrapper dispatch is needed; createSQLXML works the same way.
        return physConnectionHdl.createNClob();
    }

    @Override
    public
    SQLXML createSQLXML() throws SQLException {
        return physConnectionHdl.createSQLXML();
    }

    /**
     * Answers false for every interface, matching unwrap, which returns null for any requested
     * type.
     */
    @Override
    public
    boolean isWrapperFor(Class<?> iface) {
        // Wrapping is not supported
        return false;
    }

    @Override
    public
     <T> T unwrap(Class<T> iface) {
        // Wrapping is not supported
        return null;
    }

}
