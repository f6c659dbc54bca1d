/*
 * Declares, as an abstract base, the operations an application server calls on a resource
 * adapter's managed connection factory under the connector SPI. It also declares the configuration
 * properties a deployer sets on that factory. The server calls createConnectionFactory to get the
 * application-facing factory, with or without its own connection manager. It calls
 * createManagedConnection to open a physical connection and matchManagedConnections to pick a
 * fitting one from a candidate set for a subject and request info. The properties are get/set
 * pairs over String, Boolean and Integer, and concrete subclasses decide how each value is stored.
 */
package hyperion.resource.jdbc.spi;

import hyperion.resource.jdbcmysql.spi.JCAExceptions;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.resource.ResourceException;

/**
*
****************************************************************
*
*  The following class implements the interface of function which must be
*  provided by a ManagedConnectionFactory called by the application server.
*
****************************************************************
*
*/

public abstract class JCAManagedConnectionFactory implements javax.resource.spi.ManagedConnectionFactory, Serializable
{
    /**
     * Static revision marker text attached to the class.
     */
    private static String footprint = "$Revision:   3.26.1.1  $";

    /**
     * Creates a connection factory instance that will be used to create connection
     * objects. The connection factory instance is created with the given
     * connection manager.
     **/
    public abstract Object createConnectionFactory( javax.resource.spi.ConnectionManager cxManager )
    throws ResourceException;

    /**
     * Creates a connection factory instance that will be used to create connection
     * objects, using a default connection manager.
     **/
    public abstract Object createConnectionFactory() throws ResourceException;

    /**
     * Creates a new physical connection to the underlying EIS resource manager.
     **/
    public abstract javax.resource.spi.ManagedConnection
            createManagedConnection( javax.security.auth.Subject subject,
                                     javax.resource.spi.ConnectionRequestInfo cxInfo )
    throws ResourceException;

    /**
     * Returns a matched connection from the candidate set of connections.
     **/
    public abstract javax.resource.spi.ManagedConnection
            matchManagedConnections( java.util.Set connectionSet,
                                     javax.security.auth.Subject subject,
                                     javax.resource.spi.ConnectionRequestInfo reqInfo )
    throws ResourceException;

    /**
     * Sets the log writer for this ManagedConnectionFactory instance.
     **/
    public abstract void setLogWriter(PrintWriter out) throws ResourceException;

    /**
     * Gets the log writer for this ManagedConnectionFactory instance.
     **/
    public abstract PrintWriter getLogWriter() throws ResourceException;

    /**
     * javax.resource.spi.ManagedConnectionFactory itself declares equals and hashCode. Leaving
     * equals abstract makes each concrete factory define its own equality.
     */
    abstract public boolean equals(Object obj);

    /**
     * Returns Object's identity hash unless a subclass overrides it. A subclass whose equals
     * compares property values has to override this as well, so that equal factories hash alike.
     */
    public int hashCode()
    {
        return super.hashCode();
    }
        
    /**
     * From here on, each configuration property is a plain accessor pair typed String, Boolean or
     * Integer. Where the value lives is left to the concrete factory.
     */
    abstract public String getDatabaseName();

    abstract public void setDatabaseName(String databaseName);

    abstract public String getDataSourceName();

    abstract public void setDataSourceName(String dataSourceName);

    abstract public String getDescription();

    abstract public void setDescription(String description);

    abstract public String getExtendedOptions();

    abstract public void setExtendedOptions(String extendedOptions);

    abstract public String getPassword();

    abstract public void setPassword(String p);

    abstract public String getPortNumber();

    abstract public void setPortNumber(String portNumber);

    abstract public String getRoleName();

    abstract public void setRoleName(String roleName);

    abstract public String getServerName();

    abstract public void setServerName(String serverName);

    /**
     * Both getUser and getUserName exist, each with its own setter below, so the user can be
     * configured under either name.
     */
    abstract public String getUser();

    abstract public String getUserName();    

    abstract public void setUser(String user);

    abstract public void setUserName(String userName);

    abstract public String getAlternateServers();

    abstract public void setAlternateServers(String alternateServers);
    
    abstract public Boolean getBatchPerformanceWorkaround();

    abstract public void setBatchPerformanceWorkaround(Boolean batchPerformanceWorkaround);

    abstract public Boolean getLoadBalancing();

    abstract public void setLoadBalancing(Boolean loadBalancing);

    abstract public Boolean getJavaDoubleToString();

    abstract public void setJavaDoubleToString(Boolean javaDoubleToString);

    abstract public Integer getJDBCBehavior();

    abstract public void setJDBCBehavior(Integer jdbcBehavior);

    /**
     * Returns an Integer here, unlike the int-based login timeout of javax.sql.DataSource that
     * JCAConnectionFactory declares.
     */
    abstract public Integer getLoginTimeout();

    abstract public void setLoginTimeout(Integer loginTimeout);

    abstract public String getSpyAttributes();

    abstract public void setSpyAttributes(String spyAttributes);

    /**
     * The properties from here through getPropertyCycle are all Integer properties, each declared
     * as a setter followed by its getter.
     */
    abstract public void setMaxStatements(Integer maxStatements);

    abstract public Integer getMaxStatements();

    abstract public void setInitialPoolSize(Integer initialPoolSize);

    abstract public Integer getInitialPoolSize();

    abstract public void setMinPoolSize(Integer minPoolSize);

    abstract public Integer getMinPoolSize();

    abstract public void setMaxPoolSize(Integer maxPoolSize);

    abstract public Integer getMaxPoolSize();

    abstract public void setMaxPooledStatements(Integer maxPooledStatements);

    abstract public Integer getMaxPooledStatements();

    abstract public void setMaxIdleTime(Integer maxIdleTime);

    abstract public Integer getMaxIdleTime();

    abstract public void setPropertyCycle(Integer propertyCycle);

    abstract public Integer getPropertyCycle();

    /**
     * The resource adaptor name has a getter but no setter in this type, so it cannot be
     * configured through this interface.
     */
    abstract public String getResourceAdaptorName();

    abstract public Integer getCatalogOptions();

    abstract public void setCatalogOptions(Integer catalogOptions);

    abstract public Boolean getCatalogIncludesSynonyms();

    abstract public void setCatalogIncludesSynonyms(Boolean catalogIncludesSynonyms);

    /**
     * The retry count and retry delay form a pair of Integer properties, again declared setter
     * first.
     */
    abstract public void setConnectionRetryCount(Integer connectionRetryCount);

    abstract public Integer getConnectionRetryCount();

    abstract public void setConnectionRetryDelay(Integer connectionRetryDelay);

    abstract public Integer getConnectionRetryDelay();

    abstract public Integer getResultsetMetaDataOptions();

    abstract public void setResultsetMetaDataOptions(Integer value);

    abstract public void setInsensitiveResultSetBufferSize(Integer value);

    abstract public Integer getInsensitiveResultSetBufferSize();

    abstract public String getInitializationString();

    abstract public void setInitializationString(String initializationString);

    abstract public String getLoadLibraryPath();

    abstract public void setLoadLibraryPath(String loadLibraryPath);

    abstract public String getImportStatementPool();

    abstract public void setImportStatementPool(String importStatementPool);

    abstract public Integer getWorkarounds();

    abstract public void setWorkarounds(Integer workarounds);

    abstract public void setQueryTimeout(Integer queryTimeout);

    abstract public Integer getQueryTimeout();

    abstract public Integer getConvertNull();

    abstract public void setConvertNull(Integer convertNull);

    /**
     * The three failover properties mix types: mode and granularity are Strings, while preconnect
     * is a Boolean.
     */
    abstract public String getFailoverMode();

    abstract public void setFailoverMode(String failoverMode);

    abstract public String getFailoverGranularity();

    abstract public void setFailoverGranularity(String failoverGranularity);

    abstract public Boolean getFailoverPreconnect();

    abstract public void setFailoverPreconnect(Boolean failoverPreconnect);

    abstract public String getApplicationName();

    abstract public void setApplicationName(String applicationName);

    /**
     * The client user, host name, accounting info and program ID are all String properties; from
     * the host name on, each setter comes before its getter.
     */
    abstract public String getClientUser();

    abstract public void setClientUser(String clientUser);

    abstract public void setClientHostName(String clientHostName);

    abstract public String getClientHostName();

    abstract public void setAccountingInfo(String accountingInfo);

    abstract public String getAccountingInfo();

    abstract public void setProgramID(String programID);

    abstract public String getProgramID();

    /**
     * Returns a JCAExceptions object rather than a configuration value, and it has no matching
     * setter.
     */
    abstract public JCAExceptions getExceptions();
}
