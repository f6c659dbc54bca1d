package hyperion.jdbc.extensions;

import java.sql.SQLException;

/**
    The ExtEmbeddedConnection interface lets an application that embeds
    the driver unlock the connection with a key.
 */
public interface ExtEmbeddedConnection
{
    /**
     * Unlocks the connection with the named key; returns whether it was unlocked.
     */
    public boolean unlock(String keyName)
        throws SQLException;
}
