/*
 * Gives out one logical handle over a pooled connection's physical connection and ties that
 * handle's lifetime to the pool's. init binds the handle to the pooled connection and to the
 * physical connection it holds. After that, each forwarded call first passes through physical(),
 * which rejects a closed handle. Each SQLException raised on the way goes through error(), so the
 * pooled connection can judge whether it is fatal. Statements are created on the physical
 * connection, wrapped by the class creator and recorded in a synchronized list, so that
 * closeHandle can close them before close notifies the pooled connection through handleClosed.
 */
package hyperion.jdbcx.informixbase;

import hyperion.jdbc.extensions.ExtConnection;
import hyperion.jdbc.extensions.ExtLogControl;
import hyperion.jdbc.extensions.ExtStatementPoolMonitor;
import hyperion.jdbc.informixbase.BaseClassUtility;
import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.informixbase.BaseLocalMessages;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.ShardingKey;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

/**
 * The logical connection handle that a BasePooledConnection hands out. Every call goes to the
 * pooled connection's physical BaseConnection. After close the handle refuses every call but
 * close, isClosed and isValid, the statements created through it are closed, and the physical
 * connection stays open for the next handle. Statements and metadata are handed out wrapped, so
 * that their getConnection returns this handle; an SQLException that means the physical
 * connection is lost is reported to the pooled connection, which tells its listeners.
 */
public class BaseConnectionWrapper implements Connection, ExtConnection, ExtLogControl {

    /** The pooled connection that handed out this handle. */
    public BasePooledConnection pooledConnection;

    /** The physical connection of the pooled connection. */
    public BaseConnection connection;

    /**
     * Builds this driver's localized SQLExceptions: CONNECTION_CLOSED for a closed handle,
     * INTERNAL_ERROR when a wrapper cannot be built, and NOT_A_WRAPPER for unwrap.
     */
    public BaseExceptions exceptions;

    /** Set by close, and by the pooled connection when it hands out a new handle or closes. */
    protected boolean isClosed;

    /** The statement wrappers created through this handle and not closed yet. */
    private final List<BaseStatementWrapper> statements = new ArrayList<BaseStatementWrapper>();

    /**
     * Leaves every field null, so init must run before anything else. Until then physical()
     * returns a null connection and any forwarded call fails with a NullPointerException.
     */
    public BaseConnectionWrapper() {
    }

    /**
     * Binds and opens the handle at once by delegating to init.
     */
    public BaseConnectionWrapper(BasePooledConnection bpc, BaseExceptions exceptions) {
        init(bpc, exceptions);
    }

    /**
     * The physical connection is read from bpc once, here. If the pooled connection later swaps
     * its field, this handle keeps pointing at the connection it saw at this moment.
     */
    public void init(BasePooledConnection bpc, BaseExceptions exceptions) {
        this.pooledConnection = bpc;
        // Reads bpc.connection directly, so a null bpc throws NullPointerException before any
        // field is assigned.
        this.connection = bpc.connection;
        this.exceptions = exceptions;
        // Resets the flag, so calling init again reopens a handle that closeHandle had marked
        // closed.
        this.isClosed = false;
    }

    /**
     * Returns the physical connection, or throws the "connection closed" exception once this
     * handle is closed.
     */
    protected BaseConnection physical() throws SQLException {
        // Only this handle's flag is checked. A handle whose physical connection has closed
        // underneath still passes, and the physical connection raises its own error, which error()
        // then reports.
        if (isClosed) {
            throw exceptions.getException(BaseLocalMessages.CONNECTION_CLOSED);
        }
        return connection;
    }

    /**
     * The cast assumes the physical connection implements ExtConnection. If it does not, a
     * ClassCastException escapes, and since it is not an SQLException the callers' catch blocks
     * never pass it to error().
     */
    protected ExtConnection ext() throws SQLException {
        return (ExtConnection) physical();
    }

    /**
     * Hands an exception raised through this handle (or its statements, result sets and
     * metadata) to the pooled connection, which fires connectionErrorOccurred if it is fatal;
     * returns the exception for the caller to throw.
     */
    public SQLException error(SQLException e) {
        // A closed handle reports nothing. For example, the CONNECTION_CLOSED exception thrown by
        // physical() is caught by the caller and passed here, but it does not reach a pooled
        // connection whose physical connection may already serve another handle.
        if (!isClosed) {
            pooledConnection.connectionError(e);
        }
        return e;
    }

    /** Registers a statement wrapper created through this handle. */
    protected <T extends BaseStatementWrapper> T track(T wrapper, Statement created) throws SQLException {
        // The statement was already created on the physical connection, so it is closed here
        // because nothing else will ever track or close it.
        if (wrapper == null) {
            // the class creator could not build the wrapper
            created.close();
            throw exceptions.getException(BaseLocalMessages.INTERNAL_ERROR,
                    new String[] { "statement wrapper" });
        }
        // ArrayList is not synchronized. The lock stops add, remove and the snapshot in
        // closeHandle from interleaving when statements are created and closed on different
        // threads.
        synchronized (statements) {
            statements.add(wrapper);
        }
        return wrapper;
    }

    /** Called by a statement wrapper when it is closed. */
    void statementClosed(BaseStatementWrapper wrapper) {
        // Removes the first element equal to the wrapper. A wrapper that is not in the list, for
        // example one dropped by closeHandle already, is a no-op.
        synchronized (statements) {
            statements.remove(wrapper);
        }
    }

    /**
     * Marks this handle closed and closes the statements created through it, without telling the
     * pooled connection (which calls this when it hands out a new handle or closes).
     */
    void closeHandle() {
        // The flag is set before the statements are closed, so calls arriving meanwhile through
        // physical() are refused, and error() stops reporting to the pooled connection.
        isClosed = true;
        BaseStatementWrapper[] open;
        // The list is copied and cleared under the lock, and the statements are closed after the
        // lock is released. This keeps the lock short, and a later statementClosed finds nothing
        // to remove.
        synchronized (statements) {
            open = statements.toArray(new BaseStatementWrapper[statements.size()]);
            statements.clear();
        }
        for (int i = 0; i < open.length; i++) {
            try {
                // Closes the physical statement held by each wrapper. A failure is swallowed so
                // that the remaining statements still close and the handle still ends up closed.
                open[i].statement.close();
            } catch (SQLException e) {
                // the statement is dropped anyway
            }
        }
    }

    // Handle life cycle

    /**
     * Closes the handle: its statements are closed and the pooled connection, which keeps the
     * physical connection open, fires connectionClosed to its listeners. A second close does
     * nothing.
     */
    public void close() throws SQLException {
        // Returns early both on a second close and after the pooled connection has closed this
        // handle through closeHandle, so handleClosed runs at most once per open period.
        if (isClosed) {
            return;
        }
        // Statements are closed before the pooled connection is told, so the physical connection
        // carries none of this handle's statements when it is handed on.
        closeHandle();
        pooledConnection.handleClosed(this);
    }

    public boolean isClosed() throws SQLException {
        // Returns true when either this handle or the physical connection is closed. An
        // SQLException from the physical check reaches the caller without going through error().
        return isClosed || connection.isClosed();
    }

    /**
     * Aborts the physical connection; the pooled connection reports it as an error, so a pool
     * drops it.
     */
    public void abort(Executor executor) throws SQLException {
        // On a closed handle, abort does nothing and the physical connection is left alone.
        if (isClosed) {
            return;
        }
        // With a null executor the handle stays open. The physical abort then throws before the
        // pool is notified, and that exception is not passed through error().
        if (executor != null) {
            closeHandle();
        }
        // the physical connection refuses a null executor
        connection.abort(executor);
        // The pooled connection is notified without an exception object, after the physical
        // connection has accepted the abort.
        pooledConnection.fireConnectionErrorOccurred(null);
    }

    public boolean isValid(int timeout) throws SQLException {
        // A closed handle answers false without touching the physical connection, as JDBC requires
        // of isValid.
        if (isClosed) {
            return false;
        }
        try {
            return connection.isValid(timeout);
        } catch (SQLException e) {
            // A failed validity check is handed to the pooled connection before being rethrown, so
            // a dead physical connection is reported as soon as it is noticed.
            throw error(e);
        }
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // setClientInfo may only throw SQLClientInfoException, so the closed-handle error is
        // converted instead of coming from physical(). Errors from the physical connection are not
        // passed through error().
        if (isClosed) {
            throw closedForClientInfo();
        }
        connection.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        if (isClosed) {
            throw closedForClientInfo();
        }
        connection.setClientInfo(properties);
    }

    private SQLClientInfoException closedForClientInfo() {
        // Builds the usual CONNECTION_CLOSED exception only to copy its message, SQLState and
        // error code. The failed-properties map is passed as null.
        SQLException e = exceptions.getException(BaseLocalMessages.CONNECTION_CLOSED);
        return new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null);
    }

    // Statements and metadata, wrapped

    public Statement createStatement() throws SQLException {
        try {
            // The physical statement is created first, then wrapped with this handle so its
            // getConnection returns the handle and not the physical connection.
            Statement s = physical().createStatement();
            return track(BaseClassUtility.classCreator.createStatementWrapper(this, s), s);
        } catch (SQLException e) {
            // The INTERNAL_ERROR thrown by track, for a wrapper the class creator could not build,
            // is also passed through error().
            throw error(e);
        }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        try {
            Statement s = physical().createStatement(resultSetType, resultSetConcurrency);
            return track(BaseClassUtility.classCreator.createStatementWrapper(this, s), s);
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        try {
            Statement s = physical().createStatement(resultSetType, resultSetConcurrency,
                    resultSetHoldability);
            return track(BaseClassUtility.classCreator.createStatementWrapper(this, s), s);
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        try {
            // The wrap overload is picked by static type. prepareStatement results go to
            // wrap(PreparedStatement), which asks the class creator for a prepared-statement
            // wrapper.
            return wrap(physical().prepareStatement(sql));
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        try {
            return wrap(physical().prepareStatement(sql, autoGeneratedKeys));
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        try {
            return wrap(physical().prepareStatement(sql, columnIndexes));
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        try {
            return wrap(physical().prepareStatement(sql, columnNames));
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        try {
            return wrap(physical().prepareStatement(sql, resultSetType, resultSetConcurrency));
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        try {
            return wrap(physical().prepareStatement(sql, resultSetType, resultSetConcurrency,
                    resultSetHoldability));
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        try {
            // Because CallableStatement extends PreparedStatement, this result binds to the more
            // specific wrap(CallableStatement), which asks for a callable-statement wrapper.
            return wrap(physical().prepareCall(sql));
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        try {
            return wrap(physical().prepareCall(sql, resultSetType, resultSetConcurrency));
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        try {
            return wrap(physical().prepareCall(sql, resultSetType, resultSetConcurrency,
                    resultSetHoldability));
        } catch (SQLException e) {
            throw error(e);
        }
    }

    /**
     * Wraps and tracks in one step. If the wrapper is null, track closes ps before throwing.
     */
    private PreparedStatement wrap(PreparedStatement ps) throws SQLException {
        return track(BaseClassUtility.classCreator.createPreparedStatementWrapper(this, ps), ps);
    }

    private CallableStatement wrap(CallableStatement cs) throws SQLException {
        return track(BaseClassUtility.classCreator.createCallableStatementWrapper(this, cs), cs);
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        try {
            // Unlike statements, the metadata object is not tracked, so closeHandle leaves it
            // alone.
            DatabaseMetaData md = physical().getMetaData();
            BaseDatabaseMetaDataWrapper wrapper =
                    BaseClassUtility.classCreator.createDatabaseMetaDataWrapper(md, this);
            // A null wrapper throws INTERNAL_ERROR, and the catch below passes that through
            // error() as well.
            if (wrapper == null) {
                throw exceptions.getException(BaseLocalMessages.INTERNAL_ERROR,
                        new String[] { "metadata wrapper" });
            }
            return wrapper;
        } catch (SQLException e) {
            throw error(e);
        }
    }

    // java.sql.Wrapper

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // physical() is called only for its closed check. On a closed handle it throws
        // CONNECTION_CLOSED, which is not passed through error().
        physical();
        // Only this handle is tested, never the physical connection. For example,
        // isWrapperFor(Connection.class) is true, and unwrap never exposes the physical
        // connection. A null iface throws NullPointerException.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        physical();
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        // The message names the interface the caller asked for.
        throw exceptions.getException(BaseLocalMessages.NOT_A_WRAPPER, new String[] { iface.getName() });
    }

    // ExtLogControl, forwarded when the physical connection offers it

    public void setEnableLogging(boolean enable) {
        // Not gated on the closed flag, so logging can be toggled through a closed handle. If the
        // physical connection lacks ExtLogControl, the call is silently ignored.
        if (connection instanceof ExtLogControl) {
            ((ExtLogControl) connection).setEnableLogging(enable);
        }
    }

    public boolean getEnableLogging() {
        // Reports false both when logging is off and when the physical connection does not offer
        // ExtLogControl.
        return (connection instanceof ExtLogControl) && ((ExtLogControl) connection).getEnableLogging();
    }

    // java.sql.Connection, forwarded to the physical connection

    public void beginRequest() throws SQLException {
        // Each forwarded Connection method follows one pattern. physical() refuses a closed
        // handle, and any SQLException goes through error() before it is rethrown. Returned
        // objects are passed back unwrapped.
        try { physical().beginRequest(); } catch (SQLException e) { throw error(e); }
    }

    public void clearWarnings() throws SQLException {
        try { physical().clearWarnings(); } catch (SQLException e) { throw error(e); }
    }

    public void commit() throws SQLException {
        try { physical().commit(); } catch (SQLException e) { throw error(e); }
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        // Arrays, LOBs, SQLXML and structs come straight from the physical connection and are not
        // tracked, so closing the handle does not free them.
        try { return physical().createArrayOf(typeName, elements); } catch (SQLException e) { throw error(e); }
    }

    public Blob createBlob() throws SQLException {
        try { return physical().createBlob(); } catch (SQLException e) { throw error(e); }
    }

    public Clob createClob() throws SQLException {
        try { return physical().createClob(); } catch (SQLException e) { throw error(e); }
    }

    public NClob createNClob() throws SQLException {
        try { return physical().createNClob(); } catch (SQLException e) { throw error(e); }
    }

    public SQLXML createSQLXML() throws SQLException {
        try { return physical().createSQLXML(); } catch (SQLException e) { throw error(e); }
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        try { return physical().createStruct(typeName, attributes); } catch (SQLException e) { throw error(e); }
    }

    public void endRequest() throws SQLException {
        try { physical().endRequest(); } catch (SQLException e) { throw error(e); }
    }

    public boolean getAutoCommit() throws SQLException {
        try { return physical().getAutoCommit(); } catch (SQLException e) { throw error(e); }
    }

    public String getCatalog() throws SQLException {
        try { return physical().getCatalog(); } catch (SQLException e) { throw error(e); }
    }

    public Properties getClientInfo() throws SQLException {
        try { return physical().getClientInfo(); } catch (SQLException e) { throw error(e); }
    }

    public String getClientInfo(String name) throws SQLException {
        try { return physical().getClientInfo(name); } catch (SQLException e) { throw error(e); }
    }

    public int getHoldability() throws SQLException {
        try { return physical().getHoldability(); } catch (SQLException e) { throw error(e); }
    }

    public int getNetworkTimeout() throws SQLException {
        try { return physical().getNetworkTimeout(); } catch (SQLException e) { throw error(e); }
    }

    public String getSchema() throws SQLException {
        try { return physical().getSchema(); } catch (SQLException e) { throw error(e); }
    }

    public int getTransactionIsolation() throws SQLException {
        try { return physical().getTransactionIsolation(); } catch (SQLException e) { throw error(e); }
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        try { return physical().getTypeMap(); } catch (SQLException e) { throw error(e); }
    }

    public SQLWarning getWarnings() throws SQLException {
        try { return physical().getWarnings(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isReadOnly() throws SQLException {
        try { return physical().isReadOnly(); } catch (SQLException e) { throw error(e); }
    }

    public String nativeSQL(String sql) throws SQLException {
        try { return physical().nativeSQL(sql); } catch (SQLException e) { throw error(e); }
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        try { physical().releaseSavepoint(savepoint); } catch (SQLException e) { throw error(e); }
    }

    public void rollback() throws SQLException {
        try { physical().rollback(); } catch (SQLException e) { throw error(e); }
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        try { physical().rollback(savepoint); } catch (SQLException e) { throw error(e); }
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        try { physical().setAutoCommit(autoCommit); } catch (SQLException e) { throw error(e); }
    }

    public void setCatalog(String catalog) throws SQLException {
        try { physical().setCatalog(catalog); } catch (SQLException e) { throw error(e); }
    }

    public void setHoldability(int holdability) throws SQLException {
        try { physical().setHoldability(holdability); } catch (SQLException e) { throw error(e); }
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        try { physical().setNetworkTimeout(executor, milliseconds); } catch (SQLException e) { throw error(e); }
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        try { physical().setReadOnly(readOnly); } catch (SQLException e) { throw error(e); }
    }

    public Savepoint setSavepoint() throws SQLException {
        try { return physical().setSavepoint(); } catch (SQLException e) { throw error(e); }
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        try { return physical().setSavepoint(name); } catch (SQLException e) { throw error(e); }
    }

    public void setSchema(String schema) throws SQLException {
        try { physical().setSchema(schema); } catch (SQLException e) { throw error(e); }
    }

    public void setShardingKey(ShardingKey shardingKey) throws SQLException {
        try { physical().setShardingKey(shardingKey); } catch (SQLException e) { throw error(e); }
    }

    public void setShardingKey(ShardingKey shardingKey, ShardingKey superShardingKey) throws SQLException {
        try { physical().setShardingKey(shardingKey, superShardingKey); } catch (SQLException e) { throw error(e); }
    }

    public boolean setShardingKeyIfValid(ShardingKey shardingKey, ShardingKey superShardingKey, int timeout) throws SQLException {
        try { return physical().setShardingKeyIfValid(shardingKey, superShardingKey, timeout); } catch (SQLException e) { throw error(e); }
    }

    public boolean setShardingKeyIfValid(ShardingKey shardingKey, int timeout) throws SQLException {
        try { return physical().setShardingKeyIfValid(shardingKey, timeout); } catch (SQLException e) { throw error(e); }
    }

    public void setTransactionIsolation(int level) throws SQLException {
        try { physical().setTransactionIsolation(level); } catch (SQLException e) { throw error(e); }
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        try { physical().setTypeMap(map); } catch (SQLException e) { throw error(e); }
    }

    // ExtConnection, forwarded to the physical connection

    public void abortConnection() throws SQLException {
        // Extension calls take the same route through ext(), which adds the ExtConnection cast to
        // the closed check.
        try { ext().abortConnection(); } catch (SQLException e) { throw error(e); }
    }

    public String getAccountingInfo() throws SQLException {
        try { return ext().getAccountingInfo(); } catch (SQLException e) { throw error(e); }
    }

    public String getApplicationName() throws SQLException {
        try { return ext().getApplicationName(); } catch (SQLException e) { throw error(e); }
    }

    public String getClientAccountingInfo() throws SQLException {
        try { return ext().getClientAccountingInfo(); } catch (SQLException e) { throw error(e); }
    }

    public String getClientApplicationName() throws SQLException {
        try { return ext().getClientApplicationName(); } catch (SQLException e) { throw error(e); }
    }

    public String getClientHostName() throws SQLException {
        try { return ext().getClientHostName(); } catch (SQLException e) { throw error(e); }
    }

    public String getClientProgramID() throws SQLException {
        try { return ext().getClientProgramID(); } catch (SQLException e) { throw error(e); }
    }

    public String getClientUser() throws SQLException {
        try { return ext().getClientUser(); } catch (SQLException e) { throw error(e); }
    }

    public String getCurrentUser() throws SQLException {
        try { return ext().getCurrentUser(); } catch (SQLException e) { throw error(e); }
    }

    public String getProgramID() throws SQLException {
        try { return ext().getProgramID(); } catch (SQLException e) { throw error(e); }
    }

    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
        // The monitor comes back unwrapped from the physical connection, so it stays usable after
        // this handle closes.
        try { return ext().getStatementPoolMonitor(); } catch (SQLException e) { throw error(e); }
    }

    public void resetUser() throws SQLException {
        try { ext().resetUser(); } catch (SQLException e) { throw error(e); }
    }

    public void setAccountingInfo(String value) throws SQLException {
        try { ext().setAccountingInfo(value); } catch (SQLException e) { throw error(e); }
    }

    public void setApplicationName(String value) throws SQLException {
        try { ext().setApplicationName(value); } catch (SQLException e) { throw error(e); }
    }

    public void setClientAccountingInfo(String value) throws SQLException {
        try { ext().setClientAccountingInfo(value); } catch (SQLException e) { throw error(e); }
    }

    public void setClientApplicationName(String value) throws SQLException {
        try { ext().setClientApplicationName(value); } catch (SQLException e) { throw error(e); }
    }

    public void setClientHostName(String value) throws SQLException {
        try { ext().setClientHostName(value); } catch (SQLException e) { throw error(e); }
    }

    public void setClientProgramID(String value) throws SQLException {
        try { ext().setClientProgramID(value); } catch (SQLException e) { throw error(e); }
    }

    public void setClientUser(String value) throws SQLException {
        try { ext().setClientUser(value); } catch (SQLException e) { throw error(e); }
    }

    public void setCurrentUser(String currentUser) throws SQLException {
        try { ext().setCurrentUser(currentUser); } catch (SQLException e) { throw error(e); }
    }

    public void setCurrentUser(String currentUser, Properties info) throws SQLException {
        // Each setCurrentUser overload forwards its arguments unchanged, so the physical
        // connection alone decides how a null user, subject or properties argument is handled.
        try { ext().setCurrentUser(currentUser, info); } catch (SQLException e) { throw error(e); }
    }

    public void setCurrentUser(Subject subject) throws SQLException {
        try { ext().setCurrentUser(subject); } catch (SQLException e) { throw error(e); }
    }

    public void setCurrentUser(Subject subject, Properties info) throws SQLException {
        try { ext().setCurrentUser(subject, info); } catch (SQLException e) { throw error(e); }
    }

    public void setProgramID(String value) throws SQLException {
        try { ext().setProgramID(value); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsReauthentication() throws SQLException {
        // Answers for the physical connection, which outlives this handle and is shared with the
        // handles given out after it.
        try { return ext().supportsReauthentication(); } catch (SQLException e) { throw error(e); }
    }
}
