/*
 * Exercises the common JDBC layer through the MySQL driver against a server on the local host.
 * Each test gets a new connection from open, and close closes it afterwards. The tests cover which
 * URLs the driver accepts and the properties it lists, case-insensitive URL properties, escape
 * translation and value conversions. They also cover refusal of closed objects and bad indexes,
 * batch counts and failures, scrolling and warning chains.
 */
package hyperion.jdbc.informixbase;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules of the common JDBC layer that the drivers' jobs rest on, run through the MySQL driver
 * against the MariaDB at 127.0.0.1:3306.
 */
public class BaseLayerTest {

    /**
     * Host and port come after the subprotocol, followed by ;name=value properties.
     */
    static final String URL = "jdbc:hyperion:mysql://127.0.0.1:3306;DatabaseName=test";

    Connection con;

    @BeforeEach
    void open() throws Exception {
        // Logs in as root with an empty password.
        con = DriverManager.getConnection(URL, "root", "");
    }

    @AfterEach
    void close() throws Exception {
        con.close();
    }

    @Test
    void driverAcceptsOnlyItsOwnUrlsAndListsItsProperties() throws Exception {
        Driver d = DriverManager.getDriver(URL);
        assertTrue(d.acceptsURL(URL));
        // A different subprotocol is rejected even though it shares the jdbc:hyperion: prefix.
        assertFalse(d.acceptsURL("jdbc:hyperion:sybase://127.0.0.1:4100"));
        // As the JDBC contract requires, connect returns null for a URL that is not its own
        // instead of throwing, so DriverManager can try other drivers.
        assertNull(d.connect("jdbc:other://127.0.0.1", new Properties()));
        DriverPropertyInfo[] infos = d.getPropertyInfo(URL, new Properties());
        // The property is looked for ignoring case.
        assertTrue(java.util.Arrays.stream(infos).anyMatch(i -> i.name.equalsIgnoreCase("databaseName")));
    }

    @Test
    void urlPropertiesIgnoreCase() throws Exception {
        // databasename, USER and password are written in mixed case and must still be recognised;
        // password= gives an empty password.
        try (Connection c = DriverManager.getConnection(
                "jdbc:hyperion:mysql://127.0.0.1:3306;databasename=test;USER=root;password=");
             Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT DATABASE()")) {
            assertTrue(rs.next());
            assertEquals("test", rs.getString(1));
        }
    }

    @Test
    void escapesAreTranslated() throws Exception {
        // The {fn}, {d} and {ts} escapes must be rewritten before the SQL reaches the server. The
        // WHERE is true only if ! is taken as the escape character, because then the pattern x!%
        // matches the literal x%, so the row exists only when {escape} is translated.
        try (Statement s = con.createStatement();
             ResultSet rs = s.executeQuery("SELECT {fn ucase('ab')}, {d '2024-02-03'}, {ts '2024-02-03 04:05:06'},"
                     + " {fn concat('a', 'b')} FROM DUAL WHERE 'x%' LIKE 'x!%' {escape '!'}")) {
            assertTrue(rs.next());
            assertEquals("AB", rs.getString(1));
            assertEquals(java.sql.Date.valueOf("2024-02-03"), rs.getDate(2));
            assertEquals(java.sql.Timestamp.valueOf("2024-02-03 04:05:06"), rs.getTimestamp(3));
            assertEquals("ab", rs.getString(4));
        }
        // Braces inside a quoted literal must be left alone, so nativeSQL must not turn them into
        // a function call.
        assertFalse(con.nativeSQL("SELECT '{fn ucase(x)}'").contains("UCASE("));
    }

    @Test
    void conversionsFollowTheJdbcRules() throws Exception {
        try (Statement s = con.createStatement();
             ResultSet rs = s.executeQuery("SELECT 'abc', '42', 7, 2.5")) {
            assertTrue(rs.next());
            // 'abc' cannot be read as a number, so getInt must throw rather than return 0.
            assertThrows(SQLException.class, () -> rs.getInt(1));
            assertEquals(42, rs.getInt(2));
            assertEquals("7", rs.getString(3));
            assertEquals(2.5, rs.getDouble(4));
            // 2.5 read through getInt must give 2.
            assertEquals(2, rs.getInt(4));
            // The query has only four columns, so index 5 and an unknown column label are both
            // refused.
            assertThrows(SQLException.class, () -> rs.getString(5));
            assertThrows(SQLException.class, () -> rs.getString("nope"));
        }
    }

    @Test
    void closedObjectsAndBadIndexesAreRefused() throws Exception {
        Statement s = con.createStatement();
        ResultSet rs = s.executeQuery("SELECT 1");
        // Closing the statement also closes its result set, as the next two checks show.
        s.close();
        assertTrue(rs.isClosed());
        assertThrows(SQLException.class, rs::next);
        assertThrows(SQLException.class, () -> s.executeQuery("SELECT 1"));
        try (PreparedStatement ps = con.prepareStatement("SELECT ?")) {
            // The statement has one placeholder, so index 2 is out of range.
            assertThrows(SQLException.class, () -> ps.setInt(2, 1));
            // Executing while parameter 1 has never been set must fail.
            assertThrows(SQLException.class, ps::executeQuery);
        }
        con.close();
        assertThrows(SQLException.class, con::createStatement);
    }

    @Test
    void batchesCountEachStatementAndReportFailures() throws Exception {
        try (Statement s = con.createStatement()) {
            // A temporary table disappears with the session, so no drop is needed.
            s.execute("CREATE TEMPORARY TABLE hy_batch (v INT PRIMARY KEY)");
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO hy_batch VALUES (?)")) {
                for (int i = 1; i <= 3; i++) {
                    ps.setInt(1, i);
                    ps.addBatch();
                }
                // Each of the three inserts reports one row.
                assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
                // The earlier batch has already run, so this value 1 is the batch's only entry,
                // and it clashes with the key inserted above.
                ps.setInt(1, 1);
                ps.addBatch();
                BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
                assertTrue(e.getMessage().contains("Duplicate"), e.getMessage());
            }
        }
    }

    @Test
    void scrollableResultSetsMoveBothWays() throws Exception {
        try (Statement s = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
             ResultSet rs = s.executeQuery("SELECT 1 UNION ALL SELECT 2 UNION ALL SELECT 3")) {
            // Scroll-insensitive mode is what allows last and absolute here.
            assertTrue(rs.last());
            assertEquals(3, rs.getInt(1));
            assertTrue(rs.absolute(1));
            assertEquals(1, rs.getInt(1));
            // There is no row before row 1, so previous returns false.
            assertFalse(rs.previous());
        }
        try (Statement s = con.createStatement();
             ResultSet rs = s.executeQuery("SELECT 1")) {
            // A default statement is forward-only, so last must be refused.
            assertThrows(SQLException.class, rs::last);
        }
    }

    @Test
    void serverWarningsAreChained() throws Exception {
        try (Statement s = con.createStatement()) {
            // IF EXISTS lets the drop succeed, but the server still sends a note, which must show
            // up as a warning naming the table.
            s.execute("DROP TABLE IF EXISTS hy_never_there");
            assertNotNull(s.getWarnings());
            assertTrue(s.getWarnings().getMessage().contains("hy_never_there"), s.getWarnings().getMessage());
            // clearWarnings empties the chain, so getWarnings then returns null.
            s.clearWarnings();
            assertNull(s.getWarnings());
        }
    }
}
