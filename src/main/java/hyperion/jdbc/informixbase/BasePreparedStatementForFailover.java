package hyperion.jdbc.informixbase;

import java.sql.SQLException;

/**
 * The prepared statement the class creators make when the connection's failoverMode is not 0:
 * an execution that meets a lost connection fails the connection over (BaseConnection.failover),
 * and with FailoverMode=select a select runs again on the new connection.
 */
public class BasePreparedStatementForFailover extends BasePreparedStatement {

    public BasePreparedStatementForFailover() {
    }

    public BasePreparedStatementForFailover(BaseConnection connection, String sql,
            int resultSetType, int resultSetConcurrency, boolean returnKeys,
            BaseColumns keyColumns, String[] keyColumnNames) throws SQLException {
        super(connection, sql, resultSetType, resultSetConcurrency, returnKeys, keyColumns,
                keyColumnNames);
    }

    /**
     * Any SQLException of the first attempt goes to connection.failover. If that throws, its
     * exception propagates; otherwise the execution runs once more, and a second failure
     * propagates unchanged.
     */
    protected void executeAndFetchFirstResult() throws SQLException {
        try {
            super.executeAndFetchFirstResult();
        } catch (SQLException e) {
            connection.failover(e, this);
            super.executeAndFetchFirstResult();
        }
    }
}
