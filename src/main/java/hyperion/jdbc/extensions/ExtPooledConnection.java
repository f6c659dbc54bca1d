package hyperion.jdbc.extensions;

import java.sql.SQLException;

/**
    The ExtPooledConnection interface contains a set of methods
    that will allow connection pooling enhancements.
 */
public interface ExtPooledConnection
{
    static final String footprint =
                             "$Revision:   1.0.1.0  $";

    /**
     * Changes the user of the pooled connection without closing it.
     */
    public String getCurrentUser()
        throws SQLException;

    public void setCurrentUser(String currentUser)
        throws SQLException;
}
