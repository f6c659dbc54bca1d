package hyperion.jdbc.informixbase;

import java.net.Socket;
import java.sql.SQLException;

/**
 * Driver side of a connection. BaseConnection does the JDBC work and drives a subclass of this
 * class (one per driver: hyperion.jdbc.&lt;root&gt;.&lt;Root&gt;ImplConnection, loaded by name in
 * BaseClassUtility). Before open() is called, BaseConnection sets connection, exceptions,
 * warnings and connectProps (with the defaults of getImplPropertyInfo filled in).
 */
public abstract class BaseImplConnection {

    /**
     * The JDBC connection this object works for.
     */
    public BaseConnection connection;

    /**
     * Builds the SQLExceptions of the connection.
     */
    public BaseExceptions exceptions;

    /**
     * Warnings of the connection; what is added here shows in Connection.getWarnings.
     */
    public BaseWarnings warnings;

    /**
     * The connection properties (URL, Properties and defaults merged; names are case-insensitive).
     */
    public BaseConnectionProperties connectProps;

    /**
     * True when the connection is the physical connection of an XAConnection.
     */
    public boolean isXAConnection;

    /**
     * The character that quotes string literals in the SQL of this database.
     */
    public char quotingChar = '\'';

    /**
     * True while a cancel sent by a statement has not been answered yet.
     */
    public boolean cancelPending;

    /**
     * BaseConnection fills the public fields after construction and before open(), so a subclass
     * constructor still sees them unset.
     */
    public BaseImplConnection() {
    }

    // ---------------------------------------------------------------------------------------
    // What each driver writes out.

    /**
     * Opens the connection to the server, using connectProps.
     */
    public abstract void open() throws SQLException;

    /**
     * Closes the connection to the server.
     */
    public abstract void close() throws SQLException;

    /**
     * Creates the driver side of a new statement.
     */
    protected abstract BaseImplStatement createImplStatement(int resultSetType,
            int resultSetConcurrency) throws SQLException;

    /**
     * Returns the driver side of the DatabaseMetaData of this connection.
     */
    public abstract BaseImplDatabaseMetaData createImplDatabaseMetaData() throws SQLException;

    /**
     * Creates the translator of the JDBC escapes ({fn ...}, {call ...}, {d ...}, ...).
     */
    public abstract BaseEscapeTranslator createEscapeTranslator() throws SQLException;

    /**
     * Adds the connection properties the driver knows (name, description, default value,
     * choices, required) to propertyInfos.
     */
    protected abstract void getImplPropertyInfo(BaseDriverPropertyInfos propertyInfos);

    /**
     * Leaves auto-commit: from now on work stays in a transaction until commit or rollback.
     */
    protected abstract void startManualTransactionMode() throws SQLException;

    /**
     * Commits the current transaction (manual-commit mode; a new one starts).
     */
    protected abstract void commitTransaction() throws SQLException;

    /**
     * Rolls back the current transaction (manual-commit mode; a new one starts).
     */
    protected abstract void rollbackTransaction() throws SQLException;

    /**
     * Returns to auto-commit; the work of the current transaction is committed.
     */
    protected abstract void stopManualTransactionMode() throws SQLException;

    protected abstract String getCatalog() throws SQLException;

    protected abstract void setCatalog(String catalog) throws SQLException;

    /**
     * Levels are the Connection.TRANSACTION_* values.
     */
    protected abstract int getTransactionIsolation() throws SQLException;

    protected abstract void setTransactionIsolation(int level) throws SQLException;

    // ---------------------------------------------------------------------------------------
    // Hooks with a default that a driver may override.

    /**
     * Sets a savepoint of the given name in the current transaction.
     */
    protected void setSavepoint(String name) throws SQLException {
        // This default fails every savepoint call with SQLFeatureNotSupportedException; a driver
        // with savepoints overrides both methods.
        throw savepointsNotSupported();
    }

    /**
     * Rolls the current transaction back to the savepoint of the given name.
     */
    protected void rollbackTransaction(String name) throws SQLException {
        throw savepointsNotSupported();
    }

    /**
     * Returns rather than throws, so callers write "throw savepointsNotSupported()". Only the
     * message is taken from exceptions, when it is set; otherwise the text is fixed. The type is
     * always SQLFeatureNotSupportedException and the SQLSTATE always 0A000.
     */
    private SQLException savepointsNotSupported() {
        String message = "Savepoints are not supported";
        if (exceptions != null) {
            message = exceptions.getException(BaseLocalMessages.UNSUPPORTED_FEATURE,
                    new String[] {"savepoints"}).getMessage();
        }
        return new java.sql.SQLFeatureNotSupportedException(message, "0A000");
    }

    /**
     * True when the database has a ROWID type.
     */
    protected boolean supportsRowId() {
        return false;
    }

    /**
     * Names of the aggregate functions of the database (lower case).
     */
    protected String[] getAggregateFunctions() {
        return new String[] {"avg", "count", "max", "min", "sum"};
    }

    /**
     * True when long variable-length columns (LONGVARCHAR, LONGVARBINARY) are read as LOBs.
     */
    protected boolean enableXlobOnLongVarX() {
        return false;
    }

    /**
     * True when the driver itself enforces Statement.setQueryTimeout.
     */
    public boolean supportsQueryTimeout() {
        return false;
    }

    /**
     * True when statements of this driver can be cancelled.
     */
    public boolean supportsCancel() {
        return false;
    }

    /**
     * The socket a timed-out query is cancelled on, or null.
     */
    public Socket getQueryTimeoutSocket() {
        return null;
    }

    /**
     * Form of an INSERT of a row with all default values: 1 "INSERT INTO t DEFAULT VALUES",
     * 2 "INSERT INTO t VALUES ()".
     */
    public int getEmptyRowInsertSyntax() {
        return 1;
    }

    /**
     * True when the connection cannot be opened without a user id.
     */
    public boolean requiresUserId() {
        return false;
    }

    /**
     * Passes the client application name to the server, if the database keeps one; returns the
     * value kept (possibly truncated).
     */
    protected String setClientApplicationName(String applicationName) throws SQLException {
        // This default sends nothing and reports the value as kept unchanged.
        return applicationName;
    }

    /**
     * Passes the client host name to the server, if the database keeps one; returns the value
     * kept.
     */
    protected String setClientHostName(String hostName) throws SQLException {
        return hostName;
    }

    /**
     * Passes the client user to the server, if the database keeps one; returns the value kept.
     */
    protected String setClientUser(String user) throws SQLException {
        return user;
    }

    /**
     * Called when the socket of a connection with a pending cancel is used again; the answer to
     * the cancel has arrived.
     */
    public void socketActivityPostCancel() throws SQLException {
        // Only clears the flag.
        cancelPending = false;
    }

    // ---------------------------------------------------------------------------------------
    // Helpers for the base layer.

    private BaseEscapeTranslator escapeTranslator;

    /**
     * The escape translator of this connection, made once with createEscapeTranslator (its
     * exceptions set to this connection's).
     */
    public BaseEscapeTranslator getEscapeTranslator() throws SQLException {
        // Made on first use. A null from createEscapeTranslator is not remembered, so
        // createEscapeTranslator is asked again on the next call.
        if (escapeTranslator == null) {
            escapeTranslator = createEscapeTranslator();
            if (escapeTranslator != null) {
                // The translator reports its errors through this connection's exceptions, which
                // may still be null.
                escapeTranslator.exceptions = exceptions;
            }
        }
        return escapeTranslator;
    }

    /**
     * Creates the driver side of a statement and ties it to this connection, with its own
     * warnings.
     */
    public BaseImplStatement createStatement(int resultSetType, int resultSetConcurrency)
            throws SQLException {
        BaseImplStatement implStatement = createImplStatement(resultSetType, resultSetConcurrency);
        // Each statement gets a new BaseWarnings of its own, so its warnings stay apart from the
        // connection's. Its messages are null when exceptions is null.
        implStatement.setup(this,
                new BaseWarnings(exceptions == null ? null : exceptions.getMessages()));
        return implStatement;
    }

    /**
     * The ResultSetMetaData of a result of this connection, for a driver that has its own class
     * of it; null (this default) gives the base one.
     */
    public BaseResultSetMetaData createResultSetMetaData(BaseColumns columns,
            BaseExceptions exceptions) throws SQLException {
        return null;
    }

    /**
     * Seconds a driver waits for the answer to a pending cancel before it gives the connection
     * up (Sybase, when its cancel timeout is enabled).
     */
    public int getCancelPendingTimeout() {
        // 30 seconds unless a driver overrides it.
        return 30;
    }
}
