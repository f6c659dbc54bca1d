package hyperion.jdbc.informixbase;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The java.sql.Driver of every driver. A driver class hyperion.jdbc.&lt;root&gt;.&lt;Root&gt;Driver
 * extends it and registers an instance when it is loaded; the root name ("MySQL", "Sybase",
 * "Informix") taken from the class name picks the URL sub-protocol
 * (jdbc:hyperion:&lt;root&gt;://host:port;name=value...), the URL parser and the driver side of
 * the connection.
 */
public class BaseDriver implements Driver {

    /** Version of the drivers (the driver classes define none of their own). */
    public static final int MAJOR_VERSION = 1;

    public static final int MINOR_VERSION = 0;

    public BaseDriver() {
    }

    /**
     * Registers the driver with the DriverManager.
     */
    protected static void registerDriver(BaseDriver driver) {
        try {
            DriverManager.registerDriver(driver);
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Prints the name and version of the driver.
     */
    protected static void dumpDriverInfo(BaseDriver driver) {
        System.out.println(driver.getDriverName() + " " + driver.getDriverVersion());
        System.out.println("URL: jdbc:hyperion:"
                + driver.getRootName().toLowerCase(Locale.ROOT)
                + "://<host>:<port>[;<property>=<value>...]");
    }

    /**
     * The class name; BaseClassUtility takes the root name of the driver from it.
     */
    public String toString() {
        return getClass().getName();
    }

    /**
     * Root name of the driver: "MySQL" for hyperion.jdbc.mysql.MySQLDriver.
     */
    public String getRootName() {
        return BaseClassUtility.getRootName(this);
    }

    /**
     * "hyperion &lt;Root&gt; JDBC Driver".
     */
    public String getDriverName() {
        return "hyperion " + getRootName() + " JDBC Driver";
    }

    public String getDriverVersion() {
        return MAJOR_VERSION + "." + MINOR_VERSION;
    }

    /**
     * Parses url into props; false when the URL is not one of this driver.
     */
    private boolean parseURL(String url, BaseConnectionProperties props) throws SQLException {
        if (url == null) {
            return false;
        }
        String root = getRootName();
        BaseURLParser parser = BaseClassUtility.getURLParser(root);
        if (parser == null) {
            return false;
        }
        try {
            return parser.parse(root.toLowerCase(Locale.ROOT), url, props);
        } catch (RuntimeException e) {
            // A URL cut short after the prefix ("jdbc:hyperion") is not one of ours.
            return false;
        }
    }

    public boolean acceptsURL(String url) throws SQLException {
        return parseURL(url, null);
    }

    /**
     * Returns null for the URL of another driver.
     */
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String root = getRootName();
        BaseConnectionProperties props = mergedProperties(url, info);
        BaseConnection connection = BaseClassUtility.getConnection(this);
        if (connection == null) {
            throw new BaseExceptions(root).getException(BaseLocalMessages.INTERNAL_ERROR,
                    new String[] {"the connection class of the base layer could not be loaded"});
        }
        connection.open(props);
        return connection;
    }

    /**
     * The properties of the URL and of info (names case-insensitive; a property in the URL wins
     * over the same one in info).
     */
    private BaseConnectionProperties mergedProperties(String url, Properties info)
            throws SQLException {
        BaseConnectionProperties props = new BaseConnectionProperties();
        if (!parseURL(url, props)) {
            throw new BaseExceptions(getRootName()).getException(BaseLocalMessages.INVALID_URL,
                    new String[] {url});
        }
        if (info != null) {
            for (Enumeration<?> names = info.propertyNames(); names.hasMoreElements();) {
                Object name = names.nextElement();
                if (!(name instanceof String)) {
                    continue;
                }
                String value = info.getProperty((String) name);
                if (value != null && props.get((String) name) == null) {
                    props.put((String) name, value);
                }
            }
        }
        return props;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
            throws SQLException {
        BaseConnectionProperties props = acceptsURL(url) ? mergedProperties(url, info)
                : new BaseConnectionProperties();
        BaseDriverPropertyInfos infos = new BaseDriverPropertyInfos();
        BaseConnection.getBasePropertyInfo(infos);
        BaseImplConnection implConnection = BaseClassUtility.getImplConnection(getRootName());
        if (implConnection != null) {
            implConnection.getImplPropertyInfo(infos);
        }
        return infos.getDriverPropertyInfo(props);
    }

    public int getMajorVersion() {
        return MAJOR_VERSION;
    }

    public int getMinorVersion() {
        return MINOR_VERSION;
    }

    public boolean jdbcCompliant() {
        return true;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return Logger.getLogger("hyperion.jdbc");
    }
}
