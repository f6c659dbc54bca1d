package hyperion.resource.jdbcmysql.spi;

import hyperion.resource.jdbcmysql.JCAClassUtility;
import hyperion.resource.jdbcmysql.JCAConnection;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.security.auth.Subject;
import javax.sql.PooledConnection;
import javax.transaction.xa.XAResource;

/**
 * One physical connection of a resource adapter: a pooled connection of the factory's data
 * source and the connection it hands out. getConnection gives JCAConnection handles over it;
 * closing a handle fires CONNECTION_CLOSED to the listeners (the connection manager), and a
 * connection error of the physical connection fires CONNECTION_ERROR_OCCURRED. Local
 * transactions (getLocalTransaction) run on the physical connection with auto-commit off.
 */
public class JCAManagedConnection implements ManagedConnection, LocalTransaction {

    private final JCAManagedConnectionFactoryCommon ownerFactory;

    private final PooledConnection pooledConnection;

    /** The connection of the pooled connection that the handles work on. */
    private Connection physicalConnection;

    /** The user and password the physical connection was opened with. */
    private final JCAConnectionRequestInfo credentials;

    private final JCALogger logger;

    private final JCAExceptions exceptions;

    /**
     * Only stored and returned. The traces of this class go through logger, which is shared with
     * the factory.
     */
    private PrintWriter logWriter;

    private final List<JCAConnection> handles = new ArrayList<JCAConnection>();

    /**
     * Guarded by its own monitor rather than by this, so listeners are added, removed and fired
     * without this object's lock.
     */
    private final List<ConnectionEventListener> listeners = new ArrayList<ConnectionEventListener>();

    private boolean inLocalTransaction;

    private boolean destroyed;

    /** Reports the pooled connection's connection errors to this connection's listeners. */
    private final javax.sql.ConnectionEventListener errorListener = new javax.sql.ConnectionEventListener() {
        // Closing the pooled connection's logical connection is not a handle closing; handles
        // report that through connectionHandleClosed.
        public void connectionClosed(javax.sql.ConnectionEvent event) {
        }

        public void connectionErrorOccurred(javax.sql.ConnectionEvent event) {
            SQLException e = event.getSQLException();
            // A pooled connection error without an SQLException is still reported, with a
            // ResourceException that has no message.
            fireConnectionErrorOccurred((e != null)
                    ? exceptions.getException(e, JCALocalMessages.CONNECTION_FAILED, 0)
                    : new ResourceException((String) null));
        }
    };

    public JCAManagedConnection(JCAManagedConnectionFactoryCommon ownerFactory,
            PooledConnection pooledConnection, JCAConnectionRequestInfo credentials,
            JCALogger logger, JCAExceptions exceptions) throws ResourceException {
        this.ownerFactory = ownerFactory;
        this.pooledConnection = pooledConnection;
        this.credentials = credentials;
        this.logger = logger;
        this.exceptions = exceptions;
        this.logWriter = logger.getLogWriter();
        try {
            physicalConnection = pooledConnection.getConnection();
        } catch (SQLException e) {
            // Closed so a pooled connection that never gave a connection is not left open. Entry 1
            // tells this apart from the factory's own CONNECT_FAILED.
            closePooledConnection();
            throw exceptions.getException(e, JCALocalMessages.CONNECT_FAILED, 1);
        }
        // Added only once the connection is open, so a failed constructor leaves no listener
        // behind.
        pooledConnection.addConnectionEventListener(errorListener);
    }

    /** The factory that opened this connection. */
    public JCAManagedConnectionFactoryCommon getOwnerFactory() {
        return ownerFactory;
    }

    /** The user and password the physical connection was opened with. */
    public JCAConnectionRequestInfo getCredentials() {
        return credentials;
    }

    public synchronized boolean isDestroyed() {
        return destroyed;
    }

    /** The connection that the handles delegate to. */
    public synchronized Connection getPhysicalConnectionHandle() throws ResourceException {
        // After destroy physicalConnection is null, so the check throws DESTROYED before that null
        // could be returned.
        checkNotDestroyed();
        return physicalConnection;
    }

    private void checkNotDestroyed() throws ResourceException {
        if (destroyed) {
            throw exceptions.getException(JCALocalMessages.DESTROYED, 0);
        }
    }

    // ------------------------------------------------------------------
    // Handles
    // ------------------------------------------------------------------

    /** A new handle on the physical connection (the credentials were matched by the factory). */
    public Object getConnection(Subject subject, ConnectionRequestInfo info) throws ResourceException {
        if (logger.getLogWriter() != null) {
            logger.printEnter("ManagedConnection.getConnection(Subject, ConnectionRequestInfo)");
        }
        JCAConnection handle;
        // Check, create and add under one lock, so destroy cannot run in between and miss
        // invalidating the new handle.
        synchronized (this) {
            checkNotDestroyed();
            handle = JCAClassUtility.getConnection(this, logger, exceptions);
            if (handle == null) {
                throw exceptions.getException(JCALocalMessages.NOT_CREATED,
                        new String[] { "connection handle" }, 0);
            }
            handles.add(handle);
        }
        if (logger.getLogWriter() != null) {
            logger.printExit("ManagedConnection.getConnection");
        }
        return handle;
    }

    /** Moves a handle of another managed connection (of the same factory) onto this one. */
    public void associateConnection(Object connection) throws ResourceException {
        if (!(connection instanceof JCAConnection)) {
            throw exceptions.getException(JCALocalMessages.NOT_A_HANDLE, 0);
        }
        JCAConnection handle = (JCAConnection) connection;
        // The previous connection's lock is taken and released before this one's, so the two are
        // never held at once.
        JCAManagedConnection previous = handle.getManagedConnection();
        if (previous != null && previous != this) {
            previous.removeHandle(handle);
        }
        synchronized (this) {
            checkNotDestroyed();
            handle.setManagedConnection(this);
            // A handle already on this connection is not added twice.
            if (!handles.contains(handle)) {
                handles.add(handle);
            }
        }
    }

    private synchronized void removeHandle(JCAConnection handle) {
        handles.remove(handle);
    }

    /** Called by a handle that the application closes: fires CONNECTION_CLOSED. */
    public void connectionHandleClosed(JCAConnection handle) throws ResourceException {
        // Listeners are called without this object's lock held, so a listener may destroy this
        // connection, as JCADefaultConnectionManager does.
        removeHandle(handle);
        ConnectionEvent event = new ConnectionEvent(this, ConnectionEvent.CONNECTION_CLOSED);
        event.setConnectionHandle(handle);
        // Iterates over a snapshot, so listeners may add or remove listeners while being called.
        ConnectionEventListener[] targets = listeners();
        for (int i = 0; i < targets.length; i++) {
            targets[i].connectionClosed(event);
        }
    }

    /** Fires CONNECTION_ERROR_OCCURRED: the physical connection can no longer be used. */
    public void fireConnectionErrorOccurred(ResourceException e) {
        ConnectionEvent event = new ConnectionEvent(this, ConnectionEvent.CONNECTION_ERROR_OCCURRED, e);
        ConnectionEventListener[] targets = listeners();
        for (int i = 0; i < targets.length; i++) {
            targets[i].connectionErrorOccurred(event);
        }
    }

    private ConnectionEventListener[] listeners() {
        synchronized (listeners) {
            return listeners.toArray(new ConnectionEventListener[listeners.size()]);
        }
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    // ------------------------------------------------------------------
    // Life cycle
    // ------------------------------------------------------------------

    /**
     * Makes the connection ready for another use: the handles are invalidated, a local
     * transaction left open is rolled back, and the physical connection is reset (statements
     * closed, auto-commit on) by taking a new connection from the pooled connection.
     */
    public synchronized void cleanup() throws ResourceException {
        if (logger.getLogWriter() != null) {
            logger.printEnter("ManagedConnection.cleanup()");
        }
        checkNotDestroyed();
        // Handles are invalidated before the reset, so none keeps working on the connection being
        // replaced.
        invalidateHandles();
        inLocalTransaction = false;
        try {
            // If this throws, the handles are already invalidated and physicalConnection still
            // refers to the previous connection.
            physicalConnection = pooledConnection.getConnection();
        } catch (SQLException e) {
            throw exceptions.getException(e, JCALocalMessages.CLEANUP_FAILED, 0);
        }
        if (logger.getLogWriter() != null) {
            logger.printExit("ManagedConnection.cleanup");
        }
    }

    /** Closes the physical connection; the handles are invalidated. */
    public synchronized void destroy() throws ResourceException {
        if (logger.getLogWriter() != null) {
            logger.printEnter("ManagedConnection.destroy()");
        }
        // A second destroy returns at once. It writes the ENTER trace but no EXIT.
        if (destroyed) {
            return;
        }
        destroyed = true;
        invalidateHandles();
        // Removed before closing, so nothing the pooled connection reports while closing reaches
        // the listeners.
        pooledConnection.removeConnectionEventListener(errorListener);
        physicalConnection = null;
        try {
            pooledConnection.close();
        } catch (SQLException e) {
            // The connection stays marked destroyed even when close throws.
            throw exceptions.getException(e, JCALocalMessages.CLEANUP_FAILED, 2);
        }
        if (logger.getLogWriter() != null) {
            logger.printExit("ManagedConnection.destroy");
        }
    }

    /**
     * Callers hold this object's lock.
     */
    private void invalidateHandles() {
        for (int i = 0; i < handles.size(); i++) {
            handles.get(i).invalidate();
        }
        handles.clear();
    }

    private void closePooledConnection() {
        try {
            pooledConnection.close();
        } catch (SQLException e) {
            // it is dropped anyway
        }
    }

    // ------------------------------------------------------------------
    // Transactions
    // ------------------------------------------------------------------

    /** XA transactions are not offered by this adapter. */
    public XAResource getXAResource() throws ResourceException {
        throw exceptions.getException(JCALocalMessages.NOT_SUPPORTED, 1);
    }

    /**
     * The managed connection is its own LocalTransaction, so all its handles share one transaction
     * state.
     */
    public LocalTransaction getLocalTransaction() throws ResourceException {
        checkNotDestroyed();
        return this;
    }

    /** Starts a local transaction: auto-commit off until commit or rollback. */
    public synchronized void begin() throws ResourceException {
        checkNotDestroyed();
        if (inLocalTransaction) {
            throw exceptions.getException(JCALocalMessages.TRANSACTION_IN_PROGRESS, 0);
        }
        try {
            physicalConnection.setAutoCommit(false);
        } catch (SQLException e) {
            throw exceptions.getException(e, JCALocalMessages.TRANSACTION_FAILED, 0);
        }
        // Set only after auto-commit is off, so a failed begin leaves no transaction open.
        inLocalTransaction = true;
    }

    public synchronized void commit() throws ResourceException {
        endLocalTransaction(true);
    }

    public synchronized void rollback() throws ResourceException {
        endLocalTransaction(false);
    }

    private void endLocalTransaction(boolean commit) throws ResourceException {
        checkNotDestroyed();
        if (!inLocalTransaction) {
            // Entry 0 for commit, 1 for rollback: a rollback with no transaction gives "4305.1".
            throw exceptions.getException(JCALocalMessages.NO_TRANSACTION, commit ? 0 : 1);
        }
        // Cleared before the database call, so a failed commit or rollback still ends the
        // transaction and begin may be called again.
        inLocalTransaction = false;
        try {
            if (commit) {
                physicalConnection.commit();
            } else {
                physicalConnection.rollback();
            }
            // Auto-commit is turned back on only when the commit or rollback succeeds.
            physicalConnection.setAutoCommit(true);
        } catch (SQLException e) {
            throw exceptions.getException(e, JCALocalMessages.TRANSACTION_FAILED, commit ? 1 : 2);
        }
    }

    // ------------------------------------------------------------------
    // Metadata and logging
    // ------------------------------------------------------------------

    public synchronized ManagedConnectionMetaData getMetaData() throws ResourceException {
        checkNotDestroyed();
        // Each call gives a new metadata object over the current physical connection.
        return new JCAManagedConnectionMetaData(physicalConnection, logger, exceptions);
    }

    public void setLogWriter(PrintWriter out) {
        logWriter = out;
    }

    public PrintWriter getLogWriter() {
        return logWriter;
    }
}
