/*
 * A JavaBean data source that keeps every connection setting as a string in one case-insensitive
 * map, with typed getters and setters that convert ints and booleans to and from that map. To open
 * a connection, it expands the extendedOptions pairs, lays the stored properties and any explicit
 * user and password over them, and copies the result into a BaseConnectionProperties. It then
 * opens a connection object chosen by the driver root name derived from the runtime class name. A
 * pooled connection wraps one such physical connection through BaseClassUtility.classCreator. For
 * JNDI, getReference exports the same map, one address per property, so the map is the whole
 * persistent state of the object.
 */
package hyperion.jdbcx.informixbase;

import hyperion.jdbc.extensions.ExtDataSource;
import hyperion.jdbc.informixbase.BaseClassUtility;
import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseConnectionProperties;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.informixbase.BaseLocalMessages;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ConnectionBuilder;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.PooledConnectionBuilder;

/**
 * The common data source of the drivers: a JavaBean whose properties are the driver's
 * connection properties. Every property set on it (the common ones below, and the ones a
 * subclass adds through setProperty and its typed helpers) is passed to the connection under
 * its name, the way a URL property is; a property that is not set takes the driver's default.
 * <p>
 * The driver comes from the subclass name: hyperion.jdbcx.mysql.MySQLDataSource opens the
 * "MySQL" driver's connections. getConnection returns a physical connection,
 * getPooledConnection a BasePooledConnection over one.
 */
public class BaseDataSource implements DataSource, ConnectionPoolDataSource, Referenceable,
        Serializable, ExtDataSource {

    /**
     * Declared explicitly so the stream identifier does not depend on the default one the runtime
     * would compute from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /** The properties set on this data source; names compare ignoring case. */
    protected TreeMap<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Transient, so it is not serialized and comes back null after deserialization. It is also
     * kept out of the properties map, so it is neither passed to connections nor exported in
     * getReference; nothing else in this class writes to it.
     */
    protected transient PrintWriter logWriter;

    /**
     * A public no-argument constructor lets bean tools and object factories create the instance
     * and then fill it through the setters.
     */
    public BaseDataSource() {
    }

    // ------------------------------------------------------------------
    // Generic property access (for subclasses and object factories)
    // ------------------------------------------------------------------

    /**
     * Sets a connection property by name; null removes it, so that the driver's default applies.
     */
    public void setProperty(String name, String value) {
        // Null is never stored because getConnectionProperties copies values into a
        // java.util.Properties, which as a Hashtable rejects null values.
        if (value == null) {
            // Removal uses the case-insensitive comparator, so setProperty("ServerName", null)
            // also clears a value stored by setServerName.
            properties.remove(name);
        } else {
            // When a key that differs only in case already exists, TreeMap replaces the value but
            // keeps the first key's spelling; that spelling is the one later passed to the
            // connection and exported in the reference.
            properties.put(name, value);
        }
    }

    /** Returns a property set on this data source, or null. */
    public String getProperty(String name) {
        // The lookup ignores case, so getProperty("USER") returns what setUser stored.
        return properties.get(name);
    }

    /** Returns a copy of the properties set on this data source. */
    public Properties getProperties() {
        // The copy is a case-sensitive Hashtable that keeps the stored spelling of each key, and
        // changes to it do not reach this data source.
        Properties copy = new Properties();
        copy.putAll(properties);
        return copy;
    }

    protected void setIntProperty(String name, int value) {
        // The typed setter always stores a value, so an int property, once set, is passed to the
        // connection even when it is 0. Only setProperty(name, null) removes it again.
        properties.put(name, Integer.toString(value));
    }

    /** Returns the property as an int; defaultValue when it is not set or not a number. */
    protected int getIntProperty(String name, int defaultValue) {
        // Example: a stored value of " 30 " parses to 30 after the trim. Values such as "abc" or
        // "99999999999", which overflow an int, throw NumberFormatException and yield
        // defaultValue.
        String value = properties.get(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected void setBooleanProperty(String name, boolean value) {
        // Writes lowercase literals so that getBooleanProperty reads them back directly.
        properties.put(name, value ? "true" : "false");
    }

    /** Returns the property as a boolean; defaultValue when it is not set. */
    protected boolean getBooleanProperty(String name, boolean defaultValue) {
        String value = properties.get(name);
        if (value == null) {
            return defaultValue;
        }
        // Any stored text other than "true" (ignoring case and surrounding blanks) yields false,
        // not defaultValue; for example, "yes" or "1" reads as false.
        return value.trim().equalsIgnoreCase("true");
    }

    // ------------------------------------------------------------------
    // The standard data source properties
    // ------------------------------------------------------------------

    public String getServerName() {
        return getProperty("serverName");
    }

    public void setServerName(String serverName) {
        setProperty("serverName", serverName);
    }

    public int getPortNumber() {
        // A result of 0 cannot tell an unset port from one explicitly set to 0.
        return getIntProperty("portNumber", 0);
    }

    public void setPortNumber(int portNumber) {
        setIntProperty("portNumber", portNumber);
    }

    public String getDatabaseName() {
        return getProperty("databaseName");
    }

    public void setDatabaseName(String databaseName) {
        setProperty("databaseName", databaseName);
    }

    public String getUser() {
        return getProperty("user");
    }

    public void setUser(String user) {
        setProperty("user", user);
    }

    public String getPassword() {
        return getProperty("password");
    }

    public void setPassword(String password) {
        // The password is held in the same map as every other property, so it also appears in the
        // getProperties copy and as an address in getReference.
        setProperty("password", password);
    }

    public String getDataSourceName() {
        return getProperty("dataSourceName");
    }

    public void setDataSourceName(String dataSourceName) {
        setProperty("dataSourceName", dataSourceName);
    }

    public String getDescription() {
        return getProperty("description");
    }

    public void setDescription(String description) {
        setProperty("description", description);
    }

    public String getRoleName() {
        return getProperty("roleName");
    }

    public void setRoleName(String roleName) {
        setProperty("roleName", roleName);
    }

    /** Login timeout in seconds; 0 when not set. */
    public int getLoginTimeout() {
        // Stored and passed to the connection under "loginTimeout" like any other property; this
        // class itself applies no timeout.
        return getIntProperty("loginTimeout", 0);
    }

    public void setLoginTimeout(int seconds) {
        setIntProperty("loginTimeout", seconds);
    }

    public PrintWriter getLogWriter() {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out) {
        logWriter = out;
    }

    // ------------------------------------------------------------------
    // The connection properties common to the drivers
    // ------------------------------------------------------------------

    /**
     * More connection properties as "name=value" pairs separated by ';', passed to the connection
     * like the others (a property set by its own setter wins).
     */
    public String getExtendedOptions() {
        // How the pairs are split and merged is shown in getConnectionProperties.
        return getProperty("extendedOptions");
    }

    public void setExtendedOptions(String extendedOptions) {
        setProperty("extendedOptions", extendedOptions);
    }

    public String getAlternateServers() {
        return getProperty("alternateServers");
    }

    public void setAlternateServers(String alternateServers) {
        setProperty("alternateServers", alternateServers);
    }

    public boolean getLoadBalancing() {
        return getBooleanProperty("loadBalancing", false);
    }

    public void setLoadBalancing(boolean loadBalancing) {
        setBooleanProperty("loadBalancing", loadBalancing);
    }

    public boolean getBatchPerformanceWorkaround() {
        return getBooleanProperty("batchPerformanceWorkaround", false);
    }

    public void setBatchPerformanceWorkaround(boolean batchPerformanceWorkaround) {
        setBooleanProperty("batchPerformanceWorkaround", batchPerformanceWorkaround);
    }

    public boolean getJavaDoubleToString() {
        return getBooleanProperty("javaDoubleToString", false);
    }

    public void setJavaDoubleToString(boolean javaDoubleToString) {
        setBooleanProperty("javaDoubleToString", javaDoubleToString);
    }

    public int getJDBCBehavior() {
        // Because the map ignores case, setProperty("jdbcbehavior", ...) and this setter share one
        // entry.
        return getIntProperty("JDBCBehavior", 0);
    }

    public void setJDBCBehavior(int jdbcBehavior) {
        setIntProperty("JDBCBehavior", jdbcBehavior);
    }

    public String getSpyAttributes() {
        return getProperty("spyAttributes");
    }

    public void setSpyAttributes(String spyAttributes) {
        setProperty("spyAttributes", spyAttributes);
    }

    public int getMaxStatements() {
        return getIntProperty("maxStatements", 0);
    }

    public void setMaxStatements(int maxStatements) {
        setIntProperty("maxStatements", maxStatements);
    }

    public int getInitialPoolSize() {
        // The pool-size and statement-pool values are only stored and forwarded as connection
        // properties. getPooledConnection here opens exactly one connection and does not read
        // them.
        return getIntProperty("initialPoolSize", 0);
    }

    public void setInitialPoolSize(int initialPoolSize) {
        setIntProperty("initialPoolSize", initialPoolSize);
    }

    public int getMinPoolSize() {
        return getIntProperty("minPoolSize", 0);
    }

    public void setMinPoolSize(int minPoolSize) {
        setIntProperty("minPoolSize", minPoolSize);
    }

    public int getMaxPoolSize() {
        return getIntProperty("maxPoolSize", 0);
    }

    public void setMaxPoolSize(int maxPoolSize) {
        setIntProperty("maxPoolSize", maxPoolSize);
    }

    public int getMaxPooledStatements() {
        return getIntProperty("maxPooledStatements", 0);
    }

    public void setMaxPooledStatements(int maxPooledStatements) {
        setIntProperty("maxPooledStatements", maxPooledStatements);
    }

    public int getMaxIdleTime() {
        return getIntProperty("maxIdleTime", 0);
    }

    public void setMaxIdleTime(int maxIdleTime) {
        setIntProperty("maxIdleTime", maxIdleTime);
    }

    public int getPropertyCycle() {
        return getIntProperty("propertyCycle", 0);
    }

    public void setPropertyCycle(int propertyCycle) {
        setIntProperty("propertyCycle", propertyCycle);
    }

    public int getCatalogOptions() {
        return getIntProperty("catalogOptions", 0);
    }

    public void setCatalogOptions(int catalogOptions) {
        setIntProperty("catalogOptions", catalogOptions);
    }

    public boolean getCatalogIncludesSynonyms() {
        return getBooleanProperty("catalogIncludesSynonyms", false);
    }

    public void setCatalogIncludesSynonyms(boolean catalogIncludesSynonyms) {
        setBooleanProperty("catalogIncludesSynonyms", catalogIncludesSynonyms);
    }

    public int getConnectionRetryCount() {
        return getIntProperty("connectionRetryCount", 0);
    }

    public void setConnectionRetryCount(int connectionRetryCount) {
        setIntProperty("connectionRetryCount", connectionRetryCount);
    }

    public int getConnectionRetryDelay() {
        return getIntProperty("connectionRetryDelay", 0);
    }

    public void setConnectionRetryDelay(int connectionRetryDelay) {
        setIntProperty("connectionRetryDelay", connectionRetryDelay);
    }

    public int getResultsetMetaDataOptions() {
        return getIntProperty("resultsetMetaDataOptions", 0);
    }

    public void setResultsetMetaDataOptions(int resultsetMetaDataOptions) {
        setIntProperty("resultsetMetaDataOptions", resultsetMetaDataOptions);
    }

    public int getInsensitiveResultSetBufferSize() {
        return getIntProperty("insensitiveResultSetBufferSize", 0);
    }

    public void setInsensitiveResultSetBufferSize(int insensitiveResultSetBufferSize) {
        setIntProperty("insensitiveResultSetBufferSize", insensitiveResultSetBufferSize);
    }

    public String getInitializationString() {
        return getProperty("initializationString");
    }

    public void setInitializationString(String initializationString) {
        setProperty("initializationString", initializationString);
    }

    public String getLoadLibraryPath() {
        return getProperty("loadLibraryPath");
    }

    public void setLoadLibraryPath(String loadLibraryPath) {
        setProperty("loadLibraryPath", loadLibraryPath);
    }

    public String getImportStatementPool() {
        return getProperty("importStatementPool");
    }

    public void setImportStatementPool(String importStatementPool) {
        setProperty("importStatementPool", importStatementPool);
    }

    public int getWorkarounds() {
        return getIntProperty("workarounds", 0);
    }

    public void setWorkarounds(int workarounds) {
        setIntProperty("workarounds", workarounds);
    }

    public int getQueryTimeout() {
        return getIntProperty("queryTimeout", 0);
    }

    public void setQueryTimeout(int queryTimeout) {
        setIntProperty("queryTimeout", queryTimeout);
    }

    public int getConvertNull() {
        return getIntProperty("convertNull", 0);
    }

    public void setConvertNull(int convertNull) {
        setIntProperty("convertNull", convertNull);
    }

    public String getFailoverMode() {
        return getProperty("failoverMode");
    }

    public void setFailoverMode(String failoverMode) {
        setProperty("failoverMode", failoverMode);
    }

    public String getFailoverGranularity() {
        return getProperty("failoverGranularity");
    }

    public void setFailoverGranularity(String failoverGranularity) {
        setProperty("failoverGranularity", failoverGranularity);
    }

    public boolean getFailoverPreconnect() {
        return getBooleanProperty("failoverPreconnect", false);
    }

    public void setFailoverPreconnect(boolean failoverPreconnect) {
        setBooleanProperty("failoverPreconnect", failoverPreconnect);
    }

    public String getApplicationName() {
        return getProperty("applicationName");
    }

    public void setApplicationName(String applicationName) {
        setProperty("applicationName", applicationName);
    }

    public String getClientUser() {
        return getProperty("clientUser");
    }

    public void setClientUser(String clientUser) {
        setProperty("clientUser", clientUser);
    }

    public String getClientHostName() {
        return getProperty("clientHostName");
    }

    public void setClientHostName(String clientHostName) {
        setProperty("clientHostName", clientHostName);
    }

    public String getAccountingInfo() {
        return getProperty("accountingInfo");
    }

    public void setAccountingInfo(String accountingInfo) {
        setProperty("accountingInfo", accountingInfo);
    }

    public String getProgramID() {
        return getProperty("programID");
    }

    public void setProgramID(String programID) {
        setProperty("programID", programID);
    }

    // ------------------------------------------------------------------
    // Connections
    // ------------------------------------------------------------------

    /**
     * The root name of the driver, from the class name: "MySQL" for
     * hyperion.jdbcx.mysql.MySQLDataSource (and for MySQLXADataSource).
     */
    protected String getDriverRootName() {
        // getClass() gives the runtime subclass, so each driver's data source resolves to its own
        // driver without overriding this method.
        String name = getClass().getName();
        // The longer suffix is checked first because an XA class name also ends in "DataSource":
        // for hyperion.jdbcx.mysql.MySQLXADataSource the suffix is "XADataSource", and the root
        // still comes out as "MySQL".
        String suffix = name.endsWith("XADataSource") ? "XADataSource" : "DataSource";
        return BaseClassUtility.getRootName(name, suffix);
    }

    /**
     * The connection properties: every property set on this data source, the extended options,
     * and user and password when given (null keeps the data source's own).
     */
    protected Properties getConnectionProperties(String user, String password) {
        Properties props = new Properties();
        String extended = getExtendedOptions();
        // Extended options go in first so that a stored property with exactly the same key
        // overwrites them in the loop below. Keys that differ only in case remain separate
        // entries, because Properties is case-sensitive.
        if (extended != null) {
            String[] pairs = extended.split(";");
            for (int i = 0; i < pairs.length; i++) {
                // Each segment splits at its first '=', so "a=b=c" gives name "a" and value "b=c".
                // Segments with no '=' or a leading '=' (eq of -1 or 0), including the empty ones
                // from ";;", are skipped.
                int eq = pairs[i].indexOf('=');
                if (eq > 0) {
                    props.setProperty(pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1).trim());
                }
            }
        }
        for (Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> e = it.next();
            // The raw option string is left out because its pairs were already expanded above;
            // equalsIgnoreCase matches the map's comparator.
            if (!e.getKey().equalsIgnoreCase("extendedOptions")) {
                props.setProperty(e.getKey(), e.getValue());
            }
        }
        // The explicit user and password are applied last, so they override both the stored values
        // and any extended option with the same key.
        if (user != null) {
            props.setProperty("user", user);
        }
        if (password != null) {
            props.setProperty("password", password);
        }
        return props;
    }

    /**
     * Opens a physical connection of this data source's driver, the same way the driver's
     * connect does.
     */
    protected BaseConnection openConnection(String user, String password) throws SQLException {
        BaseConnectionProperties props = new BaseConnectionProperties();
        Properties given = getConnectionProperties(user, password);
        // stringPropertyNames returns only keys whose key and value are both strings, which every
        // entry added above is.
        for (Iterator<String> it = given.stringPropertyNames().iterator(); it.hasNext();) {
            String name = it.next();
            props.put(name, given.getProperty(name));
        }
        // The connection class is chosen from the root name, and open receives the merged
        // properties in the same form the driver's connect passes them.
        BaseConnection connection = BaseClassUtility.getConnection(getDriverRootName());
        connection.open(props);
        return connection;
    }

    public Connection getConnection() throws SQLException {
        // Null for both arguments makes getConnectionProperties keep the data source's own user
        // and password.
        return openConnection(null, null);
    }

    public Connection getConnection(String user, String password) throws SQLException {
        return openConnection(user, password);
    }

    public PooledConnection getPooledConnection() throws SQLException {
        return getPooledConnection(null, null);
    }

    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        BaseConnection connection = openConnection(user, password);
        BasePooledConnection pooled = BaseClassUtility.classCreator.createPooledConnection(connection);
        // If no pooled wrapper can be created, the physical connection just opened is closed
        // before the error is thrown, so it is not left open with no owner. The error comes from
        // that connection's own exception generator.
        if (pooled == null) {
            connection.close();
            throw connection.exceptions.getException(BaseLocalMessages.INTERNAL_ERROR,
                    new String[] { "pooled connection" });
        }
        return pooled;
    }

    /** Connection and pooled connection builders are not offered. */
    public ConnectionBuilder createConnectionBuilder() throws SQLException {
        // Both builder methods report the operation through unsupported, which names the method in
        // the message.
        throw unsupported("createConnectionBuilder");
    }

    public PooledConnectionBuilder createPooledConnectionBuilder() throws SQLException {
        throw unsupported("createPooledConnectionBuilder");
    }

    protected SQLException unsupported(String what) throws SQLException {
        // When no exception generator exists for this driver's root name, the code falls back to a
        // plain SQLFeatureNotSupportedException rather than failing on null.
        BaseExceptions exceptions = BaseClassUtility.classCreator.createExceptionsGenerator(getDriverRootName());
        if (exceptions == null) {
            return new SQLFeatureNotSupportedException(what);
        }
        return exceptions.getException(BaseLocalMessages.UNSUPPORTED_FEATURE, new String[] { what });
    }

    /** The same logger as BaseDriver's. */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Logger.getLogger returns the same instance for the same name, so this data source shares
        // its logger with any code that asks for "hyperion.jdbc".
        return Logger.getLogger("hyperion.jdbc");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Only this object is checked; the data source wraps no other object.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        // The error is built by the driver's exception generator, with the requested interface
        // name as the message argument.
        BaseExceptions exceptions = BaseClassUtility.classCreator.createExceptionsGenerator(getDriverRootName());
        throw exceptions.getException(BaseLocalMessages.NOT_A_WRAPPER, new String[] { iface.getName() });
    }

    // ------------------------------------------------------------------
    // ExtDataSource
    // ------------------------------------------------------------------

    /**
     * The user a connection opened with userID logs in as: userID itself, or the data source's
     * user when userID is null.
     */
    public String getAuthenticatedUser(String userID) throws SQLException {
        // This only chooses a name; it does not check any password or contact the server.
        return (userID != null) ? userID : getUser();
    }

    // ------------------------------------------------------------------
    // Referenceable
    // ------------------------------------------------------------------

    /**
     * A reference naming the data source class, with one StringRefAddr per property set. The
     * object factory is the class named after the data source class with "Factory" appended, when
     * there is one; otherwise none is named.
     */
    public Reference getReference() throws NamingException {
        // The factory location argument is null, so the factory class must be loadable by the
        // class loader of whoever dereferences the reference. Addresses are added in the map's
        // case-insensitive sorted order and keep each key's stored spelling.
        Reference ref = new Reference(getClass().getName(), getObjectFactoryClassName(), null);
        for (Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> e = it.next();
            ref.add(new StringRefAddr(e.getKey(), e.getValue()));
        }
        return ref;
    }

    protected String getObjectFactoryClassName() {
        // Example: for hyperion.jdbcx.mysql.MySQLDataSource the factory name is
        // hyperion.jdbcx.mysql.MySQLDataSourceFactory.
        String name = getClass().getName() + "Factory";
        try {
            // Class.forName also initializes the factory class when it is found; when it is not
            // found, the reference names no factory.
            Class.forName(name);
            return name;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
