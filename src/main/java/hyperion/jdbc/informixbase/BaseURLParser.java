package hyperion.jdbc.informixbase;

import java.sql.SQLException;

/**
 * Parses a driver URL.
 */
public interface BaseURLParser {

    /**
     * Checks that url is one of this driver's URLs and puts the properties it names (serverName,
     * portNumber, name=value pairs) into connectProps; with connectProps null only the prefix and
     * the driver name are checked.
     *
     * @param driverName the driver's short name, e.g. "mysql"
     * @return true when the URL is this driver's and well formed
     */
    boolean parse(String driverName, String url, BaseConnectionProperties connectProps)
            throws SQLException;
}
