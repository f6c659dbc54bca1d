/*
 * Checks how the driver behaves when the server ends a session, under three FailoverMode values,
 * and that connecting to a port with no listener retries and then fails. URL names a primary on
 * 3307 and an alternate on 3306, so every connection here ends up on the alternate. kill ends a
 * session from a second connection. id reads the session number, which shows whether a new session
 * has taken over.
 */
package hyperion.jdbc.mysql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * Connection failover of the common layer, through the MySQL driver against the MariaDB at
 * 127.0.0.1:3306; nothing listens on 127.0.0.1:3307.
 */
public class MySQLFailoverTest {

    static final String URL = "jdbc:hyperion:mysql://127.0.0.1:3307;DatabaseName=test;"
            + "AlternateServers=(127.0.0.1:3306)";

    /**
     * Reads the session number from the first row without checking next(), which relies on the
     * query always returning exactly one row.
     */
    static long id(Connection c) throws SQLException {
        ResultSet rs = c.createStatement().executeQuery("select connection_id()");
        rs.next();
        return rs.getLong(1);
    }

    /** Kills the session of c from a second connection; returns its id. */
    static long kill(Connection c) throws SQLException {
        long id = id(c);
        // Opens a separate connection through MySQLDriverTest.URL so that the KILL comes from
        // another session, not from the one being ended.
        try (Connection k = DriverManager.getConnection(MySQLDriverTest.URL, "root", "")) {
            k.createStatement().execute("KILL " + id);
        }
        return id;
    }

    @Test
    void failover() throws Exception {
        try (Connection c = DriverManager.getConnection(URL + ";FailoverMode=select", "root", "")) {
            long lost = kill(c);
            // In select mode the query after the kill succeeds on a new session, so its number
            // differs from the killed one.
            assertNotEquals(lost, id(c));
        }
        try (Connection c = DriverManager.getConnection(URL + ";FailoverMode=extended", "root", "")) {
            kill(c);
            // In extended mode the first query after the kill fails with a message saying failover
            // happened, and the next call succeeds on the new session.
            SQLException e = assertThrows(SQLException.class, () -> id(c));
            assertTrue(e.getMessage().contains("failover took place"), e.getMessage());
            id(c);
        }
        try (Connection c = DriverManager.getConnection(URL + ";FailoverMode=connect", "root", "")) {
            kill(c);
            // In connect mode the query after the kill is not retried and fails with SQLState
            // 08S01.
            assertEquals("08S01", assertThrows(SQLException.class, () -> id(c)).getSQLState());
        }
        long start = System.currentTimeMillis();
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(
                "jdbc:hyperion:mysql://127.0.0.1:3307;ConnectionRetryCount=2;ConnectionRetryDelay=1",
                "root", ""));
        // Two retries with a one-second delay should take at least 2000 ms before giving up, and
        // the error must name the port that was tried.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertTrue(e.getMessage().contains("3307"), e.getMessage());
    }
}
