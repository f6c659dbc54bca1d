package hyperion.jdbc.extensions;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
    The ExtStatementPoolMonitor class gives access to 
    Neon driver-specific counters and attributes. An alternative to an mbean.
 */
public abstract class ExtStatementPoolMonitor implements ExtStatementPoolMonitorMBean
{
    private static String footprint =
                             "$Revision:   1.2.1.1  $";
 
    /* Types of entries */
    public static final int TYPE_PREPARED_STATEMENT = 1;
    public static final int TYPE_CALLABLE_STATEMENT = 2;

    /**
     * Implementations move statement pool entries to or from a file or stream, overloading the
     * String forms of the MBean interface.
     */
    public abstract void exportStatements(File fileName) throws SQLException;

    public abstract void exportStatements(OutputStream out) throws SQLException;

    public abstract void importStatements(File fileName) throws SQLException;

    public abstract void importStatements(InputStream in) throws SQLException;

}
