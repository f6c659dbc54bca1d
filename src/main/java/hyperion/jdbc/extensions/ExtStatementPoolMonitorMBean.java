/*
 * Declares pool monitoring operations: sizes as int, hit and miss counts as long, resizing,
 * emptying, clearing counts, listing entries and exporting or importing statements by file name.
 * ExtStatementPoolMonitor implements it and adds File and stream variants.
 */
package hyperion.jdbc.extensions;

import java.sql.SQLException;
import java.util.ArrayList;

/**
    The ExtStatementPoolMonitorMBean interface contains methods that allow
    access to Neon-driver specific counters and attributes.
 */
public interface ExtStatementPoolMonitorMBean
{
    static final String footprint =
                             "$Revision:   1.0.2.1  $";

    public String getName();
    public int getCurrentSize();
    public long getHitCount();
    public long getMissCount();
    public int getMaxSize();
    public void setMaxSize(int maxSize);
    public void emptyPool();
    public void resetCounts();
    /**
     * Returns a raw ArrayList, so the signature gives callers no element type.
     */
    public ArrayList poolEntries(int server_major_version,
                                 int server_minor_version,
                                 int server_time_zone)
    throws SQLException;

    public void exportStatements(String file_name) throws SQLException;

    public void importStatements(String file_name) throws SQLException;
}
