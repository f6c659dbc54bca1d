package hyperion.jdbc.informixbase;

import java.sql.SQLException;

/**
 * The statement the class creators make when the connection's failoverMode is not 0. Failover
 * is not built (BaseConnection keeps failoverMode 0), so it behaves as BaseStatement.
 */
public class BaseStatementForFailover extends BaseStatement {

    public BaseStatementForFailover() {
    }

    public BaseStatementForFailover(BaseConnection connection, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        super(connection, resultSetType, resultSetConcurrency);
    }
}
