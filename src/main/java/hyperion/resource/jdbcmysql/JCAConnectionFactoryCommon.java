package hyperion.resource.jdbcmysql;

import hyperion.resource.jdbc.JCAConnectionFactory;
import hyperion.resource.jdbcmysql.spi.JCAConnectionRequestInfo;
import hyperion.resource.jdbcmysql.spi.JCAExceptions;
import hyperion.resource.jdbcmysql.spi.JCALogger;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnectionFactoryCommon;
import hyperion.resource.jdbcmysql.spi.JCAUtil;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;

/**
 * The connection factory of the resource adapter: the javax.sql.DataSource that applications
 * use. Each getConnection asks the ConnectionManager (the container's, or the adapter's own
 * outside a container) for a connection of the ManagedConnectionFactory, and returns the
 * JCAConnection handle it allocates.
 */
public class JCAConnectionFactoryCommon extends JCAConnectionFactory {

    private static final long serialVersionUID = 1L;

    protected ConnectionManager connectionManager;

    protected JCAManagedConnectionFactoryCommon managedConnectionFactory;

    protected JCALogger logger;

    protected JCAExceptions exceptions;

    /** Set by the container when it binds this factory; else made from the factory's properties. */
    private Reference reference;

    /**
     * JCAClassCreatorForJDBC40 makes the class by name. init must run before use, since every
     * method dereferences its fields.
     */
    public JCAConnectionFactoryCommon() {
    }

    public JCAConnectionFactoryCommon(ConnectionManager connectionManager,
            JCAManagedConnectionFactoryCommon managedConnectionFactory, JCALogger logger,
            JCAExceptions exceptions) {
        init(connectionManager, managedConnectionFactory, logger, exceptions);
    }

    void init(ConnectionManager connectionManager,
            JCAManagedConnectionFactoryCommon managedConnectionFactory, JCALogger logger,
            JCAExceptions exceptions) {
        this.connectionManager = connectionManager;
        this.managedConnectionFactory = managedConnectionFactory;
        this.logger = logger;
        this.exceptions = exceptions;
    }

    public Connection getConnection() throws SQLException {
        // Passes no request info, so no per-call user or password reaches the ConnectionManager.
        return allocateConnection(null);
    }

    public Connection getConnection(String user, String password) throws SQLException {
        return allocateConnection(new JCAConnectionRequestInfo(user, password));
    }

    private Connection allocateConnection(ConnectionRequestInfo info) throws SQLException {
        // The exit line is logged only when allocation succeeds. A ResourceException leaves the
        // enter line unmatched.
        if (logger.getLogWriter() != null) {
            logger.printEnter("DataSource.getConnection()");
        }
        Connection connection;
        try {
            // The cast expects the ManagedConnection to hand out java.sql.Connection handles.
            // Anything else fails with ClassCastException.
            connection = (Connection) connectionManager.allocateConnection(managedConnectionFactory, info);
        } catch (ResourceException e) {
            // The message is kept and the ResourceException becomes the cause, so the original
            // chain stays visible.
            throw new SQLException(e.getMessage(), e);
        }
        if (logger.getLogWriter() != null) {
            logger.printExit("DataSource.getConnection");
        }
        return connection;
    }

    /** The log writer of the ManagedConnectionFactory. */
    public PrintWriter getLogWriter() throws SQLException {
        return logger.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        // Sets the writer on the shared logger; nothing is stored in this factory.
        logger.setLogWriter(out);
    }

    /** The login timeout of the ManagedConnectionFactory, in seconds. */
    public int getLoginTimeout() throws SQLException {
        return managedConnectionFactory.getLoginTimeout().intValue();
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        // Writes straight through to the ManagedConnectionFactory, so getLoginTimeout reads it
        // back from there.
        managedConnectionFactory.setLoginTimeout(Integer.valueOf(seconds));
    }

    public void setReference(Reference ref) {
        reference = ref;
    }

    /**
     * The Reference set by the container, or one that JCAConnectionFactoryObjectFactory turns
     * back into an equal factory.
     */
    public Reference getReference() {
        // Built anew on each call when the container has set none. It reflects the
        // ManagedConnectionFactory's properties at that moment.
        return (reference != null) ? reference : JCAUtil.createConnectionFactoryReference(managedConnectionFactory);
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Logging goes through the log writer instead, so callers must handle this exception.
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only this factory's own types are returned; nothing beneath it is exposed.
        if (!iface.isInstance(this)) {
            throw new SQLException("Not a wrapper for " + iface.getName());
        }
        return iface.cast(this);
    }
}
