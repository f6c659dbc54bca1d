package hyperion.jdbc.extensions;

import java.sql.SQLException;

/**
    The ExtStatement interface is a client Statement property 
    interface to be supported by Neon.
 */
public interface ExtStatement
{
    static final String footprint =
                             "$Revision:   1.0.4.0  $";

    /**
     * Sets, in bytes, how much long column data the statement caches.
     */
    public void setLongDataCacheSize(int numBytes)
        throws SQLException;

    public int getLongDataCacheSize()
        throws SQLException;
}
