/*
 * JDBC 4.0 handle, created through its implicit no-argument constructor followed by init. For
 * client info, NClob and SQLXML it calls the physical connection directly, without the inherited
 * closed check or lock, and it turns unwrapping off.
 */
package hyperion.resource.jdbcmysql;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;

public class JCAConnection40 extends JCAConnection {
    private static String footprint = "$Revision:   1.0.1.0  $";

    public void setClientInfo ( java.util.Properties properties ) throws SQLClientInfoException {
        try {
            physConnectionHdl.setClientInfo(properties);
        } catch (SQLException e) {
            // Replaces the SQLException with an SQLClientInfoException that has no message, state
            // or cause.
            throw new SQLClientInfoException();
        }
    }

    public void setClientInfo ( String name, String value ) throws SQLClientInfoException {
        try {
            physConnectionHdl.setClientInfo(name, value);
        } catch (SQLException e) {
            throw new SQLClientInfoException();
        }
    }

    // JDBC 4.0 methods

    public NClob createNClob() throws SQLException {
        return physConnectionHdl.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return physConnectionHdl.createSQLXML();
    }

    // JDBC 4.0 wrapper methods; unwrapping is not supported
    public <T> T unwrap(Class<T> iface) {
        // Returns null for every iface, and isWrapperFor below returns false, replacing the
        // inherited self-check.
        return null;
    }
    
    public boolean isWrapperFor(Class<?> iface) {
        return false;
    }
}
