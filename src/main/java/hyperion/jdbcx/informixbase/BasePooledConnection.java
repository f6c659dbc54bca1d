package hyperion.jdbcx.informixbase;

import hyperion.jdbc.extensions.ExtPooledConnection;
import hyperion.jdbc.extensions.ExtPooledConnection40;
import hyperion.jdbc.informixbase.BaseClassUtility;
import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseLocalMessages;

import java.sql.Connection;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

/**
 * A pooled connection over one physical BaseConnection. getConnection hands out a logical
 * handle (a BaseConnectionWrapper); closing the handle leaves the physical connection open,
 * resets it for the next handle and fires connectionClosed to the listeners. An SQLException
 * through the handle that means the connection is lost (SQLState class "08") fires
 * connectionErrorOccurred. close closes the physical connection.
 */
public class BasePooledConnection implements PooledConnection, ExtPooledConnection,
        ExtPooledConnection40 {

    /** The physical connection. */
    public BaseConnection connection;

    /** The handle handed out last, null when it is closed. */
    protected BaseConnectionWrapper currentHandle;

    /**
     * Set by close and cleared only by init. Once true, getConnection and the extension methods
     * throw POOLED_CONNECTION_CLOSED, and resetPhysicalConnection does nothing.
     */
    protected boolean isClosed;

    /**
     * Each listener list is guarded by its own monitor, not by this object, so adding or removing
     * a listener never waits on getConnection or close. Duplicates are kept, and each entry is
     * fired once.
     */
    private final List<ConnectionEventListener> connectionListeners = new ArrayList<ConnectionEventListener>();

    private final List<StatementEventListener> statementListeners = new ArrayList<StatementEventListener>();

    /**
     * Leaves connection null. init must run before any other method.
     */
    public BasePooledConnection() {
    }

    public BasePooledConnection(BaseConnection c) {
        init(c);
    }

    /**
     * Also clears isClosed, so calling init on a closed instance makes it usable again with the
     * new connection.
     */
    public void init(BaseConnection c) {
        this.connection = c;
        this.isClosed = false;
    }

    /**
     * Returns a new handle on the physical connection; a handle handed out before is closed
     * first (without a connectionClosed event).
     */
    public synchronized Connection getConnection() throws SQLException {
        if (isClosed) {
            throw connection.exceptions.getException(BaseLocalMessages.POOLED_CONNECTION_CLOSED);
        }
        // The previous handle is closed before the reset, so it cannot use the physical connection
        // while that is being reset. The new handle then starts from a reset connection.
        if (currentHandle != null) {
            currentHandle.closeHandle();
            currentHandle = null;
            resetPhysicalConnection();
        }
        BaseConnectionWrapper handle =
                BaseClassUtility.classCreator.createConnectionWrapper(this, connection.exceptions);
        // A factory that cannot build a wrapper gives INTERNAL_ERROR, not a null handle, and
        // currentHandle stays null.
        if (handle == null) {
            throw connection.exceptions.getException(BaseLocalMessages.INTERNAL_ERROR,
                    new String[] { "connection wrapper" });
        }
        currentHandle = handle;
        return handle;
    }

    /**
     * Closes the physical connection; the current handle, if any, is closed with it.
     */
    public synchronized void close() throws SQLException {
        if (isClosed) {
            return;
        }
        // Set first, so a second close returns at once and no later reset touches the connection
        // being closed.
        isClosed = true;
        if (currentHandle != null) {
            currentHandle.closeHandle();
            currentHandle = null;
        }
        connection.close();
    }

    /**
     * Called by a handle when the application closes it: the physical connection is reset for the
     * next handle and connectionClosed is fired. If the reset fails with a fatal error,
     * connectionErrorOccurred is fired instead.
     */
    void handleClosed(BaseConnectionWrapper handle) {
        // Only a handle that is still current is cleared. A handle already replaced by
        // getConnection leaves the newer handle in place.
        synchronized (this) {
            if (currentHandle == handle) {
                currentHandle = null;
            }
        }
        // The reset runs outside the monitor. A non-fatal reset error is dropped, and
        // connectionClosed still fires. Only an "08" error fires connectionErrorOccurred instead,
        // and then connectionClosed is not fired.
        try {
            resetPhysicalConnection();
        } catch (SQLException e) {
            if (isFatal(e)) {
                fireConnectionErrorOccurred(e);
                return;
            }
        }
        ConnectionEvent event = new ConnectionEvent(this);
        for (ConnectionEventListener listener : connectionListeners()) {
            listener.connectionClosed(event);
        }
    }

    /**
     * Undoes what a handle left behind (BaseConnection.reset: open statements closed, open work
     * rolled back, auto-commit on, warnings cleared).
     */
    protected void resetPhysicalConnection() throws SQLException {
        // Skipped once this pooled connection or the physical one is closed, so a handle closed
        // after close does not reset a closed connection.
        if (isClosed || connection.isClosed()) {
            return;
        }
        connection.reset();
    }

    /**
     * Called with every SQLException raised through a handle: fires connectionErrorOccurred if the
     * exception means that the physical connection is lost.
     */
    public void connectionError(SQLException e) {
        if (isFatal(e)) {
            fireConnectionErrorOccurred(e);
        }
    }

    /** True for the SQLState class "08" (connection exception). */
    protected boolean isFatal(SQLException e) {
        // For example, "08S01" and "08003" are fatal, while "23000", "" and a null state are not.
        String state = e.getSQLState();
        return state != null && state.startsWith("08");
    }

    /** Fires connectionErrorOccurred to every listener; e may be null. */
    public void fireConnectionErrorOccurred(SQLException e) {
        ConnectionEvent event = new ConnectionEvent(this, e);
        for (ConnectionEventListener listener : connectionListeners()) {
            listener.connectionErrorOccurred(event);
        }
    }

    /** Fires statementClosed for a prepared or callable statement closed through a handle. */
    public void fireStatementClosed(PreparedStatement statement) {
        StatementEvent event = new StatementEvent(this, statement);
        for (StatementEventListener listener : statementListeners()) {
            listener.statementClosed(event);
        }
    }

    /**
     * The copy is taken under the list's lock and the listeners are fired without it. A listener
     * may therefore add or remove listeners during an event without disturbing the loop in
     * progress.
     */
    private ConnectionEventListener[] connectionListeners() {
        synchronized (connectionListeners) {
            return connectionListeners.toArray(new ConnectionEventListener[connectionListeners.size()]);
        }
    }

    private StatementEventListener[] statementListeners() {
        synchronized (statementListeners) {
            return statementListeners.toArray(new StatementEventListener[statementListeners.size()]);
        }
    }

    /**
     * A null listener is ignored, so the fire loops never meet null.
     */
    public void addConnectionEventListener(ConnectionEventListener listener) {
        if (listener != null) {
            synchronized (connectionListeners) {
                connectionListeners.add(listener);
            }
        }
    }

    /**
     * Removes one entry, the first. A listener that was never added is ignored.
     */
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(listener);
        }
    }

    public void addStatementEventListener(StatementEventListener listener) {
        if (listener != null) {
            synchronized (statementListeners) {
                statementListeners.add(listener);
            }
        }
    }

    public void removeStatementEventListener(StatementEventListener listener) {
        synchronized (statementListeners) {
            statementListeners.remove(listener);
        }
    }

    // ExtPooledConnection: the user of the physical connection

    public String getCurrentUser() throws SQLException {
        validateOpen();
        return connection.getCurrentUser();
    }

    public void setCurrentUser(String currentUser) throws SQLException {
        validateOpen();
        connection.setCurrentUser(currentUser);
    }

    // ExtPooledConnection40

    public NClob createNClob() throws SQLException {
        validateOpen();
        return connection.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        validateOpen();
        return connection.createSQLXML();
    }

    /**
     * Checks only this object's flag. A physical connection closed on its own is left to the
     * forwarded call to report.
     */
    private void validateOpen() throws SQLException {
        if (isClosed) {
            throw connection.exceptions.getException(BaseLocalMessages.POOLED_CONNECTION_CLOSED);
        }
    }
}
