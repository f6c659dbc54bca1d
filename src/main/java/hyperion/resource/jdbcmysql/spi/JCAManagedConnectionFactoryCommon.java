/*
 * Opens and matches the physical connections that a connection manager asks for, and holds the
 * driver's settings as properties of a driver data source. createConnectionFactory hands a
 * connection manager, with the shared logger and exceptions, to an application-facing connection
 * factory. That manager then calls createManagedConnection, which resolves the user and password
 * and wraps one pooled connection of the data source in a JCAManagedConnection, or calls
 * matchManagedConnections to reuse one. Both resolve the user and password the same way, so a
 * connection is matched by the same effective credentials it was opened with. Each bean setter
 * passes its value as text through set to the data source, and equals and hashCode are derived
 * from that data source.
 */
package hyperion.resource.jdbcmysql.spi;

import hyperion.jdbcx.informixbase.BaseDataSource;
import hyperion.resource.jdbc.spi.JCAManagedConnectionFactory;
import hyperion.resource.jdbcmysql.JCAClassUtility;
import hyperion.resource.jdbcmysql.JCAConnectionFactoryCommon;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.sql.PooledConnection;

/**
 * The ManagedConnectionFactory common to the drivers (the MySQL, Sybase and Informix factories
 * of hyperion.resource.jdbc.spi extend it). Its properties are those of the driver's data source
 * (nativeDataSource), which opens the physical connections: each managed connection stands on
 * one pooled connection of that data source. Two factories are equal when they are of the same
 * class and their data sources have the same properties.
 */
public abstract class JCAManagedConnectionFactoryCommon extends JCAManagedConnectionFactory {

    private static final long serialVersionUID = 1L;

    /** The driver ("MySQL", "Sybase", "Informix"). */
    protected String type;

    /** The connector name of the messages and of the factory class name in a Reference. */
    String connectorName;

    /** The data source of the driver; holds every property of this factory. */
    protected BaseDataSource nativeDataSource;

    /**
     * Passed to every managed connection and connection factory made here, and they test
     * logger.getLogWriter() each time they trace, so a writer set later on this factory also turns
     * on their trace.
     */
    protected JCALogger logger;

    /**
     * Shared in the same way, so every ResourceException of this factory's connections is built
     * from messages for this driver's connector name.
     */
    protected JCAExceptions exceptions;

    /**
     * The driver type serves as both the resource adapter name and the connector name of the
     * messages; the logger starts with no writer, so nothing is traced until setLogWriter is
     * called.
     */
    protected JCAManagedConnectionFactoryCommon(String type, BaseDataSource nativeDataSource) {
        this.type = type;
        this.connectorName = type;
        this.nativeDataSource = nativeDataSource;
        this.logger = new JCALogger();
        this.exceptions = new JCAExceptions(type);
    }

    /** True when the driver's own properties of the two data sources are the same. */
    protected abstract boolean implCompareProperties(BaseDataSource ds1, BaseDataSource ds2);

    /** The driver's own properties of nativeDataSource as text, for hashCode. */
    protected abstract String implGetHashString();

    // ------------------------------------------------------------------
    // ManagedConnectionFactory
    // ------------------------------------------------------------------

    public Object createConnectionFactory(ConnectionManager cxManager) throws ResourceException {
        // A null result becomes NOT_CREATED with entry 1, so its error code is "4310.1"; a failed
        // handle in JCAManagedConnection.getConnection uses entry 0 ("4310.0"), which tells the
        // two places apart.
        JCAConnectionFactoryCommon factory =
                JCAClassUtility.createConnectionFactoryCommon(cxManager, this, logger, exceptions);
        if (factory == null) {
            throw exceptions.getException(JCALocalMessages.NOT_CREATED,
                    new String[] { "connection factory" }, 1);
        }
        return factory;
    }

    /** A connection factory for use outside an application server (JCADefaultConnectionManager). */
    public Object createConnectionFactory() throws ResourceException {
        // With the default manager there is no pooling: each allocateConnection calls
        // createManagedConnection, and closing the handle destroys the managed connection.
        return createConnectionFactory(new JCADefaultConnectionManager());
    }

    /**
     * Opens a physical connection: a pooled connection of the data source, with the user and
     * password of the Subject's PasswordCredential for this factory, else those of the request
     * info, else the data source's own.
     */
    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info)
            throws ResourceException {
        if (logger.getLogWriter() != null) {
            logger.printEnter("ManagedConnectionFactory.createManagedConnection(Subject, ConnectionRequestInfo)");
        }
        // The resolved credentials are handed to the managed connection, which keeps them for
        // matchManagedConnections to compare later.
        JCAConnectionRequestInfo credentials = getCredentials(subject, info);
        PooledConnection pooled;
        try {
            // Either value may be null when neither the Subject, the request info nor the data
            // source has one; it is passed on as it is.
            pooled = nativeDataSource.getPooledConnection(credentials.getUser(), credentials.getPassword());
        } catch (SQLException e) {
            // Entry 0 marks a failure to get the pooled connection ("4301.0"); the
            // JCAManagedConnection constructor uses entry 1 when the pooled connection cannot hand
            // out its connection, and it closes the pooled connection before throwing.
            throw exceptions.getException(e, JCALocalMessages.CONNECT_FAILED, 0);
        }
        JCAManagedConnection mc = new JCAManagedConnection(this, pooled, credentials, logger, exceptions);
        if (logger.getLogWriter() != null) {
            logger.printExit("ManagedConnectionFactory.createManagedConnection");
        }
        return mc;
    }

    /**
     * Returns a connection of the set that this factory (or an equal one) opened for the same
     * user and password, or null.
     */
    public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject,
            ConnectionRequestInfo info) throws ResourceException {
        // Resolved exactly as createManagedConnection does. For example, a request info with no
        // user, while the data source has one, resolves to the data source's user and so matches a
        // connection opened with no request info at all.
        JCAConnectionRequestInfo credentials = getCredentials(subject, info);
        for (Iterator it = connectionSet.iterator(); it.hasNext();) {
            Object candidate = it.next();
            if (candidate instanceof JCAManagedConnection) {
                JCAManagedConnection mc = (JCAManagedConnection) candidate;
                // Destroyed connections are skipped. equals compares class and data source
                // properties, so a connection opened by another factory instance with the same
                // settings also matches. JCAConnectionRequestInfo.equals compares both user and
                // password. When several match, the first one the set's iterator yields is
                // returned.
                if (!mc.isDestroyed() && equals(mc.getOwnerFactory())
                        && credentials.equals(mc.getCredentials())) {
                    return mc;
                }
            }
        }
        // Null tells the connection manager that nothing in the set fits, so it opens a new
        // connection.
        return null;
    }

    /** The user and password a connection is opened with; the data source's when none given. */
    private JCAConnectionRequestInfo getCredentials(Subject subject, ConnectionRequestInfo info)
            throws ResourceException {
        // A PasswordCredential of the Subject for this factory takes precedence over the request
        // info entirely; its password char array is turned into a String.
        PasswordCredential credential = JCAUtil.getPasswordCredential(subject, this);
        if (credential != null) {
            return new JCAConnectionRequestInfo(credential.getUserName(),
                    new String(credential.getPassword()));
        }
        String user = null;
        String password = null;
        // Request infos of other types are ignored, so the data source's user and password are
        // used.
        if (info instanceof JCAConnectionRequestInfo) {
            user = ((JCAConnectionRequestInfo) info).getUser();
            password = ((JCAConnectionRequestInfo) info).getPassword();
        }
        // User and password fall back one by one: a request info with a user but a null password
        // gets the data source's password together with its own user.
        return new JCAConnectionRequestInfo((user != null) ? user : nativeDataSource.getUser(),
                (password != null) ? password : nativeDataSource.getPassword());
    }

    /**
     * Managed connections keep the writer they read when they were opened for their own
     * getLogWriter, but their trace follows this shared logger.
     */
    public void setLogWriter(PrintWriter out) {
        logger.setLogWriter(out);
    }

    public PrintWriter getLogWriter() {
        return logger.getLogWriter();
    }

    /**
     * Requiring the exact same class keeps factories of two drivers apart even when their common
     * properties are equal; the driver-specific properties are compared by implCompareProperties
     * after the common ones.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        BaseDataSource other = ((JCAManagedConnectionFactoryCommon) obj).nativeDataSource;
        return nativeDataSource.getProperties().equals(other.getProperties())
                && implCompareProperties(nativeDataSource, other);
    }

    /**
     * The password is left out. Null parts concatenate as "null", e.g. server "db1", port "3306",
     * database "test" and no user give "db13306testnull" followed by the driver's hash string.
     */
    public int hashCode() {
        return (getServerName() + getPortNumber() + getDatabaseName() + getUser()
                + implGetHashString()).hashCode();
    }

    // ------------------------------------------------------------------
    // Reference support (JCAUtil.createConnectionFactoryReference and
    // JCAConnectionFactoryObjectFactory)
    // ------------------------------------------------------------------

    /** A Reference holding the data source's properties, one StringRefAddr each. */
    public Reference getDataSourceReference() {
        try {
            // When the data source cannot build its Reference, the fallback names only the data
            // source class and carries no properties.
            return nativeDataSource.getReference();
        } catch (NamingException e) {
            return new Reference(nativeDataSource.getClass().getName());
        }
    }

    /** Sets a property of the data source by name (as found in getDataSourceReference). */
    public void setDataSourceProperty(String name, String value) {
        // Unlike the bean setters, this goes straight to the data source without tracing, and the
        // value is already text.
        nativeDataSource.setProperty(name, value);
    }

    public JCAExceptions getExceptions() {
        return exceptions;
    }

    public String getResourceAdaptorName() {
        // Returns the driver type, which is kept apart from connectorName even though the
        // constructor starts both with the same value.
        return type;
    }

    // ------------------------------------------------------------------
    // The properties common to the drivers
    // ------------------------------------------------------------------

    /** Sets a data source property from a factory property; null unsets it. */
    private void set(String name, Object value) {
        // Tracing happens only while a log writer is set; the password's value is written as
        // "****", and other values go through String.valueOf, so null is shown as "null".
        if (logger.getLogWriter() != null) {
            logger.printEnter("ManagedConnectionFactory.set(" + name + ")");
            logger.println(name + " = " + (name.equals("password") ? "****" : String.valueOf(value)));
        }
        // Boolean and Integer values reach the data source as their toString text; a null value is
        // passed on as null so that the property is unset.
        nativeDataSource.setProperty(name, (value == null) ? null : value.toString());
        if (logger.getLogWriter() != null) {
            logger.printExit("ManagedConnectionFactory.set(" + name + ")");
        }
    }

    public String getDatabaseName() {
        return nativeDataSource.getDatabaseName();
    }

    public void setDatabaseName(String databaseName) {
        set("databaseName", databaseName);
    }

    public String getDataSourceName() {
        return nativeDataSource.getDataSourceName();
    }

    public void setDataSourceName(String dataSourceName) {
        set("dataSourceName", dataSourceName);
    }

    public String getDescription() {
        return nativeDataSource.getDescription();
    }

    public void setDescription(String description) {
        set("description", description);
    }

    public String getExtendedOptions() {
        return nativeDataSource.getExtendedOptions();
    }

    public void setExtendedOptions(String extendedOptions) {
        set("extendedOptions", extendedOptions);
    }

    public String getPassword() {
        return nativeDataSource.getPassword();
    }

    public void setPassword(String p) {
        set("password", p);
    }

    /**
     * Read as the stored property text rather than through a typed getter, so hashCode uses the
     * port as it was set.
     */
    public String getPortNumber() {
        return nativeDataSource.getProperty("portNumber");
    }

    public void setPortNumber(String portNumber) {
        set("portNumber", portNumber);
    }

    public String getRoleName() {
        return nativeDataSource.getRoleName();
    }

    public void setRoleName(String roleName) {
        set("roleName", roleName);
    }

    public String getServerName() {
        return nativeDataSource.getServerName();
    }

    public void setServerName(String serverName) {
        set("serverName", serverName);
    }

    public String getUser() {
        return nativeDataSource.getUser();
    }

    /** The same property as user. */
    public String getUserName() {
        // userName and user are the same data source property; setUserName goes through setUser,
        // so its trace shows the name "user".
        return getUser();
    }

    public void setUser(String user) {
        set("user", user);
    }

    public void setUserName(String userName) {
        setUser(userName);
    }

    public String getAlternateServers() {
        return nativeDataSource.getAlternateServers();
    }

    public void setAlternateServers(String alternateServers) {
        set("alternateServers", alternateServers);
    }

    /**
     * The Boolean and Integer getters wrap what the data source returns; the matching setters hand
     * their object to set, which turns it into text.
     */
    public Boolean getBatchPerformanceWorkaround() {
        return Boolean.valueOf(nativeDataSource.getBatchPerformanceWorkaround());
    }

    public void setBatchPerformanceWorkaround(Boolean batchPerformanceWorkaround) {
        set("batchPerformanceWorkaround", batchPerformanceWorkaround);
    }

    public Boolean getLoadBalancing() {
        return Boolean.valueOf(nativeDataSource.getLoadBalancing());
    }

    public void setLoadBalancing(Boolean loadBalancing) {
        set("loadBalancing", loadBalancing);
    }

    public Boolean getJavaDoubleToString() {
        return Boolean.valueOf(nativeDataSource.getJavaDoubleToString());
    }

    public void setJavaDoubleToString(Boolean javaDoubleToString) {
        set("javaDoubleToString", javaDoubleToString);
    }

    public Integer getJDBCBehavior() {
        return Integer.valueOf(nativeDataSource.getJDBCBehavior());
    }

    /**
     * The data source property name is "JDBCBehavior" with capitals, as it is passed to set,
     * unlike the lower-case initial of the others.
     */
    public void setJDBCBehavior(Integer jdbcBehavior) {
        set("JDBCBehavior", jdbcBehavior);
    }

    public Integer getLoginTimeout() {
        return Integer.valueOf(nativeDataSource.getLoginTimeout());
    }

    public void setLoginTimeout(Integer loginTimeout) {
        set("loginTimeout", loginTimeout);
    }

    public String getSpyAttributes() {
        return nativeDataSource.getSpyAttributes();
    }

    public void setSpyAttributes(String spyAttributes) {
        set("spyAttributes", spyAttributes);
    }

    /**
     * The statement and pool settings are only stored on the data source here; the managed
     * connections do not read them.
     */
    public void setMaxStatements(Integer maxStatements) {
        set("maxStatements", maxStatements);
    }

    public Integer getMaxStatements() {
        return Integer.valueOf(nativeDataSource.getMaxStatements());
    }

    public void setInitialPoolSize(Integer initialPoolSize) {
        set("initialPoolSize", initialPoolSize);
    }

    public Integer getInitialPoolSize() {
        return Integer.valueOf(nativeDataSource.getInitialPoolSize());
    }

    public void setMinPoolSize(Integer minPoolSize) {
        set("minPoolSize", minPoolSize);
    }

    public Integer getMinPoolSize() {
        return Integer.valueOf(nativeDataSource.getMinPoolSize());
    }

    public void setMaxPoolSize(Integer maxPoolSize) {
        set("maxPoolSize", maxPoolSize);
    }

    public Integer getMaxPoolSize() {
        return Integer.valueOf(nativeDataSource.getMaxPoolSize());
    }

    public void setMaxPooledStatements(Integer maxPooledStatements) {
        set("maxPooledStatements", maxPooledStatements);
    }

    public Integer getMaxPooledStatements() {
        return Integer.valueOf(nativeDataSource.getMaxPooledStatements());
    }

    public void setMaxIdleTime(Integer maxIdleTime) {
        set("maxIdleTime", maxIdleTime);
    }

    public Integer getMaxIdleTime() {
        return Integer.valueOf(nativeDataSource.getMaxIdleTime());
    }

    public void setPropertyCycle(Integer propertyCycle) {
        set("propertyCycle", propertyCycle);
    }

    public Integer getPropertyCycle() {
        return Integer.valueOf(nativeDataSource.getPropertyCycle());
    }

    public Integer getCatalogOptions() {
        return Integer.valueOf(nativeDataSource.getCatalogOptions());
    }

    public void setCatalogOptions(Integer catalogOptions) {
        set("catalogOptions", catalogOptions);
    }

    public Boolean getCatalogIncludesSynonyms() {
        return Boolean.valueOf(nativeDataSource.getCatalogIncludesSynonyms());
    }

    public void setCatalogIncludesSynonyms(Boolean catalogIncludesSynonyms) {
        set("catalogIncludesSynonyms", catalogIncludesSynonyms);
    }

    public void setConnectionRetryCount(Integer connectionRetryCount) {
        set("connectionRetryCount", connectionRetryCount);
    }

    public Integer getConnectionRetryCount() {
        return Integer.valueOf(nativeDataSource.getConnectionRetryCount());
    }

    public void setConnectionRetryDelay(Integer connectionRetryDelay) {
        set("connectionRetryDelay", connectionRetryDelay);
    }

    public Integer getConnectionRetryDelay() {
        return Integer.valueOf(nativeDataSource.getConnectionRetryDelay());
    }

    public Integer getResultsetMetaDataOptions() {
        return Integer.valueOf(nativeDataSource.getResultsetMetaDataOptions());
    }

    public void setResultsetMetaDataOptions(Integer value) {
        set("resultsetMetaDataOptions", value);
    }

    public void setInsensitiveResultSetBufferSize(Integer value) {
        set("insensitiveResultSetBufferSize", value);
    }

    public Integer getInsensitiveResultSetBufferSize() {
        return Integer.valueOf(nativeDataSource.getInsensitiveResultSetBufferSize());
    }

    public String getInitializationString() {
        return nativeDataSource.getInitializationString();
    }

    public void setInitializationString(String initializationString) {
        set("initializationString", initializationString);
    }

    public String getLoadLibraryPath() {
        return nativeDataSource.getLoadLibraryPath();
    }

    public void setLoadLibraryPath(String loadLibraryPath) {
        set("loadLibraryPath", loadLibraryPath);
    }

    public String getImportStatementPool() {
        return nativeDataSource.getImportStatementPool();
    }

    public void setImportStatementPool(String importStatementPool) {
        set("importStatementPool", importStatementPool);
    }

    public Integer getWorkarounds() {
        return Integer.valueOf(nativeDataSource.getWorkarounds());
    }

    public void setWorkarounds(Integer workarounds) {
        set("workarounds", workarounds);
    }

    /**
     * Like every setter here, it goes through set, so the change is traced when a writer is set
     * and stored as text on the data source.
     */
    public void setQueryTimeout(Integer queryTimeout) {
        set("queryTimeout", queryTimeout);
    }

    public Integer getQueryTimeout() {
        return Integer.valueOf(nativeDataSource.getQueryTimeout());
    }

    public Integer getConvertNull() {
        return Integer.valueOf(nativeDataSource.getConvertNull());
    }

    public void setConvertNull(Integer convertNull) {
        set("convertNull", convertNull);
    }

    public String getFailoverMode() {
        return nativeDataSource.getFailoverMode();
    }

    public void setFailoverMode(String failoverMode) {
        set("failoverMode", failoverMode);
    }

    public String getFailoverGranularity() {
        return nativeDataSource.getFailoverGranularity();
    }

    public void setFailoverGranularity(String failoverGranularity) {
        set("failoverGranularity", failoverGranularity);
    }

    public Boolean getFailoverPreconnect() {
        return Boolean.valueOf(nativeDataSource.getFailoverPreconnect());
    }

    public void setFailoverPreconnect(Boolean failoverPreconnect) {
        set("failoverPreconnect", failoverPreconnect);
    }

    /**
     * The client and application identifiers are plain strings stored on the data source and sent
     * to it unchanged.
     */
    public String getApplicationName() {
        return nativeDataSource.getApplicationName();
    }

    public void setApplicationName(String applicationName) {
        set("applicationName", applicationName);
    }

    public String getClientUser() {
        return nativeDataSource.getClientUser();
    }

    public void setClientUser(String clientUser) {
        set("clientUser", clientUser);
    }

    public void setClientHostName(String clientHostName) {
        set("clientHostName", clientHostName);
    }

    public String getClientHostName() {
        return nativeDataSource.getClientHostName();
    }

    public void setAccountingInfo(String accountingInfo) {
        set("accountingInfo", accountingInfo);
    }

    public String getAccountingInfo() {
        return nativeDataSource.getAccountingInfo();
    }

    /**
     * Passed through set as text, like the other client identifiers.
     */
    public void setProgramID(String programID) {
        set("programID", programID);
    }

    public String getProgramID() {
        return nativeDataSource.getProgramID();
    }
}
