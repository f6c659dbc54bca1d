package hyperion.jdbc.informixbase;

import java.sql.SQLException;

/**
 * The statement the class creators make when the connection's failoverMode is not 0: an
 * execution that meets a lost connection fails the connection over (BaseConnection.failover),
 * and with FailoverMode=select a select runs again on the new connection.
 */
public class BaseStatementForFailover extends BaseStatement {

    /**
     * BaseStatement40ForFailover's constructor calls this one.
     */
    public BaseStatementForFailover() {
    }

    public BaseStatementForFailover(BaseConnection connection, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        super(connection, resultSetType, resultSetConcurrency);
    }

    protected void executeAndFetchFirstResult() throws SQLException {
        try {
            // Every SQLException goes to connection.failover. The execution is retried only once,
            // so a failure on the new connection, or one thrown by failover itself, reaches the
            // caller.
            super.executeAndFetchFirstResult();
        } catch (SQLException e) {
            connection.failover(e, this);
            super.executeAndFetchFirstResult();
        }
    }
}
