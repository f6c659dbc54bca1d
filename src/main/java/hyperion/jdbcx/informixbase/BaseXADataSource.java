/*
 * Opens one physical connection per getXAConnection call and has the class creator wrap it in an
 * XA connection, closing the physical connection again if that step throws or yields null.
 */
package hyperion.jdbcx.informixbase;

import hyperion.jdbc.informixbase.BaseClassUtility;
import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseLocalMessages;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XAConnectionBuilder;
import javax.sql.XADataSource;

/**
 * A data source that also hands out XA connections: BaseXAConnections over a physical
 * connection, whose XAResource refuses distributed transaction branches.
 */
public class BaseXADataSource extends BaseDataSource implements XADataSource {

    private static final long serialVersionUID = 1L;

    public BaseXADataSource() {
    }

    public XAConnection getXAConnection() throws SQLException {
        return getXAConnection(null, null);
    }

    public XAConnection getXAConnection(String user, String password) throws SQLException {
        BaseConnection connection = openConnection(user, password);
        BaseXAConnection xa;
        try {
            xa = BaseClassUtility.classCreator.createXaConnection(this, connection);
        } catch (SQLException e) {
            // No XA connection owns the physical connection yet, so it is closed here before the
            // exception is rethrown.
            connection.close();
            throw e;
        }
        if (xa == null) {
            // A null from the creator gets the same cleanup and is then reported as an internal
            // error.
            connection.close();
            throw connection.exceptions.getException(BaseLocalMessages.INTERNAL_ERROR,
                    new String[] { "XA connection" });
        }
        return xa;
    }

    public XAConnectionBuilder createXAConnectionBuilder() throws SQLException {
        // No builder is offered; callers use getXAConnection instead.
        throw unsupported("createXAConnectionBuilder");
    }
}
