/*
 * Declares int getters for the lengths of four client values, named like those ExtConnection sets:
 * application name, host name, user and accounting info.
 */
package hyperion.jdbc.extensions;

import java.sql.SQLException;

/**
    The ExtDatabaseMetaData interface provides extended driver
    implementation information.
 */
public interface ExtDatabaseMetaData
{
    static final String footprint =
                             "$Revision:   1.1.4.0  $";

    public int getClientApplicationNameLength()
        throws SQLException;

    public int getClientHostNameLength()
        throws SQLException;

    public int getClientUserLength()
        throws SQLException;

    public int getClientAccountingInfoLength()
        throws SQLException;

}
