package hyperion.jdbc.informixbase;

import java.sql.SQLException;

/**
 * The prepared statement the class creators make when the connection's failoverMode is not 0.
 * Failover is not built (BaseConnection keeps failoverMode 0), so it behaves as
 * BasePreparedStatement.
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
}
