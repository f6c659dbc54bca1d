package hyperion.jdbc.extensions;

import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
    The ExtPooledConnection40 interface contains a set of methods
    that will allow connection pooling enhancements of JDBC 4.0
 */
public interface ExtPooledConnection40
{
    static final String footprint =
                             "$Revision:   1.0.1.0  $";

    /**
     * JDBC 4.0 factory methods offered through the pooled connection.
     */
    public NClob createNClob()
        throws SQLException;

	public SQLXML createSQLXML()
		throws SQLException;
}
