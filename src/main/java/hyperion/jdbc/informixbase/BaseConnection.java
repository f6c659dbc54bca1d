/*
 * Connects through a driver-specific BaseImplConnection and keeps the JDBC-level state on top of
 * it: auto-commit, isolation, holdability, the read-only flag, the type map, client info and
 * savepoints. open must run first; until then closed is true and nearly every method throws
 * through validateClosedState. Statements are built through BaseClassUtility.classCreator and
 * registered in a weakly held set, so close, reset and failover can reach the ones still open.
 * With maxPooledStatements above 0, prepared and callable statements go through statementPool.
 * When a driver call loses its link, failover reopens on the primary or an alternate server, swaps
 * implConnection and rebinds the open statements.
 */
package hyperion.jdbc.informixbase;

import hyperion.jdbc.extensions.ExtConnection;
import hyperion.jdbc.extensions.ExtConstants;
import hyperion.jdbc.extensions.ExtLogControl;
import hyperion.jdbc.extensions.ExtStatementPoolMonitor;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.ClientInfoStatus;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import javax.security.auth.Subject;

/**
 * The JDBC connection of every driver. The driver's work is done by implConnection (a subclass
 * of BaseImplConnection); BaseClassUtility.getConnection makes the pair, open connects it.
 * Statements, result sets and metadata are created through BaseClassUtility.classCreator.
 */
public class BaseConnection implements Connection, ExtConnection, ExtLogControl {

    /** Client info property names (Connection.setClientInfo). */
    public static final String CLIENT_INFO_APPLICATION_NAME = "ApplicationName";
    public static final String CLIENT_INFO_CLIENT_USER = "ClientUser";
    public static final String CLIENT_INFO_CLIENT_HOST_NAME = "ClientHostName";
    public static final String CLIENT_INFO_ACCOUNTING_INFO = "AccountingInfo";
    public static final String CLIENT_INFO_PROGRAM_ID = "ProgramID";

    /** Prefix of the SQL of the connection pool's check (see prepareCall). */
    static final String POOL_CHECK_PREFIX = "--!ddtc!";

    /** The driver side of this connection. */
    public BaseImplConnection implConnection;

    /** Root name of the driver ("MySQL", "Sybase", "Informix"). */
    public String driverName;

    /**
     * Property FailoverMode: 0 not set, 1 connect, 2 extended, 3 select; any but 0 gives the
     * failover statement and result-set classes (see failover).
     */
    public int failoverMode;

    /** Number of failovers so far; a result set read before the last one is read again. */
    int failovers;

    /** Host and port of the primary server, then of the AlternateServers. */
    private List<String[]> servers;

    /**
     * Made in open when none was set beforehand; exceptions() creates one lazily for methods that
     * can run before open.
     */
    public BaseExceptions exceptions;

    /**
     * Made anew by each open from the messages of exceptions; reset and clearWarnings empty it.
     */
    public BaseWarnings warnings;

    /** The connection properties (URL, Properties and defaults merged). */
    public BaseConnectionProperties connectProps;

    /** Pool of closed prepared and callable statements (maxPooledStatements; 0: off). */
    public BaseStatementPool statementPool;

    /**
     * Starts true, so a connection that was never opened rejects use. open sets it false; close,
     * abort and abortConnection set it true before the driver side is closed.
     */
    private boolean closed = true;

    private boolean autoCommit = true;

    private boolean readOnly;

    /**
     * Stays -1 until setTransactionIsolation succeeds. After that getTransactionIsolation answers
     * from this field, and failover applies the level to the new driver connection.
     */
    private int transactionIsolation = -1;

    /**
     * The holdability given to statements that are created without one; reset puts it back to
     * HOLD_CURSORS_OVER_COMMIT.
     */
    private int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;

    /**
     * Read from the JDBCBehavior property in open; 0 selects JDBC 4.0 types and any other value
     * JDBC 3.0 types.
     */
    private int jdbcBehavior = 1;

    private boolean enableLogging;

    /**
     * Handed back as it is by getTypeMap; reset and a null setTypeMap replace it with a new empty
     * map.
     */
    private Map<String, Class<?>> typeMap = new HashMap<String, Class<?>>();

    /**
     * Built once by getMetaData. failover clears it, so the next call builds it over the new
     * driver connection.
     */
    private BaseDatabaseMetaData metaData;

    /**
     * Numbers the unnamed savepoints 1, 2, 3 and so on over the connection's life; the name used
     * at the database is JDBC_SP followed by the number.
     */
    private int savepointCounter;

    private String clientApplicationName;

    private String clientHostName;

    private String clientUser;

    private String clientAccountingInfo;

    private String clientProgramID;

    /** The statements made by this connection that may still be open. */
    private final Set<Statement> statements = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Statement, Boolean>()));

    public BaseConnection() {
    }

    // ---------------------------------------------------------------------------------------
    // Opening and state.

    /**
     * Adds the connection properties that the base layer itself reads.
     */
    public static void getBasePropertyInfo(BaseDriverPropertyInfos propertyInfos) {
        // Once setDefaultProperties has filled them in, open reads these defaults ("0" and "1")
        // back through parseInt.
        propertyInfos.put("maxPooledStatements",
                "Maximum number of prepared statements kept open for reuse (0: none)", "0", null,
                false);
        propertyInfos.put("JDBCBehavior",
                "1: describe national character types with JDBC 3.0 types, 0: with JDBC 4.0 types",
                "1", new String[] {"0", "1"}, false);
    }

    /**
     * Fills in the defaults of the properties that props does not set: those of the base layer
     * and those of the driver (implConnection.getImplPropertyInfo).
     */
    public void setDefaultProperties(BaseConnectionProperties props) {
        // The base entries go in first and then the driver's, so a single applyDefaults call fills
        // in both sets.
        BaseDriverPropertyInfos infos = new BaseDriverPropertyInfos();
        getBasePropertyInfo(infos);
        if (implConnection != null) {
            implConnection.getImplPropertyInfo(infos);
        }
        props.applyDefaults(infos);
    }

    /**
     * Connects: fills in the property defaults, makes the exceptions and warnings of the
     * connection and opens the driver side.
     */
    public void open(BaseConnectionProperties props) throws SQLException {
        // A generator set before open is kept. Otherwise the creator's generator is used, or a
        // plain BaseExceptions when the creator returns none.
        if (exceptions == null) {
            exceptions = BaseClassUtility.classCreator.createExceptionsGenerator(driverName);
            if (exceptions == null) {
                exceptions = new BaseExceptions(driverName);
            }
        }
        warnings = new BaseWarnings(exceptions.getMessages());
        // This is checked only after exceptions exists, so the connect error can be built from its
        // messages.
        if (implConnection == null) {
            throw exceptions.getException(BaseLocalMessages.CONNECT_FAILED,
                    new String[] {"no driver implementation for " + driverName}, "08001");
        }
        // A null props opens with an empty property set, so only the defaults apply.
        connectProps = (props != null) ? props : new BaseConnectionProperties();
        setDefaultProperties(connectProps);

        // parseInt runs after the defaults are filled in; a value that is not a number stops open
        // with INVALID_PROPERTY_VALUE.
        jdbcBehavior = parseInt("JDBCBehavior", 1);
        // A pool with a size of 0 is off, and prepare then makes statements directly instead of
        // checking them out.
        statementPool = new BaseStatementPool(this, parseInt("maxPooledStatements", 0));
        clientApplicationName = connectProps.get("applicationName");
        clientHostName = connectProps.get("clientHostName");
        clientUser = connectProps.get("clientUser");
        clientAccountingInfo = connectProps.get("accountingInfo");
        clientProgramID = connectProps.get("programID");

        String mode = connectProps.get("failoverMode");
        // The list index is the mode. Missing or empty gives 0, "connect" 1, "extended" 2 and
        // "select" 3, ignoring case and surrounding blanks. Any other word gives -1 and is
        // rejected below.
        failoverMode = Arrays.asList("", "connect", "extended", "select").indexOf(
                mode == null ? "" : mode.trim().toLowerCase());
        if (failoverMode < 0) {
            throw exceptions.getException(BaseLocalMessages.INVALID_PROPERTY_VALUE,
                    new String[] {"failoverMode", mode});
        }
        servers = new ArrayList<String[]>();
        // The primary server always comes first, taken from serverName and portNumber.
        servers.add(new String[] {connectProps.get("serverName"), connectProps.get("portNumber")});
        String alternates = connectProps.get("alternateServers");
        // Parentheses and whitespace are removed before the split on commas. "(hostA:1500, hostB)"
        // gives hostA on port 1500 and hostB on the primary's port.
        for (String server : (alternates == null ? "" : alternates).replaceAll("[()\\s]", "")
                .split(",")) {
            // The port is whatever follows the last colon; a name without a colon takes the
            // primary's port.
            int colon = server.lastIndexOf(':');
            // Empty pieces are skipped, so no alternates (where "".split gives one empty piece) or
            // a doubled comma add nothing.
            if (server.length() > 0) {
                servers.add(colon < 0 ? new String[] {server, servers.get(0)[1]}
                        : new String[] {server.substring(0, colon), server.substring(colon + 1)});
            }
        }
        // If every server fails, openOnServers throws here, so closed stays true and the
        // connection remains unusable.
        openOnServers(implConnection);
        closed = false;
        autoCommit = true;
    }

    /**
     * Opens impl on the first server that answers: the primary, then the AlternateServers (all in
     * random order with LoadBalancing=true). The round is tried ConnectionRetryCount more times,
     * ConnectionRetryDelay seconds apart; the error of the last try is thrown.
     */
    private void openOnServers(BaseImplConnection impl) throws SQLException {
        // The driver object gets this connection's exceptions, warnings and properties before any
        // open. A fresh driver object made by failover shares them the same way.
        impl.connection = this;
        impl.exceptions = exceptions;
        impl.warnings = warnings;
        impl.connectProps = connectProps;
        // A copy, so that shuffling for LoadBalancing never reorders servers itself; the primary
        // stays first there.
        List<String[]> order = new ArrayList<String[]>(servers);
        if (connectProps.getAsBoolean("loadBalancing")) {
            Collections.shuffle(order);
        }
        SQLException failure = null;
        // ConnectionRetryCount 2 gives three rounds, counting round down through 2, 1 and 0;
        // missing or 0 gives one round.
        for (int round = parseInt("connectionRetryCount", 0); round >= 0; round--) {
            for (String[] server : order) {
                // The server being tried is written into the shared connectProps before impl.open.
                // After a success it stays there, naming the server in use.
                connectProps.put("serverName", server[0]);
                connectProps.put("portNumber", server[1]);
                try {
                    impl.open();
                    return;
                } catch (SQLException e) {
                    failure = e;
                } catch (RuntimeException e) {
                    // Runtime failures are turned into SQLExceptions with SQLState 08001, so the
                    // loop moves on to the next server instead of stopping.
                    failure = exceptions.getException(e, "08001");
                }
            }
            try {
                // Delay is in seconds, so ConnectionRetryDelay 3 waits 3000 ms between rounds. No
                // wait follows the last round, where round is 0.
                Thread.sleep(round > 0 ? parseInt("connectionRetryDelay", 0) * 1000L : 0);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the retries stop; the last failure is then
                // thrown.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // servers always holds at least the primary, so at least one try was made and failure
        // holds the error of the last one.
        throw failure;
    }

    /**
     * Called by the failover statements and result sets with the error an operation met. When
     * it tells of a lost connection (SQLState class 08) and FailoverMode is extended or select,
     * the connection is opened again (openOnServers) and the open statements are moved onto it,
     * their result sets closed; other errors are thrown as they are. Then, with a null e too,
     * this returns when statement, a select, may run again (FailoverMode=select), and otherwise
     * throws the error that the failover took place.
     */
    void failover(SQLException e, BaseStatement statement) throws SQLException {
        // A null e skips the reopen; only the select check at the end applies.
        if (e != null) {
            String state = e.getSQLState();
            // A reopen happens only for a class-08 SQLState on an open connection with
            // FailoverMode extended (2) or select (3). Any other error is rethrown unchanged.
            if (failoverMode < 2 || closed || state == null || !state.startsWith("08")) {
                throw e;
            }
            // A new driver object is made, so the lost one can still be closed once the switch has
            // worked.
            BaseImplConnection impl = BaseClassUtility.getImplConnection(driverName);
            try {
                openOnServers(impl);
                // The new server gets the transaction mode and isolation level the application had
                // set; only these are restored, and nothing is replayed.
                if (!autoCommit) {
                    impl.startManualTransactionMode();
                }
                if (transactionIsolation >= 0) {
                    impl.setTransactionIsolation(transactionIsolation);
                }
            } catch (SQLException f) {
                // The reopen error is chained to the original one so both reach the caller, and
                // implConnection stays the lost one.
                e.setNextException(f);
                throw e;
            }
            try {
                implConnection.close();
            } catch (Exception x) {
                // the lost connection is gone either way
            }
            implConnection = impl;
            metaData = null;
            failovers++;
            // The set is a synchronized wrapper, whose iterator must be used while holding the
            // set's lock.
            synchronized (statements) {
                for (Statement s : statements) {
                    // Only BaseStatements are registered (by createStatement and newPrepared), so
                    // the cast holds.
                    BaseStatement moved = (BaseStatement) s;
                    if (moved.closed) {
                        continue;
                    }
                    // Results still pending belonged to the lost server. The current result set is
                    // closed for failover and the statement's channel is moved to impl.
                    moved.resultsPending = false;
                    if (moved.currentResultSet != null) {
                        moved.currentResultSet.implResultSet.closeForFailover();
                    }
                    moved.implStatement.setupCommunicationChannelForFailover(impl);
                    try {
                        if (moved instanceof BasePreparedStatement) {
                            BaseParameters set = ((BasePreparedStatement) moved).parameters;
                            set.newParameterBindings = true;   // none on the new server yet
                            // Prepared statements are prepared again on the new server; a failure
                            // here is left for the statement's next execution to report.
                            moved.implStatement.prepare(set);
                        }
                    } catch (SQLException x) {
                        // the statement fails at its next execution
                    }
                }
            }
        }
        // Reached after a successful reopen, or at once with a null e. It returns only in select
        // mode, for a statement that is not a metadata query and whose verb is select, so the
        // caller can run it again. In every other case FAILOVER_DONE with SQLState 08S01 is
        // thrown, with e chained to it.
        if (failoverMode < 3 || statement.implStatement.databaseMetaDataResultSet != 0
                || !"select".equalsIgnoreCase(statement.implStatement.sql.getVerb())) {
            SQLException done = exceptions.getException(BaseLocalMessages.FAILOVER_DONE, "08S01");
            done.setNextException(e);
            throw done;
        }
    }

    /**
     * A missing or blank value gives defaultValue, and surrounding blanks are allowed. A
     * non-number throws INVALID_PROPERTY_VALUE naming the property and the value.
     */
    private int parseInt(String name, int defaultValue) throws SQLException {
        String value = connectProps.get(name);
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw exceptions.getException(BaseLocalMessages.INVALID_PROPERTY_VALUE,
                    new String[] {name, value});
        }
    }

    public BaseImplConnection getImplConnection() {
        return implConnection;
    }

    public BaseConnectionProperties getConnectProperties() {
        return connectProps;
    }

    /**
     * Connection property JDBCBehavior: 0 JDBC 4.0 behavior, 1 JDBC 3.0 behavior (default).
     */
    public int getJDBCBehavior() {
        return jdbcBehavior;
    }

    /**
     * True when national character types are described with JDBC 3.0 types.
     */
    public boolean getUseJDBC3Types() {
        // Any value other than 0 counts as JDBC 3.0 behavior, so 2 gives true as well.
        return jdbcBehavior != 0;
    }

    /**
     * Connection property longDataCacheSize: kilobytes of long data kept in memory (-1 no limit;
     * default 2048).
     */
    public int getLongDataCacheSize() {
        // Before open connectProps is null and the result is 2048. A value that is not a number
        // also falls back to 2048 instead of raising an error as parseInt would.
        String value = (connectProps != null) ? connectProps.get("longDataCacheSize") : null;
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                // the default applies
            }
        }
        return 2048;
    }

    /**
     * Throws the "connection closed" error when the connection is closed.
     */
    public void validateClosedState() throws SQLException {
        if (closed) {
            throw exceptions().getException(BaseLocalMessages.CONNECTION_CLOSED);
        }
    }

    /**
     * Made lazily, so closed-state and argument errors can be raised even on a connection that was
     * never opened.
     */
    private BaseExceptions exceptions() throws SQLException {
        if (exceptions == null) {
            exceptions = new BaseExceptions(driverName);
        }
        return exceptions;
    }

    /**
     * Brings a connection that an application handle of a pooled connection has used back to its
     * initial state: open statements closed, open work rolled back, auto-commit on, warnings
     * cleared.
     */
    public void reset() throws SQLException {
        validateClosedState();
        // false keeps the statements held by the statement pool open, so the next handle of the
        // pooled connection can reuse them.
        closeStatements(false);
        if (!autoCommit) {
            try {
                // Open work is rolled back first. The finally turns auto-commit on even when the
                // rollback fails.
                implConnection.rollbackTransaction();
            } finally {
                setAutoCommit(true);
            }
        }
        readOnly = false;
        holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
        typeMap = new HashMap<String, Class<?>>();
        warnings.clear();
    }

    private void register(Statement statement) {
        statements.add(statement);
    }

    /**
     * Closes the open statements; with all false, the statements of the statement pool stay
     * open for reuse (a pooled connection handed out again).
     */
    private void closeStatements(boolean all) {
        // Statements are picked and removed while the set is locked, then closed outside the lock.
        ArrayList<Statement> open = new ArrayList<Statement>();
        synchronized (statements) {
            for (Statement statement : statements) {
                // Without a pool, or for a full close, every statement is picked; otherwise the
                // pooled ones stay registered and open.
                if (all || statementPool == null || !statementPool.contains(statement)) {
                    open.add(statement);
                }
            }
            statements.removeAll(open);
        }
        for (Statement statement : open) {
            try {
                // A failing close is ignored so the rest are still closed.
                statement.close();
            } catch (SQLException e) {
                // closing goes on with the others
            }
        }
        if (all && statementPool != null) {
            // Only a full close also shuts the statement pool.
            statementPool.close();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Statements.

    public Statement createStatement() throws SQLException {
        // Defaults to forward-only and read-only, with the connection's current holdability.
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
                holdability);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return createStatement(resultSetType, resultSetConcurrency, holdability);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        validateClosedState();
        validateResultSetArguments(resultSetType, resultSetConcurrency, resultSetHoldability);
        BaseStatement statement = BaseClassUtility.classCreator.createStatement(this,
                resultSetType, resultSetConcurrency);
        // A null from the creator means its class could not be loaded, and it becomes an
        // INTERNAL_ERROR.
        if (statement == null) {
            throw classNotLoaded("Statement");
        }
        // The creator never receives the holdability, so it is set here on every statement.
        statement.resultSetHoldability = resultSetHoldability;
        // Registered so close, reset and failover can find it. The set holds it weakly, so a
        // statement the application drops can be collected.
        register(statement);
        return statement;
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return prepare(BaseStatementPool.TYPE_PREPARED_STATEMENT, sql, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY, holdability, null, false, null);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        return prepare(BaseStatementPool.TYPE_PREPARED_STATEMENT, sql, resultSetType,
                resultSetConcurrency, holdability, null, false, null);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return prepare(BaseStatementPool.TYPE_PREPARED_STATEMENT, sql, resultSetType,
                resultSetConcurrency, resultSetHoldability, null, false, null);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
            throws SQLException {
        // Any value other than the two constants is rejected. The closed check comes first, so a
        // closed connection reports that instead.
        if (autoGeneratedKeys != Statement.RETURN_GENERATED_KEYS
                && autoGeneratedKeys != Statement.NO_GENERATED_KEYS) {
            validateClosedState();
            throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {String.valueOf(autoGeneratedKeys)});
        }
        boolean keys = autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS;
        // The pool key "*" marks a request for all generated keys; without keys the key spec is
        // null.
        return prepare(BaseStatementPool.TYPE_PREPARED_STATEMENT, sql, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY, holdability, keys ? "*" : null, keys, null);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
            throws SQLException {
        // An empty or null index list is handled like RETURN_GENERATED_KEYS.
        if (columnIndexes == null || columnIndexes.length == 0) {
            return prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        }
        // The pool key for indexes starts with '#': {1, 3} gives "#1,3". Column names are joined
        // with commas and have no prefix.
        StringBuilder spec = new StringBuilder("#");
        for (int i = 0; i < columnIndexes.length; i++) {
            if (i > 0) {
                spec.append(',');
            }
            spec.append(columnIndexes[i]);
        }
        return prepare(BaseStatementPool.TYPE_PREPARED_STATEMENT, sql, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY, holdability, spec.toString(), true, null);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames)
            throws SQLException {
        if (columnNames == null || columnNames.length == 0) {
            return prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        }
        return prepare(BaseStatementPool.TYPE_PREPARED_STATEMENT, sql, ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY, holdability, String.join(",", columnNames), true,
                columnNames);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
                holdability);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return prepareCall(sql, resultSetType, resultSetConcurrency, holdability);
    }

    /**
     * A call whose SQL starts with "--!ddtc!" is the check of hyperion.pool.ConnectionPool that
     * the connection comes from these drivers; it is answered locally by a BaseCallbleStatement.
     */
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        validateClosedState();
        // Checked before prepare is called, so the check statement is never pooled or registered.
        if (sql != null && sql.startsWith(POOL_CHECK_PREFIX)) {
            BaseCallbleStatement check = BaseClassUtility.classCreator.createCallbleStatement(this);
            if (check == null) {
                throw classNotLoaded("CallableStatement");
            }
            return check;
        }
        return (CallableStatement) prepare(BaseStatementPool.TYPE_CALLABLE_STATEMENT, sql,
                resultSetType, resultSetConcurrency, resultSetHoldability, null, false, null);
    }

    /**
     * Makes a prepared or callable statement, through the statement pool when it is on.
     *
     * @param keySpec what generated keys were asked for, for the pool key (null none)
     */
    private PreparedStatement prepare(int kind, String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability, String keySpec,
            boolean generatedKeys, String[] keyColumnNames) throws SQLException {
        validateClosedState();
        validateResultSetArguments(resultSetType, resultSetConcurrency, resultSetHoldability);
        // Null SQL gives EMPTY_SQL; any other text is passed on as it is.
        if (sql == null) {
            throw exceptions.getException(BaseLocalMessages.EMPTY_SQL);
        }
        if (statementPool != null && statementPool.isEnabled()) {
            // The entry carries the kind, SQL, result-set options and key spec under which the
            // statement is kept in the pool.
            BaseStatementPool.Entry entry = new BaseStatementPool.Entry(kind, sql, resultSetType,
                    resultSetConcurrency, resultSetHoldability, keySpec);
            // A null from checkOut means no idle match. A new physical statement is made and
            // registered with the pool under the same entry.
            PreparedStatement physical = statementPool.checkOut(entry);
            if (physical == null) {
                physical = newPrepared(kind, sql, resultSetType, resultSetConcurrency,
                        resultSetHoldability, generatedKeys, keyColumnNames);
                statementPool.register(physical, entry);
            }
            PreparedStatement handle;
            // The application receives a poolable handle around the physical statement, both for a
            // reused statement and for a new one.
            if (kind == BaseStatementPool.TYPE_CALLABLE_STATEMENT) {
                handle = BaseClassUtility.classCreator.createCallableStatementPoolable(
                        (BaseCallableStatement) physical, statementPool);
            } else {
                handle = BaseClassUtility.classCreator.createPreparedStatementPoolable(
                        (BasePreparedStatement) physical, statementPool);
            }
            if (handle == null) {
                throw classNotLoaded("PreparedStatement");
            }
            return handle;
        }
        // With the pool off or absent, the physical statement itself is returned.
        return newPrepared(kind, sql, resultSetType, resultSetConcurrency, resultSetHoldability,
                generatedKeys, keyColumnNames);
    }

    private PreparedStatement newPrepared(int kind, String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability, boolean generatedKeys,
            String[] keyColumnNames) throws SQLException {
        BasePreparedStatement statement;
        if (kind == BaseStatementPool.TYPE_CALLABLE_STATEMENT) {
            statement = BaseClassUtility.classCreator.createCallableStatement(this, sql,
                    resultSetType, resultSetConcurrency);
        } else {
            // gc is always null here; generated keys reach the creator only as the flag and the
            // column names.
            statement = BaseClassUtility.classCreator.createPreparedStatement(this, sql,
                    resultSetType, resultSetConcurrency, generatedKeys, null, keyColumnNames);
        }
        if (statement == null) {
            throw classNotLoaded(kind == BaseStatementPool.TYPE_CALLABLE_STATEMENT
                    ? "CallableStatement" : "PreparedStatement");
        }
        statement.resultSetHoldability = resultSetHoldability;
        register(statement);
        return statement;
    }

    private void validateResultSetArguments(int type, int concurrency, int holdability)
            throws SQLException {
        if (type != ResultSet.TYPE_FORWARD_ONLY && type != ResultSet.TYPE_SCROLL_INSENSITIVE
                && type != ResultSet.TYPE_SCROLL_SENSITIVE) {
            throw exceptions.getException(BaseLocalMessages.UNSUPPORTED_RESULTSET_TYPE,
                    new String[] {String.valueOf(type)});
        }
        if (concurrency != ResultSet.CONCUR_READ_ONLY
                && concurrency != ResultSet.CONCUR_UPDATABLE) {
            throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {String.valueOf(concurrency)});
        }
        validateHoldability(holdability);
    }

    private void validateHoldability(int value) throws SQLException {
        if (value != ResultSet.HOLD_CURSORS_OVER_COMMIT
                && value != ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {String.valueOf(value)});
        }
    }

    private SQLException classNotLoaded(String what) {
        return exceptions.getException(BaseLocalMessages.INTERNAL_ERROR,
                new String[] {what + " class of the base layer could not be loaded"});
    }

    public String nativeSQL(String sql) throws SQLException {
        validateClosedState();
        BaseEscapeTranslator translator = implConnection.getEscapeTranslator();
        // Without an escape translator from the driver, or for null SQL, the text comes back
        // unchanged.
        if (translator == null || sql == null) {
            return sql;
        }
        // No statement belongs to this translation, so the translator's implStatement is cleared
        // before use.
        translator.implStatement = null;
        return translator.translate(sql);
    }

    // ---------------------------------------------------------------------------------------
    // Transactions.

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        validateClosedState();
        // Setting the current mode again does nothing and does not reach the driver.
        if (autoCommit == this.autoCommit) {
            return;
        }
        if (autoCommit) {
            implConnection.stopManualTransactionMode();
        } else {
            implConnection.startManualTransactionMode();
        }
        // Changed only after the driver call succeeded, so a failure leaves the old mode in place.
        this.autoCommit = autoCommit;
    }

    public boolean getAutoCommit() throws SQLException {
        validateClosedState();
        return autoCommit;
    }

    public void commit() throws SQLException {
        validateClosedState();
        // commit and rollback with auto-commit on throw AUTOCOMMIT_ON instead of doing nothing.
        if (autoCommit) {
            throw exceptions.getException(BaseLocalMessages.AUTOCOMMIT_ON);
        }
        implConnection.commitTransaction();
    }

    public void rollback() throws SQLException {
        validateClosedState();
        if (autoCommit) {
            throw exceptions.getException(BaseLocalMessages.AUTOCOMMIT_ON);
        }
        implConnection.rollbackTransaction();
    }

    public Savepoint setSavepoint() throws SQLException {
        validateClosedState();
        if (autoCommit) {
            throw exceptions.getException(BaseLocalMessages.AUTOCOMMIT_ON);
        }
        // Incremented before use, so the first unnamed savepoint has id 1 and database name
        // JDBC_SP1. The counter moves on even if the driver call below fails.
        int id = ++savepointCounter;
        BaseSavepoint savepoint = new BaseSavepoint(this, id, null, "JDBC_SP" + id);
        implConnection.setSavepoint(savepoint.internalName);
        return savepoint;
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        validateClosedState();
        if (autoCommit) {
            throw exceptions.getException(BaseLocalMessages.AUTOCOMMIT_ON);
        }
        if (name == null || name.length() == 0) {
            throw exceptions.getException(BaseLocalMessages.INVALID_SAVEPOINT);
        }
        // A named savepoint has id 0 and keeps its own name at the database; getSavepointId on it
        // throws.
        BaseSavepoint savepoint = new BaseSavepoint(this, 0, name, name);
        implConnection.setSavepoint(name);
        return savepoint;
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        validateClosedState();
        if (autoCommit) {
            throw exceptions.getException(BaseLocalMessages.AUTOCOMMIT_ON);
        }
        implConnection.rollbackTransaction(validSavepoint(savepoint).internalName);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        validateClosedState();
        // The databases keep a savepoint until the transaction ends; releasing only ends its
        // use through this object.
        validSavepoint(savepoint).released = true;
    }

    private BaseSavepoint validSavepoint(Savepoint savepoint) throws SQLException {
        // Refused: a savepoint from another driver or another connection, or one already released.
        if (!(savepoint instanceof BaseSavepoint) || ((BaseSavepoint) savepoint).owner != this
                || ((BaseSavepoint) savepoint).released) {
            throw exceptions.getException(BaseLocalMessages.INVALID_SAVEPOINT);
        }
        return (BaseSavepoint) savepoint;
    }

    public void setTransactionIsolation(int level) throws SQLException {
        validateClosedState();
        switch (level) {
            case Connection.TRANSACTION_READ_UNCOMMITTED:
            case Connection.TRANSACTION_READ_COMMITTED:
            case Connection.TRANSACTION_REPEATABLE_READ:
            case Connection.TRANSACTION_SERIALIZABLE:
            case ExtConstants.TRANSACTION_SNAPSHOT:
                break;
            default:
                throw exceptions.getException(BaseLocalMessages.UNSUPPORTED_ISOLATION_LEVEL,
                        new String[] {String.valueOf(level)});
        }
        // Stored only after the driver accepted the level, so failover can apply it to a new
        // connection.
        implConnection.setTransactionIsolation(level);
        transactionIsolation = level;
    }

    public int getTransactionIsolation() throws SQLException {
        validateClosedState();
        if (transactionIsolation >= 0) {
            return transactionIsolation;
        }
        // Before any setTransactionIsolation the driver is asked each time.
        return implConnection.getTransactionIsolation();
    }

    public void setCatalog(String catalog) throws SQLException {
        validateClosedState();
        // A null catalog is ignored and not passed to the driver.
        if (catalog != null) {
            implConnection.setCatalog(catalog);
        }
    }

    public String getCatalog() throws SQLException {
        validateClosedState();
        return implConnection.getCatalog();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        validateClosedState();
        // Only stored here; the driver is not told, and reset sets it back to false.
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() throws SQLException {
        validateClosedState();
        return readOnly;
    }

    public void setHoldability(int holdability) throws SQLException {
        validateClosedState();
        validateHoldability(holdability);
        this.holdability = holdability;
    }

    public int getHoldability() throws SQLException {
        validateClosedState();
        return holdability;
    }

    // ---------------------------------------------------------------------------------------
    // Closing.

    public void close() throws SQLException {
        if (closed) {
            return;
        }
        // Marked closed first, so a second call returns at once even if the closing below fails.
        closed = true;
        try {
            // Every statement is closed, pooled ones too. The finally closes the driver side even
            // when that fails.
            closeStatements(true);
        } finally {
            implConnection.close();
        }
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    /**
     * True when the server answers: a statement is run; an error of the server still shows a
     * live connection, a communication error (SQLState class 08) does not.
     */
    public boolean isValid(int timeout) throws SQLException {
        // The timeout is checked before the closed state, so a negative value is refused even on a
        // closed connection.
        if (timeout < 0) {
            throw exceptions().getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {String.valueOf(timeout)});
        }
        if (closed) {
            return false;
        }
        Statement statement = null;
        try {
            // An ordinary statement of this connection, so it is registered and then closed in the
            // finally.
            statement = createStatement();
            statement.setQueryTimeout(timeout);
            statement.execute("SELECT 1");
            return true;
        } catch (SQLException e) {
            String state = e.getSQLState();
            // An error outside class 08 still shows the server answered. closed is read again in
            // case the connection was closed meanwhile.
            return !closed && (state == null || !state.startsWith("08"));
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    // nothing more to do
                }
            }
        }
    }

    public void abort(Executor executor) throws SQLException {
        if (executor == null) {
            throw exceptions().getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {"null"});
        }
        if (closed) {
            return;
        }
        // Marked closed at once; the executor closes the driver side later, and its errors are
        // dropped. Statements are not closed here.
        closed = true;
        executor.execute(new Runnable() {
            public void run() {
                try {
                    implConnection.close();
                } catch (Exception e) {
                    // the connection is gone either way
                }
            }
        });
    }

    public void abortConnection() throws SQLException {
        if (closed) {
            return;
        }
        // Like abort, but the driver side is closed in the calling thread and the statements are
        // left as they are.
        closed = true;
        try {
            implConnection.close();
        } catch (Exception e) {
            // the connection is gone either way
        }
    }

    // ---------------------------------------------------------------------------------------
    // Metadata, warnings, type map.

    public DatabaseMetaData getMetaData() throws SQLException {
        validateClosedState();
        if (metaData == null) {
            BaseImplDatabaseMetaData implMetaData = implConnection.createImplDatabaseMetaData();
            // setup runs only once per driver metadata object, guarded by setupDone, even if the
            // driver hands the same object out again.
            if (implMetaData != null && !implMetaData.setupDone) {
                implMetaData.setup(this);
                implMetaData.setupDone = true;
            }
            BaseDatabaseMetaData md = BaseClassUtility.classCreator.createDatabaseMetaData(this,
                    implMetaData);
            if (md == null) {
                throw classNotLoaded("DatabaseMetaData");
            }
            metaData = md;
        }
        return metaData;
    }

    public SQLWarning getWarnings() throws SQLException {
        validateClosedState();
        return warnings.get();
    }

    public void clearWarnings() throws SQLException {
        validateClosedState();
        warnings.clear();
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        validateClosedState();
        return typeMap;
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        validateClosedState();
        // A null map is stored as a new empty map, so getTypeMap never returns null.
        typeMap = (map != null) ? map : new HashMap<String, Class<?>>();
    }

    public void setSchema(String schema) throws SQLException {
        // The databases of these drivers have no current schema to switch; ignored as the
        // interface allows.
        validateClosedState();
    }

    public String getSchema() throws SQLException {
        validateClosedState();
        return null;
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        validateClosedState();
        // Always throws SQLFeatureNotSupportedException with SQLState 0A000, using the message
        // text of UNSUPPORTED_FEATURE.
        throw new SQLFeatureNotSupportedException(exceptions.getException(
                BaseLocalMessages.UNSUPPORTED_FEATURE, new String[] {"setNetworkTimeout"})
                .getMessage(), "0A000");
    }

    public int getNetworkTimeout() throws SQLException {
        validateClosedState();
        // 0 is what JDBC uses to mean no network timeout.
        return 0;
    }

    // ---------------------------------------------------------------------------------------
    // LOBs and other objects.

    public Blob createBlob() throws SQLException {
        validateClosedState();
        // Starts empty and is held by an emulated in-memory implementation, not by the server.
        return new BaseBlob(new BaseImplBlobEmulated(exceptions, new byte[0]));
    }

    public Clob createClob() throws SQLException {
        validateClosedState();
        return new BaseClob(new BaseImplClobEmulated(exceptions, ""));
    }

    public NClob createNClob() throws SQLException {
        throw unsupported("createNClob");
    }

    public SQLXML createSQLXML() throws SQLException {
        throw unsupported("createSQLXML");
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw unsupported("createArrayOf");
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw unsupported("createStruct");
    }

    /**
     * Returned rather than thrown, so callers write "throw unsupported(...)"; it throws only when
     * the connection is closed.
     */
    private SQLException unsupported(String what) throws SQLException {
        validateClosedState();
        return new SQLFeatureNotSupportedException(exceptions.getException(
                BaseLocalMessages.UNSUPPORTED_FEATURE, new String[] {what}).getMessage(),
                "0A000");
    }

    // ---------------------------------------------------------------------------------------
    // Client info.

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // Every failure, including a closed connection, is turned into a SQLClientInfoException
        // that keeps the message, SQLState and error code.
        try {
            validateClosedState();
            if (name == null) {
                throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                        new String[] {"null"});
            }
            if (name.equalsIgnoreCase(CLIENT_INFO_APPLICATION_NAME)) {
                setClientApplicationName(value);
            } else if (name.equalsIgnoreCase(CLIENT_INFO_CLIENT_USER)) {
                setClientUser(value);
            } else if (name.equalsIgnoreCase(CLIENT_INFO_CLIENT_HOST_NAME)) {
                setClientHostName(value);
            } else if (name.equalsIgnoreCase(CLIENT_INFO_ACCOUNTING_INFO)) {
                setClientAccountingInfo(value);
            } else if (name.equalsIgnoreCase(CLIENT_INFO_PROGRAM_ID)) {
                setClientProgramID(value);
            } else {
                throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                        new String[] {name});
            }
        } catch (SQLException e) {
            Map<String, ClientInfoStatus> failed = new HashMap<String, ClientInfoStatus>();
            if (name != null) {
                // The name is reported as REASON_UNKNOWN_PROPERTY whatever the cause was; with a
                // null name the map stays empty.
                failed.put(name, ClientInfoStatus.REASON_UNKNOWN_PROPERTY);
            }
            throw new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(),
                    failed, e);
        }
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        if (properties == null) {
            return;
        }
        Map<String, ClientInfoStatus> failed = new HashMap<String, ClientInfoStatus>();
        SQLClientInfoException first = null;
        // Each property is tried in turn. Failures are collected, and after all were tried the
        // first error is thrown again with the full map.
        for (String name : properties.stringPropertyNames()) {
            try {
                setClientInfo(name, properties.getProperty(name));
            } catch (SQLClientInfoException e) {
                failed.put(name, ClientInfoStatus.REASON_UNKNOWN_PROPERTY);
                if (first == null) {
                    first = e;
                }
            }
        }
        if (first != null) {
            throw new SQLClientInfoException(first.getMessage(), first.getSQLState(),
                    first.getErrorCode(), failed, first);
        }
    }

    public String getClientInfo(String name) throws SQLException {
        validateClosedState();
        if (name == null) {
            return null;
        }
        // Names are matched ignoring case; an unknown name gives null instead of an error.
        if (name.equalsIgnoreCase(CLIENT_INFO_APPLICATION_NAME)) {
            return clientApplicationName;
        } else if (name.equalsIgnoreCase(CLIENT_INFO_CLIENT_USER)) {
            return clientUser;
        } else if (name.equalsIgnoreCase(CLIENT_INFO_CLIENT_HOST_NAME)) {
            return clientHostName;
        } else if (name.equalsIgnoreCase(CLIENT_INFO_ACCOUNTING_INFO)) {
            return clientAccountingInfo;
        } else if (name.equalsIgnoreCase(CLIENT_INFO_PROGRAM_ID)) {
            return clientProgramID;
        }
        return null;
    }

    public Properties getClientInfo() throws SQLException {
        validateClosedState();
        Properties result = new Properties();
        putIfSet(result, CLIENT_INFO_APPLICATION_NAME, clientApplicationName);
        putIfSet(result, CLIENT_INFO_CLIENT_USER, clientUser);
        putIfSet(result, CLIENT_INFO_CLIENT_HOST_NAME, clientHostName);
        putIfSet(result, CLIENT_INFO_ACCOUNTING_INFO, clientAccountingInfo);
        putIfSet(result, CLIENT_INFO_PROGRAM_ID, clientProgramID);
        return result;
    }

    private static void putIfSet(Properties p, String name, String value) {
        if (value != null) {
            p.setProperty(name, value);
        }
    }

    // ---------------------------------------------------------------------------------------
    // ExtConnection.

    public void setClientApplicationName(String applicationName) throws SQLException {
        validateClosedState();
        // A null value is sent as an empty string, and the value the driver returns is what is
        // stored and later reported.
        clientApplicationName = implConnection.setClientApplicationName(
                applicationName == null ? "" : applicationName);
    }

    public String getClientApplicationName() throws SQLException {
        validateClosedState();
        return clientApplicationName;
    }

    public void setApplicationName(String applicationName) throws SQLException {
        setClientApplicationName(applicationName);
    }

    public String getApplicationName() throws SQLException {
        return getClientApplicationName();
    }

    public void setClientHostName(String hostName) throws SQLException {
        validateClosedState();
        clientHostName = implConnection.setClientHostName(hostName == null ? "" : hostName);
    }

    public String getClientHostName() throws SQLException {
        validateClosedState();
        return clientHostName;
    }

    public void setClientUser(String user) throws SQLException {
        validateClosedState();
        clientUser = implConnection.setClientUser(user == null ? "" : user);
    }

    public String getClientUser() throws SQLException {
        validateClosedState();
        return clientUser;
    }

    public void setClientAccountingInfo(String accountingInfo) throws SQLException {
        validateClosedState();
        // Accounting info and program ID are only stored here; the driver is not told.
        clientAccountingInfo = accountingInfo;
    }

    public String getClientAccountingInfo() throws SQLException {
        validateClosedState();
        return clientAccountingInfo;
    }

    public void setAccountingInfo(String accountingInfo) throws SQLException {
        setClientAccountingInfo(accountingInfo);
    }

    public String getAccountingInfo() throws SQLException {
        return getClientAccountingInfo();
    }

    public void setClientProgramID(String programID) throws SQLException {
        validateClosedState();
        clientProgramID = programID;
    }

    public String getClientProgramID() throws SQLException {
        validateClosedState();
        return clientProgramID;
    }

    public void setProgramID(String programID) throws SQLException {
        setClientProgramID(programID);
    }

    public String getProgramID() throws SQLException {
        return getClientProgramID();
    }

    /**
     * The user the connection was opened for.
     */
    public String getCurrentUser() throws SQLException {
        validateClosedState();
        // The user comes from the connection properties, as given when the connection was opened.
        return connectProps.get("user");
    }

    /**
     * Switching to another user (reauthentication) is not supported; switching to the current
     * user changes nothing.
     */
    public void setCurrentUser(String currentUser) throws SQLException {
        setCurrentUser(currentUser, null);
    }

    public void setCurrentUser(String currentUser, Properties info) throws SQLException {
        validateClosedState();
        String user = connectProps.get("user");
        // Only the exact current user is accepted, or null when none was given; any other user
        // throws UNSUPPORTED_FEATURE with SQLState 0A000.
        if (currentUser == null ? user != null : !currentUser.equals(user)) {
            throw reauthenticationNotSupported();
        }
    }

    public void setCurrentUser(Subject subject) throws SQLException {
        throw reauthenticationNotSupported();
    }

    public void setCurrentUser(Subject subject, Properties info) throws SQLException {
        throw reauthenticationNotSupported();
    }

    /**
     * The user never changes (no reauthentication), so it is always the original one.
     */
    public void resetUser() throws SQLException {
        validateClosedState();
    }

    public boolean supportsReauthentication() throws SQLException {
        validateClosedState();
        return false;
    }

    /**
     * Returned rather than thrown, like unsupported; it throws by itself only when the connection
     * is closed.
     */
    private SQLException reauthenticationNotSupported() throws SQLException {
        validateClosedState();
        return exceptions.getException(BaseLocalMessages.UNSUPPORTED_FEATURE,
                new String[] {"setCurrentUser"}, "0A000");
    }

    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
        validateClosedState();
        // statementPool is set by open, and before open validateClosedState throws first, so it is
        // not null here.
        return statementPool.getMonitor();
    }

    // ---------------------------------------------------------------------------------------
    // ExtLogControl.

    public void setEnableLogging(boolean enable) {
        enableLogging = enable;
    }

    public boolean getEnableLogging() {
        return enableLogging;
    }

    // ---------------------------------------------------------------------------------------
    // java.sql.Wrapper.

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // BaseWrapperImpl decides and unwraps; a null interface or one this object does not wrap
        // gives NOT_A_WRAPPER.
        if (iface != null && BaseWrapperImpl.isWrapperFor(iface, this)) {
            return BaseWrapperImpl.unwrap(iface, this);
        }
        throw exceptions().getException(BaseLocalMessages.NOT_A_WRAPPER,
                new String[] {iface == null ? "null" : iface.getName()});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface != null && BaseWrapperImpl.isWrapperFor(iface, this);
    }

    /**
     * A savepoint of this connection.
     */
    static final class BaseSavepoint implements Savepoint {
        final BaseConnection owner;
        final int id;
        final String name;
        /** The name the database knows the savepoint by. */
        final String internalName;
        /**
         * Set by releaseSavepoint; validSavepoint then refuses the savepoint for rollback or a
         * second release.
         */
        boolean released;

        BaseSavepoint(BaseConnection owner, int id, String name, String internalName) {
            this.owner = owner;
            this.id = id;
            this.name = name;
            this.internalName = internalName;
        }

        public int getSavepointId() throws SQLException {
            // An unnamed savepoint answers only with its id and a named one only with its name;
            // asking the other way throws INVALID_SAVEPOINT.
            if (name != null) {
                throw owner.exceptions.getException(BaseLocalMessages.INVALID_SAVEPOINT);
            }
            return id;
        }

        public String getSavepointName() throws SQLException {
            if (name == null) {
                throw owner.exceptions.getException(BaseLocalMessages.INVALID_SAVEPOINT);
            }
            return name;
        }
    }
}
