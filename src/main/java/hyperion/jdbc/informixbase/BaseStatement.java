package hyperion.jdbc.informixbase;

import hyperion.jdbc.extensions.ExtStatement;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * java.sql.Statement over a driver's BaseImplStatement. The SQL is translated (escapes, parameter
 * markers) into a BaseSQL, handed to the impl statement and executed; the results are read one by
 * one with getNextResultType: result sets become BaseResultSets (through the class creator),
 * update counts are kept for getUpdateCount.
 */
public class BaseStatement implements Statement, ExtStatement {

    /**
     * The connection that created the statement.
     */
    public BaseConnection connection;

    /**
     * The driver side of the statement.
     */
    public BaseImplStatement implStatement;

    /**
     * The connection's exceptions, shared rather than made per statement.
     */
    public BaseExceptions exceptions;

    /**
     * Warnings of the statement (shared with implStatement).
     */
    public BaseWarnings warnings;

    public int resultSetType;

    public int resultSetConcurrency;

    public int resultSetHoldability = ResultSet.HOLD_CURSORS_OVER_COMMIT;

    /**
     * Row limit of the result sets (0: none) and longest value of a character or binary column
     * (0: none).
     */
    public int maxRows;

    public int maxFieldSize;

    public int fetchSize;

    public int fetchDirection = ResultSet.FETCH_FORWARD;

    /**
     * Seconds; 0 means no timeout.
     */
    public int queryTimeout;

    /**
     * ExtStatement: kilobytes of long column data cached (-1: no limit); the connection's
     * longDataCacheSize to begin with.
     */
    public int longDataCacheSize;

    protected boolean escapeProcessing = true;

    protected boolean closed;

    protected boolean closeOnCompletion;

    protected boolean poolable;

    /**
     * True while the statement closes its own result sets (they do not complete it).
     */
    private boolean closingResults;

    /**
     * The result set of the current result (null when the current result is an update count or
     * there are no more results).
     */
    protected BaseResultSet currentResultSet;

    /**
     * Update count of the current result, -1 when it is a result set or there are none left.
     */
    protected int currentUpdateCount = -1;

    /**
     * True from execute until the impl statement reported that no results are left.
     */
    protected boolean resultsPending;

    /**
     * Columns and rows of the generated keys of the last execution, when asked for.
     */
    protected BaseColumns generatedKeyColumns;

    protected BaseImplResultSet generatedKeyRows;

    /**
     * SQL texts of Statement.addBatch.
     */
    protected List<String> batch;

    /**
     * One daemon timer thread for all statements, made on first use under the class lock.
     */
    private static Timer timeoutTimer;

    public BaseStatement() {
    }

    public BaseStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        init(connection, resultSetType, resultSetConcurrency);
    }

    /**
     * Ties the statement to its connection and makes its impl statement.
     */
    public void init(BaseConnection connection, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        this.connection = connection;
        this.exceptions = connection.exceptions;
        if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE) {
            // Changes of others are never seen; the nearest type is scroll-insensitive.
            resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
            // The statement's own warnings only exist once implStatement is made below, so the
            // change is reported on the connection.
            connection.warnings.add(BaseLocalMessages.OPTION_VALUE_CHANGED,
                    new String[] {"resultSetType", "TYPE_SCROLL_INSENSITIVE"});
        }
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        longDataCacheSize = connection.getLongDataCacheSize();
        implStatement = connection.implConnection.createStatement(resultSetType,
                resultSetConcurrency);
        // Shared with implStatement, so the driver's warnings show in getWarnings.
        warnings = implStatement.warnings;
    }

    // ---------------------------------------------------------------------------------------
    // Helpers for subclasses, result sets and the connection.

    /**
     * Throws if the statement (or its connection) is closed.
     */
    protected void validateClosedState() throws SQLException {
        if (closed) {
            throw exceptions.getException(BaseLocalMessages.STATEMENT_CLOSED);
        }
    }

    /**
     * The error for a JDBC feature this driver does not offer (SQLState 0A000).
     */
    protected SQLException notSupported(String what) {
        return exceptions.getException(BaseLocalMessages.UNSUPPORTED_FEATURE, new String[] {what},
                "0A000");
    }

    /**
     * Translates SQL text of the application: escapes (unless escape processing is off) and
     * parameter markers.
     */
    protected BaseSQL createSQL(String sql) throws SQLException {
        // Blank text is rejected before any parsing.
        if (sql == null || sql.trim().length() == 0) {
            throw exceptions.getException(BaseLocalMessages.EMPTY_SQL);
        }
        return new BaseSQL(sql, escapeProcessing, connection, implStatement);
    }

    /**
     * Closes the current result set and reads the remaining results of the last execution, so
     * that a new one can start; forgets the generated keys.
     */
    protected void closeResults() throws SQLException {
        generatedKeyColumns = null;
        generatedKeyRows = null;
        currentUpdateCount = -1;
        try {
            closeCurrentResultSet();
            // Codes as used throughout: 2 is a result set, 3 an update count, anything else means
            // no results are left. Drained result sets are closed without ever being wrapped.
            while (resultsPending) {
                int type = implStatement.getNextResultType();
                if (type == 2) {
                    BaseImplResultSet irs = implStatement.getNextResultSet();
                    irs.setImplStatement(implStatement);
                    irs.close();
                } else if (type != 3) {
                    resultsPending = false;
                }
            }
        } catch (SQLException e) {
            // After an error the rest is not read, so the next execution does not wait on results
            // that never come.
            resultsPending = false;
            throw e;
        }
    }

    /**
     * Closes the result set of the current result, if any.
     */
    private void closeCurrentResultSet() throws SQLException {
        if (currentResultSet != null) {
            BaseResultSet rs = currentResultSet;
            // The field is cleared before close, so resultSetClosed does not find it as current.
            // closingResults keeps closeOnCompletion from closing the statement.
            currentResultSet = null;
            closingResults = true;
            try {
                rs.close();
            } finally {
                closingResults = false;
            }
        }
    }

    /**
     * Starts a new execution: closes what the last one left and clears the warnings.
     */
    protected void beginExecution() throws SQLException {
        validateClosedState();
        // Results of the previous execution are drained before the warnings are cleared, so
        // anything they add is dropped too.
        closeResults();
        warnings.clear();
        // Limits are copied on every execution, so changes made since the last one take effect.
        implStatement.maxRows = maxRows;
        implStatement.maxFieldSize = maxFieldSize;
        implStatement.fetchSize = fetchSize;
    }

    /**
     * Executes the SQL installed in the impl statement and moves to its first result.
     */
    protected void executeAndFetchFirstResult() throws SQLException {
        TimeoutTask timeout = startTimeout();
        try {
            // Set before execute so that nextResult reads the first result.
            resultsPending = true;
            implStatement.execute();
            nextResult();
        } catch (SQLException e) {
            // A cancel by the timer shows up as the driver's error; it is reported as a timeout
            // (HYT00) with that error chained.
            if (timeout != null && timeout.fired) {
                SQLException t = exceptions.getException(BaseLocalMessages.QUERY_TIMEOUT, "HYT00");
                t.setNextException(e);
                throw t;
            }
            throw e;
        } finally {
            if (timeout != null) {
                // Cancelled in every case so the task cannot fire after this execution. The
                // timeout covers execute and the first result only, not later getMoreResults.
                timeout.cancel();
            }
        }
    }

    /**
     * Runs the given SQL text.
     */
    protected void executeSQL(String sql, boolean generatedKeys) throws SQLException {
        beginExecution();
        BaseSQL baseSQL = createSQL(sql);
        // Must be set before setSQL and execute.
        implStatement.autoGeneratedKeysRequested = generatedKeys;
        implStatement.setSQL(baseSQL);
        executeAndFetchFirstResult();
    }

    /**
     * Moves to the next result; true when it is a result set.
     */
    protected boolean nextResult() throws SQLException {
        currentResultSet = null;
        currentUpdateCount = -1;
        if (!resultsPending) {
            return false;
        }
        int type;
        try {
            type = implStatement.getNextResultType();
        } catch (SQLException e) {
            // The error ends the results of the execution.
            resultsPending = false;
            throw e;
        }
        if (type == 2) {
            BaseColumns columns = implStatement.describeColumns(null);
            currentResultSet = createResultSet(columns, implStatement.getNextResultSet());
            return true;
        }
        if (type == 3) {
            currentUpdateCount = implStatement.getNextRowsAffectedCount();
            // The keys are read once per execution; closeResults clears generatedKeyRows for the
            // next one.
            if (implStatement.autoGeneratedKeysRequested && generatedKeyRows == null) {
                // The keys are read right after the update count, before the next result.
                generatedKeyColumns = implStatement.describeAutoGeneratedKeyColumns();
                if (generatedKeyColumns != null) {
                    generatedKeyRows = implStatement.getAutoGeneratedKeyResultSet();
                }
            }
            return false;
        }
        resultsPending = false;
        return false;
    }

    /**
     * Makes the JDBC result set over rows of the impl statement.
     */
    protected BaseResultSet createResultSet(BaseColumns columns, BaseImplResultSet implResultSet)
            throws SQLException {
        implResultSet.setImplStatement(implStatement);
        return BaseClassUtility.classCreator.createResultSet(this, columns, implResultSet);
    }

    /**
     * Called by a result set of this statement when it is closed. With closeOnCompletion, a
     * result set that the application closes closes the statement.
     */
    public void resultSetClosed(BaseResultSet resultSet) throws SQLException {
        if (resultSet != null && resultSet == currentResultSet) {
            currentResultSet = null;
        }
        // Only an application close counts: not while the statement closes its own result sets,
        // and only when no current result set is left.
        if (closeOnCompletion && !closed && !closingResults && currentResultSet == null) {
            close();
        }
    }

    /**
     * Runs the query of a DatabaseMetaData call and returns its result set. metaDataType is the
     * code the driver knows the call by (implStatement.databaseMetaDataResultSet), filters the
     * restrictions of the call, columns the columns of the result (the driver may adjust them;
     * null to take the driver's). sql may be null when the driver builds the rows itself.
     */
    public BaseResultSet executeDatabaseMetaDataQuery(String sql, int metaDataType,
            BaseResultSetFilterDescriptor filters, BaseColumns columns) throws SQLException {
        beginExecution();
        implStatement.databaseMetaDataResultSet = metaDataType;
        implStatement.filterDescriptor = filters;
        // Escapes are not processed; the driver may build the rows itself and give no SQL.
        BaseSQL baseSQL = new BaseSQL(sql == null ? "" : sql, false, connection, implStatement);
        implStatement.setSQL(baseSQL);
        // A metadata query has one result set: some drivers report a result set for every
        // further call, so the results are never read on (closing the statement drops the rest),
        // and resultsPending stays false.
        implStatement.execute();
        int type;
        do {
            type = implStatement.getNextResultType();
            if (type == 3) {
                implStatement.getNextRowsAffectedCount();
            }
        } while (type == 3);
        // Update counts before the result set are skipped. No result set at all is an error.
        if (type != 2) {
            throw exceptions.getException(BaseLocalMessages.NO_RESULTSET);
        }
        BaseColumns described = implStatement.describeColumns(columns);
        currentResultSet = createResultSet(described != null ? described : columns,
                implStatement.getNextResultSet());
        return currentResultSet;
    }

    /**
     * Cancels the running execution when the query timeout has passed.
     */
    private class TimeoutTask extends TimerTask {
        /**
         * Set on the timer thread and read on the executing one, hence volatile.
         */
        volatile boolean fired;

        public void run() {
            fired = true;
            try {
                implStatement.cancel();
            } catch (SQLException e) {
                // The execution ends on its own; nothing to report here.
            }
        }
    }

    /**
     * Schedules a cancel of the running execution when a query timeout is set.
     */
    private TimeoutTask startTimeout() {
        // No timer without a driver cancel, since the task could do nothing.
        if (queryTimeout <= 0 || !connection.implConnection.supportsCancel()) {
            return null;
        }
        TimeoutTask task = new TimeoutTask();
        synchronized (BaseStatement.class) {
            if (timeoutTimer == null) {
                timeoutTimer = new Timer("statement-timeout", true);
            }
            // The long multiply keeps large timeouts from overflowing an int: 3,000,000 s is
            // 3,000,000,000 ms, above Integer.MAX_VALUE.
            timeoutTimer.schedule(task, queryTimeout * 1000L);
        }
        return task;
    }

    /**
     * The rows of the generated keys, or an empty result.
     */
    protected ResultSet makeGeneratedKeysResultSet() throws SQLException {
        BaseColumns columns = generatedKeyColumns;
        BaseImplResultSet rows = generatedKeyRows;
        // The key rows are handed out once; a second call gives an empty result, with the key
        // columns if known.
        generatedKeyRows = null;
        if (columns == null || rows == null) {
            columns = (columns != null) ? columns : new BaseColumns();
            rows = new BaseImplResultSetAutoGeneratedKeys(new BaseData[0][0]);
        }
        return createResultSet(columns, rows);
    }

    // ---------------------------------------------------------------------------------------
    // java.sql.Statement

    public ResultSet executeQuery(String sql) throws SQLException {
        executeSQL(sql, false);
        return firstResultSet();
    }

    /**
     * The first result set among the results of the execution; an error when there is none.
     */
    protected ResultSet firstResultSet() throws SQLException {
        // Update counts before the first result set are skipped, e.g. a batch of statements that
        // updates and then selects.
        while (currentResultSet == null && resultsPending) {
            nextResult();
        }
        if (currentResultSet == null) {
            throw exceptions.getException(BaseLocalMessages.NO_RESULTSET);
        }
        return currentResultSet;
    }

    /**
     * The update count of the execution (0 when it gave none); an error when it gave a result set.
     */
    protected int firstUpdateCount() throws SQLException {
        if (currentResultSet != null) {
            throw exceptions.getException(BaseLocalMessages.RESULTSET_RETURNED);
        }
        // No update count is reported as 0, as executeUpdate must return a count.
        return currentUpdateCount == -1 ? 0 : currentUpdateCount;
    }

    public int executeUpdate(String sql) throws SQLException {
        executeSQL(sql, false);
        return firstUpdateCount();
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        executeSQL(sql, autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS);
        return firstUpdateCount();
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        executeSQL(sql, columnIndexes != null && columnIndexes.length > 0);
        return firstUpdateCount();
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        executeSQL(sql, columnNames != null && columnNames.length > 0);
        return firstUpdateCount();
    }

    public boolean execute(String sql) throws SQLException {
        executeSQL(sql, false);
        return currentResultSet != null;
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        executeSQL(sql, autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS);
        return currentResultSet != null;
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        executeSQL(sql, columnIndexes != null && columnIndexes.length > 0);
        return currentResultSet != null;
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        executeSQL(sql, columnNames != null && columnNames.length > 0);
        return currentResultSet != null;
    }

    public long executeLargeUpdate(String sql) throws SQLException {
        // The int count widens to long; counts above Integer.MAX_VALUE are not available.
        return executeUpdate(sql);
    }

    public long executeLargeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return executeUpdate(sql, autoGeneratedKeys);
    }

    public long executeLargeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return executeUpdate(sql, columnIndexes);
    }

    public long executeLargeUpdate(String sql, String[] columnNames) throws SQLException {
        return executeUpdate(sql, columnNames);
    }

    public ResultSet getResultSet() throws SQLException {
        validateClosedState();
        return currentResultSet;
    }

    public int getUpdateCount() throws SQLException {
        validateClosedState();
        return currentUpdateCount;
    }

    public long getLargeUpdateCount() throws SQLException {
        return getUpdateCount();
    }

    public boolean getMoreResults() throws SQLException {
        return getMoreResults(Statement.CLOSE_CURRENT_RESULT);
    }

    public boolean getMoreResults(int current) throws SQLException {
        validateClosedState();
        // CLOSE_ALL_RESULTS is treated like CLOSE_CURRENT_RESULT, since only the current result
        // set can be open.
        if (current == Statement.KEEP_CURRENT_RESULT) {
            // Only one result set of a statement can be open at a time.
            throw notSupported("getMoreResults(" + current + ")");
        }
        closeCurrentResultSet();
        return nextResult();
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        validateClosedState();
        return makeGeneratedKeysResultSet();
    }

    public void close() throws SQLException {
        if (closed) {
            return;
        }
        // Errors while draining are dropped; closed is set and implStatement closed regardless.
        try {
            closeResults();
        } catch (SQLException e) {
            // The statement is closed anyway.
        } finally {
            closed = true;
            implStatement.close();
        }
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public void closeOnCompletion() throws SQLException {
        validateClosedState();
        closeOnCompletion = true;
    }

    public boolean isCloseOnCompletion() throws SQLException {
        validateClosedState();
        return closeOnCompletion;
    }

    public void cancel() throws SQLException {
        validateClosedState();
        if (!connection.implConnection.supportsCancel()) {
            throw notSupported("cancel");
        }
        implStatement.cancel();
    }

    public int getMaxFieldSize() throws SQLException {
        validateClosedState();
        return maxFieldSize;
    }

    public void setMaxFieldSize(int max) throws SQLException {
        validateClosedState();
        if (max < 0) {
            throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {String.valueOf(max)});
        }
        maxFieldSize = max;
    }

    public int getMaxRows() throws SQLException {
        validateClosedState();
        return maxRows;
    }

    public void setMaxRows(int max) throws SQLException {
        validateClosedState();
        if (max < 0) {
            throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {String.valueOf(max)});
        }
        maxRows = max;
    }

    public long getLargeMaxRows() throws SQLException {
        return getMaxRows();
    }

    public void setLargeMaxRows(long max) throws SQLException {
        // Values above Integer.MAX_VALUE become Integer.MAX_VALUE.
        setMaxRows(max > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) max);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        validateClosedState();
        escapeProcessing = enable;
    }

    public int getQueryTimeout() throws SQLException {
        validateClosedState();
        return queryTimeout;
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        validateClosedState();
        if (seconds < 0) {
            throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {String.valueOf(seconds)});
        }
        queryTimeout = seconds;
    }

    public SQLWarning getWarnings() throws SQLException {
        validateClosedState();
        return warnings.get();
    }

    public void clearWarnings() throws SQLException {
        validateClosedState();
        warnings.clear();
    }

    public void setCursorName(String name) throws SQLException {
        validateClosedState();
        // Positioned updates are not offered; as JDBC asks then, the name is ignored.
    }

    public void setFetchDirection(int direction) throws SQLException {
        validateClosedState();
        if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
                && direction != ResultSet.FETCH_UNKNOWN) {
            throw exceptions.getException(BaseLocalMessages.INVALID_FETCH_DIRECTION,
                    new String[] {String.valueOf(direction)});
        }
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException {
        validateClosedState();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException {
        validateClosedState();
        // With a row limit set, the fetch size may not exceed it, e.g. maxRows 100 rejects 200. A
        // later setMaxRows below the fetch size is not checked.
        if (rows < 0 || (maxRows > 0 && rows > maxRows)) {
            throw exceptions.getException(BaseLocalMessages.INVALID_FETCH_SIZE,
                    new String[] {String.valueOf(rows)});
        }
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException {
        validateClosedState();
        return fetchSize;
    }

    public int getResultSetConcurrency() throws SQLException {
        validateClosedState();
        return resultSetConcurrency;
    }

    public int getResultSetType() throws SQLException {
        validateClosedState();
        return resultSetType;
    }

    public int getResultSetHoldability() throws SQLException {
        validateClosedState();
        return resultSetHoldability;
    }

    public void addBatch(String sql) throws SQLException {
        validateClosedState();
        if (batch == null) {
            batch = new ArrayList<String>();
        }
        // Null is accepted here; it fails with EMPTY_SQL when the batch runs.
        batch.add(sql);
    }

    public void clearBatch() throws SQLException {
        validateClosedState();
        batch = null;
    }

    public int[] executeBatch() throws SQLException {
        validateClosedState();
        List<String> texts = batch;
        // The batch is taken and cleared before running, so it is gone even when an element fails.
        batch = null;
        if (texts == null) {
            return new int[0];
        }
        int[] counts = new int[texts.size()];
        for (int i = 0; i < counts.length; i++) {
            try {
                // Each element is its own execution, with no generated keys.
                executeSQL(texts.get(i), false);
                counts[i] = batchCount();
            } catch (SQLException e) {
                // The exception carries the counts of the elements before the failed one only.
                throw batchFailed(e, Arrays.copyOf(counts, i));
            }
        }
        return counts;
    }

    public long[] executeLargeBatch() throws SQLException {
        int[] counts = executeBatch();
        long[] result = new long[counts.length];
        for (int i = 0; i < counts.length; i++) {
            result[i] = counts[i];
        }
        return result;
    }

    /**
     * The update count of one element of a batch; an error when it gave a result set.
     */
    protected int batchCount() throws SQLException {
        if (currentResultSet != null) {
            // The result set is closed first so the statement can run again.
            closeResults();
            throw exceptions.getException(BaseLocalMessages.BATCH_RESULTSET);
        }
        // An element with no update count reports SUCCESS_NO_INFO.
        return currentUpdateCount == -1 ? Statement.SUCCESS_NO_INFO : currentUpdateCount;
    }

    /**
     * The BatchUpdateException of a failed batch.
     */
    protected BatchUpdateException batchFailed(SQLException e, int[] counts) {
        if (e instanceof BatchUpdateException) {
            // A BatchUpdateException is passed on as it is, with its own counts.
            return (BatchUpdateException) e;
        }
        BatchUpdateException b = new BatchUpdateException(e.getMessage(), e.getSQLState(),
                e.getErrorCode(), counts, e);
        return b;
    }

    public Connection getConnection() throws SQLException {
        validateClosedState();
        return connection;
    }

    public void setPoolable(boolean poolable) throws SQLException {
        validateClosedState();
        this.poolable = poolable;
    }

    public boolean isPoolable() throws SQLException {
        validateClosedState();
        return poolable;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null) {
            throw exceptions.getException(BaseLocalMessages.NOT_A_WRAPPER,
                    new String[] {String.valueOf(iface)});
        }
        return t;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    // ---------------------------------------------------------------------------------------
    // ExtStatement

    public void setLongDataCacheSize(int numBytes) throws SQLException {
        validateClosedState();
        // -1 means no limit; anything lower is rejected.
        if (numBytes < -1) {
            throw exceptions.getException(BaseLocalMessages.INVALID_ARGUMENT,
                    new String[] {String.valueOf(numBytes)});
        }
        longDataCacheSize = numBytes;
    }

    public int getLongDataCacheSize() throws SQLException {
        validateClosedState();
        return longDataCacheSize;
    }
}
