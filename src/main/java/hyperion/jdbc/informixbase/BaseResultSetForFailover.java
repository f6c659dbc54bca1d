package hyperion.jdbc.informixbase;

import java.sql.SQLException;

/**
 * Result set of a connection with failover on. A row fetch that meets a lost connection fails
 * the connection over (BaseConnection.failover), as does the first fetch after a failover that
 * another statement met; with FailoverMode=select the statement then runs again and the rows are
 * read on from the row the result set was at.
 */
public class BaseResultSetForFailover extends BaseResultSet {

    /** The connection's failover count when the rows were read. */
    private int failovers;

    public BaseResultSetForFailover() {
    }

    public BaseResultSetForFailover(BaseStatement statement, BaseColumns columns,
            BaseImplResultSet implResultSet) throws SQLException {
        super(statement, columns, implResultSet);
    }

    public void init(BaseStatement statement, BaseColumns columns,
            BaseImplResultSet implResultSet) throws SQLException {
        super.init(statement, columns, implResultSet);
        // Kept so that next can tell when another statement has failed the connection over since
        // these rows were read.
        failovers = connection.failovers;
    }

    public boolean next() throws SQLException {
        validateClosedState();
        if (failovers == connection.failovers) {
            try {
                return super.next();
            } catch (SQLException e) {
                connection.failover(e, statement);
            }
        } else {
            connection.failover(null, statement);
        }
        failovers = connection.failovers;
        // Detached while the statement runs again, then set back to this result set once its new
        // rows have been taken over.
        statement.currentResultSet = null;
        statement.beginExecution();
        statement.executeAndFetchFirstResult();
        implResultSet = ((BaseResultSet) statement.firstResultSet()).implResultSet;
        statement.currentResultSet = this;
        // Reads rows 1 to row again so that the super.next() below continues where the caller was.
        // For example, at row 3, rows 1 to 3 are fetched and next gives row 4.
        for (int i = 1; i <= row; i++) {
            implResultSet.fetchAtPosition(i);
        }
        return super.next();
    }
}
