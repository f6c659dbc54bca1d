/*
 * Adds the JDBC 4.0 Connection methods on top of JCAConnection. The reflective creator builds it
 * through the inherited no-argument constructor and init. These overrides call physConnectionHdl
 * directly, without validateClosed or synchronization.
 */
package hyperion.resource.jdbcinformix;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

public class JCAConnection40 extends JCAConnection
{
    /**
     * Contains the version control fingerprint of this class.
     */
    private static String footprint = "$Revision:   1.0.1.0  $";

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        try
        {
            physConnectionHdl.setClientInfo(properties);
        }
        catch (SQLException ex)
        {
            // Any SQLException becomes a new SQLClientInfoException that carries neither the
            // original message nor its cause, which fits the narrower throws clause of the
            // override.
            throw new SQLClientInfoException();
        }
    }

    @Override
    public void setClientInfo(String name,
                              String value) throws SQLClientInfoException
    {
        try
        {
            physConnectionHdl.setClientInfo(name, value);
        }
        catch (SQLException ex)
        {
            throw new SQLClientInfoException();
        }
    }
    
    @Override
    public NClob createNClob() throws SQLException
    {
        return physConnectionHdl.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException
    {
        return physConnectionHdl.createSQLXML();
    }   
    
    /**
     * Reports no wrapped interface for any class, and unwrap returns null for every requested
     * type.
     */
    public boolean isWrapperFor(Class<?> iface)
    {
        return false;
    }

    public <T> T unwrap(Class<T> iface)
    {
        return (null);
    }

}
