/*
 * Wraps a physical JDBC statement for a connection handle: each Statement call is forwarded, any
 * SQLException it throws goes through error before being rethrown, and result sets coming back are
 * replaced by wrappers through wrap. Only the last result set wrapper handed out is remembered, so
 * repeated requests for the same physical result set return the same object, and a closing result
 * set wrapper clears it through resultSetClosed. init must run, directly or through the
 * two-argument constructor, before any other method, and close reports back to the handle through
 * statementClosed.
 */
package hyperion.jdbcx.informixbase;

import hyperion.jdbc.informixbase.BaseClassUtility;
import hyperion.jdbc.informixbase.BaseLocalMessages;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * A statement handed out by a BaseConnectionWrapper. Every call goes to the physical statement;
 * result sets are handed out wrapped, so that their getStatement returns this wrapper, and
 * getConnection returns the connection handle. SQLExceptions go through the handle, which
 * reports fatal ones to the pooled connection.
 */
public class BaseStatementWrapper implements Statement {

    /** The connection handle that created this statement. */
    public BaseConnectionWrapper connectionWrapper;

    /** The physical statement. */
    public Statement statement;

    /** The wrapper of the result set handed out last. */
    protected BaseResultSetWrapper currentResultSet;

    /**
     * Leaves connectionWrapper and statement null; every forwarding method dereferences them, so
     * init must be called before use or a NullPointerException follows.
     */
    public BaseStatementWrapper() {
    }

    public BaseStatementWrapper(BaseConnectionWrapper bcw, Statement s) {
        init(bcw, s);
    }

    public void init(BaseConnectionWrapper bcw, Statement s) {
        this.connectionWrapper = bcw;
        this.statement = s;
        // Drops any remembered wrapper, so nothing from an earlier init keeps a reference to a
        // previous statement's result set.
        this.currentResultSet = null;
    }

    /**
     * Returns the exception the handle gives back instead of throwing it, so callers write throw
     * error(e) and the compiler sees every path end.
     */
    protected SQLException error(SQLException e) {
        return connectionWrapper.error(e);
    }

    /**
     * Wraps a result set of the physical statement; the same physical result set gives the same
     * wrapper.
     */
    protected ResultSet wrap(ResultSet rs) throws SQLException {
        // A null from the physical statement stays null; no wrapper is made or remembered.
        if (rs == null) {
            return null;
        }
        // Identity decides reuse, not equals: after executeQuery returns physical set A wrapped as
        // W, a getResultSet returning A again gives back W. Only one wrapper is remembered, so if
        // getGeneratedKeys then returns B, W is forgotten and a later request for A gets a new
        // wrapper.
        if (currentResultSet != null && currentResultSet.resultSet == rs) {
            return currentResultSet;
        }
        // Passing this, not the physical statement, lets the result set wrapper report this
        // wrapper as its statement and call resultSetClosed on it.
        BaseResultSetWrapper wrapper =
                BaseClassUtility.classCreator.createResultSetWrapper(this, rs, connectionWrapper);
        if (wrapper == null) {
            // A null from the creator becomes an INTERNAL_ERROR exception; because wrap runs
            // inside the callers' try blocks, an SQLException thrown here also goes through error.
            throw connectionWrapper.exceptions.getException(BaseLocalMessages.INTERNAL_ERROR,
                    new String[] { "result set wrapper" });
        }
        // Set only once a wrapper exists, so a failed creation leaves the previous wrapper
        // remembered.
        currentResultSet = wrapper;
        return wrapper;
    }

    /** Called by a result set wrapper of this statement when it is closed. */
    void resultSetClosed(BaseResultSetWrapper wrapper) {
        // Comparing with the current wrapper keeps an older wrapper, already replaced by a newer
        // one, from making this statement forget the newer one when it closes.
        if (currentResultSet == wrapper) {
            currentResultSet = null;
        }
    }

    public void close() throws SQLException {
        // The finally block runs even when the physical close fails: the wrapper forgets its
        // result set and the handle is told of the close, and only then does the exception from
        // error propagate.
        try {
            statement.close();
        } catch (SQLException e) {
            throw error(e);
        } finally {
            currentResultSet = null;
            connectionWrapper.statementClosed(this);
        }
    }

    /** Returns the connection handle; the physical statement checks that it is still open. */
    public Connection getConnection() throws SQLException {
        try {
            // The returned physical connection is ignored; the call is made only so a closed
            // statement raises its SQLException, and callers get the handle instead of the
            // physical connection.
            statement.getConnection();
        } catch (SQLException e) {
            throw error(e);
        }
        return connectionWrapper;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Checks only this wrapper's own types; the physical statement is never offered.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        // Any type this wrapper does not implement, including the physical statement's own class,
        // fails with NOT_A_WRAPPER instead of reaching the physical statement.
        throw connectionWrapper.exceptions.getException(BaseLocalMessages.NOT_A_WRAPPER,
                new String[] { iface.getName() });
    }

    // java.sql.Statement, forwarded to the physical statement

    public void addBatch(String sql) throws SQLException {
        // Each forwarding method below follows one pattern: call the physical statement with the
        // same arguments and pass any SQLException through error before rethrowing.
        try { statement.addBatch(sql); } catch (SQLException e) { throw error(e); }
    }

    public void cancel() throws SQLException {
        try { statement.cancel(); } catch (SQLException e) { throw error(e); }
    }

    public void clearBatch() throws SQLException {
        try { statement.clearBatch(); } catch (SQLException e) { throw error(e); }
    }

    public void clearWarnings() throws SQLException {
        try { statement.clearWarnings(); } catch (SQLException e) { throw error(e); }
    }

    public void closeOnCompletion() throws SQLException {
        try { statement.closeOnCompletion(); } catch (SQLException e) { throw error(e); }
    }

    public String enquoteIdentifier(String identifier, boolean alwaysQuote) throws SQLException {
        // The quoting is done by the physical statement, so its rules are those of the underlying
        // driver.
        try { return statement.enquoteIdentifier(identifier, alwaysQuote); } catch (SQLException e) { throw error(e); }
    }

    public String enquoteLiteral(String val) throws SQLException {
        try { return statement.enquoteLiteral(val); } catch (SQLException e) { throw error(e); }
    }

    public String enquoteNCharLiteral(String val) throws SQLException {
        try { return statement.enquoteNCharLiteral(val); } catch (SQLException e) { throw error(e); }
    }

    public boolean execute(String sql) throws SQLException {
        // The boolean is returned as is; a result set it announces is fetched through
        // getResultSet, which wraps it.
        try { return statement.execute(sql); } catch (SQLException e) { throw error(e); }
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        try { return statement.execute(sql, columnNames); } catch (SQLException e) { throw error(e); }
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        try { return statement.execute(sql, autoGeneratedKeys); } catch (SQLException e) { throw error(e); }
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        try { return statement.execute(sql, columnIndexes); } catch (SQLException e) { throw error(e); }
    }

    public int[] executeBatch() throws SQLException {
        try { return statement.executeBatch(); } catch (SQLException e) { throw error(e); }
    }

    public long[] executeLargeBatch() throws SQLException {
        try { return statement.executeLargeBatch(); } catch (SQLException e) { throw error(e); }
    }

    public long executeLargeUpdate(String sql) throws SQLException {
        try { return statement.executeLargeUpdate(sql); } catch (SQLException e) { throw error(e); }
    }

    public long executeLargeUpdate(String sql, String[] columnNames) throws SQLException {
        try { return statement.executeLargeUpdate(sql, columnNames); } catch (SQLException e) { throw error(e); }
    }

    public long executeLargeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        try { return statement.executeLargeUpdate(sql, autoGeneratedKeys); } catch (SQLException e) { throw error(e); }
    }

    public long executeLargeUpdate(String sql, int[] columnIndexes) throws SQLException {
        try { return statement.executeLargeUpdate(sql, columnIndexes); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        // The physical result set is wrapped before it leaves, so the caller of a query never
        // holds the unwrapped result set.
        try { return wrap(statement.executeQuery(sql)); } catch (SQLException e) { throw error(e); }
    }

    public int executeUpdate(String sql) throws SQLException {
        try { return statement.executeUpdate(sql); } catch (SQLException e) { throw error(e); }
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        try { return statement.executeUpdate(sql, columnNames); } catch (SQLException e) { throw error(e); }
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        try { return statement.executeUpdate(sql, autoGeneratedKeys); } catch (SQLException e) { throw error(e); }
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        try { return statement.executeUpdate(sql, columnIndexes); } catch (SQLException e) { throw error(e); }
    }

    public int getFetchDirection() throws SQLException {
        try { return statement.getFetchDirection(); } catch (SQLException e) { throw error(e); }
    }

    public int getFetchSize() throws SQLException {
        try { return statement.getFetchSize(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        // Generated keys come back wrapped like any other result set and become the remembered
        // wrapper.
        try { return wrap(statement.getGeneratedKeys()); } catch (SQLException e) { throw error(e); }
    }

    public long getLargeMaxRows() throws SQLException {
        try { return statement.getLargeMaxRows(); } catch (SQLException e) { throw error(e); }
    }

    public long getLargeUpdateCount() throws SQLException {
        try { return statement.getLargeUpdateCount(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxFieldSize() throws SQLException {
        try { return statement.getMaxFieldSize(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxRows() throws SQLException {
        try { return statement.getMaxRows(); } catch (SQLException e) { throw error(e); }
    }

    public boolean getMoreResults() throws SQLException {
        // currentResultSet is left as it is here; if the next getResultSet returns a different
        // physical object, the identity check in wrap gives it a new wrapper.
        try { return statement.getMoreResults(); } catch (SQLException e) { throw error(e); }
    }

    public boolean getMoreResults(int current) throws SQLException {
        try { return statement.getMoreResults(current); } catch (SQLException e) { throw error(e); }
    }

    public int getQueryTimeout() throws SQLException {
        try { return statement.getQueryTimeout(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getResultSet() throws SQLException {
        // Repeated calls for the same physical result set return the same wrapper object through
        // the check in wrap.
        try { return wrap(statement.getResultSet()); } catch (SQLException e) { throw error(e); }
    }

    public int getResultSetConcurrency() throws SQLException {
        try { return statement.getResultSetConcurrency(); } catch (SQLException e) { throw error(e); }
    }

    public int getResultSetHoldability() throws SQLException {
        try { return statement.getResultSetHoldability(); } catch (SQLException e) { throw error(e); }
    }

    public int getResultSetType() throws SQLException {
        try { return statement.getResultSetType(); } catch (SQLException e) { throw error(e); }
    }

    public int getUpdateCount() throws SQLException {
        try { return statement.getUpdateCount(); } catch (SQLException e) { throw error(e); }
    }

    public SQLWarning getWarnings() throws SQLException {
        // Warnings are returned as the physical statement gives them, without wrapping.
        try { return statement.getWarnings(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isCloseOnCompletion() throws SQLException {
        try { return statement.isCloseOnCompletion(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isClosed() throws SQLException {
        // Reports the physical statement's state, not a flag of the wrapper, so after close it
        // reflects whatever the physical close left.
        try { return statement.isClosed(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isPoolable() throws SQLException {
        try { return statement.isPoolable(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isSimpleIdentifier(String identifier) throws SQLException {
        try { return statement.isSimpleIdentifier(identifier); } catch (SQLException e) { throw error(e); }
    }

    public void setCursorName(String name) throws SQLException {
        try { statement.setCursorName(name); } catch (SQLException e) { throw error(e); }
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        try { statement.setEscapeProcessing(enable); } catch (SQLException e) { throw error(e); }
    }

    public void setFetchDirection(int direction) throws SQLException {
        try { statement.setFetchDirection(direction); } catch (SQLException e) { throw error(e); }
    }

    public void setFetchSize(int rows) throws SQLException {
        try { statement.setFetchSize(rows); } catch (SQLException e) { throw error(e); }
    }

    public void setLargeMaxRows(long max) throws SQLException {
        try { statement.setLargeMaxRows(max); } catch (SQLException e) { throw error(e); }
    }

    public void setMaxFieldSize(int max) throws SQLException {
        try { statement.setMaxFieldSize(max); } catch (SQLException e) { throw error(e); }
    }

    public void setMaxRows(int max) throws SQLException {
        try { statement.setMaxRows(max); } catch (SQLException e) { throw error(e); }
    }

    public void setPoolable(boolean poolable) throws SQLException {
        try { statement.setPoolable(poolable); } catch (SQLException e) { throw error(e); }
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        // Seconds are passed unchanged; under JDBC zero means no limit.
        try { statement.setQueryTimeout(seconds); } catch (SQLException e) { throw error(e); }
    }
}
