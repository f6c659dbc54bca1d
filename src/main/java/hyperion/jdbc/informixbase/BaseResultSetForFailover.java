package hyperion.jdbc.informixbase;

import java.sql.SQLException;

/**
 * Result set of a connection with failover on. Rows are read as in BaseResultSet; the failover
 * handling is in the connection and the statement.
 */
public class BaseResultSetForFailover extends BaseResultSet {

    public BaseResultSetForFailover() {
    }

    public BaseResultSetForFailover(BaseStatement statement, BaseColumns columns,
            BaseImplResultSet implResultSet) throws SQLException {
        super(statement, columns, implResultSet);
    }
}
