package hyperion.resource.jdbcdb2;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

/**
 * Subclass created by name on JVM 1.6 and later. It adds the JDBC 4.0 methods that return JDBC 4.0
 * types.
 */
public class JCAConnection40 extends JCAConnection {

  private static String footprint = "$Revision:   1.0.1.0  $";
  /**
  * setClientInfo method needs to be defined for JDK 1.6
  **/
  public void setClientInfo(Properties properties) throws SQLClientInfoException {
    // These overrides are not synchronized and skip the closed check. A null handle throws
    // NullPointerException rather than SQLClientInfoException.
    try {
	    physConnectionHdl.setClientInfo(properties);
    }
    catch (SQLException e) {
      // The cause and message of the original SQLException are not passed on.
      throw new SQLClientInfoException();
    }
  }

 /**
  * setClientInfo method needs to be defined for JDK 1.6
  **/
  public void setClientInfo(String name, String value) throws SQLClientInfoException {
    try {
	    physConnectionHdl.setClientInfo(name, value);
    }
    catch (SQLException e) {
      throw new SQLClientInfoException();
    }
  }

 /**
  * createNClob method needs to be defined for JDK 1.6
  **/
  public NClob createNClob() throws SQLException {
	  return physConnectionHdl.createNClob();
  }

  /**
  * createSQLXML method needs to be defined for JDK 1.6
  **/
  public SQLXML createSQLXML() throws SQLException {
	  return physConnectionHdl.createSQLXML();
  }

  /**
  * isWrapperFor method needs to be defined for JDK 1.6
  **/
  public boolean isWrapperFor(java.lang.Class<?> arg0) {
    // Reports that it wraps nothing, so unwrap below always returns null.
    return(false);
  }

  /**
  * unwrap method needs to be defined for JDK 1.6
  **/

  public <T> T unwrap(Class<T> arg0) {
    return(null);
  }
}
