/*
 * Runs the MySQL driver against the local server as root in database test. Before each test, open
 * drops and recreates hy_people; afterwards, close drops it, so auto-increment ids start at 1 in
 * every test. insert adds one row with a fixed salary, birth date and timestamp, and either an age
 * or a SQL null. The tests cover main, typed reads, fractional timestamps, the convert escape,
 * transactions, generated keys, a procedure with an out parameter, metadata, collation-based case
 * sensitivity and server errors.
 */
package hyperion.jdbc.mysql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The MySQL driver's jobs against the MariaDB at 127.0.0.1:3306 (root, empty password, database test).
 */
public class MySQLDriverTest {

    static final String URL = "jdbc:hyperion:mysql://127.0.0.1:3306;DatabaseName=test";

    Connection con;

    @BeforeEach
    void open() throws Exception {
        con = DriverManager.getConnection(URL, "root", "");
        try (Statement s = con.createStatement()) {
            // Dropping first clears a table left behind by a run that stopped before close.
            s.execute("DROP TABLE IF EXISTS hy_people");
            // seen is declared NULL explicitly so that the column can hold null.
            s.execute("CREATE TABLE hy_people (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40),"
                    + " age INT, salary DECIMAL(10,2), born DATE, seen TIMESTAMP NULL)");
        }
    }

    @AfterEach
    void close() throws Exception {
        try (Statement s = con.createStatement()) {
            s.execute("DROP TABLE IF EXISTS hy_people");
        }
        con.close();
    }

    /**
     * Returns the update count, 1 per call.
     */
    int insert(String name, Integer age) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(
                "INSERT INTO hy_people (name, age, salary, born, seen) VALUES (?, ?, ?, ?, ?)")) {
            ps.setString(1, name);
            if (age == null) {
                ps.setNull(2, Types.INTEGER);
            } else {
                ps.setInt(2, age);
            }
            // 1234.50 keeps its trailing zero at scale 2, so the value read back is equal only if
            // the scale survives.
            ps.setBigDecimal(3, new BigDecimal("1234.50"));
            ps.setDate(4, Date.valueOf("1990-05-17"));
            ps.setTimestamp(5, Timestamp.valueOf("2024-01-02 03:04:05"));
            return ps.executeUpdate();
        }
    }

    @Test
    void mainPrintsDriverNameAndVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            MySQLDriver.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString().contains("MySQL JDBC Driver"), buf.toString());
    }

    @Test
    void preparedInsertReadsBackWithTypes() throws Exception {
        assertEquals(1, insert("Ann", 31));
        assertEquals(1, insert("Bob", null));
        try (Statement s = con.createStatement();
             ResultSet rs = s.executeQuery("SELECT name, age, salary, born, seen FROM hy_people ORDER BY id")) {
            assertTrue(rs.next());
            assertEquals("Ann", rs.getString(1));
            assertEquals(31, rs.getInt("age"));
            assertEquals(new BigDecimal("1234.50"), rs.getBigDecimal(3));
            assertEquals(Date.valueOf("1990-05-17"), rs.getDate(4));
            assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), rs.getTimestamp(5));
            // A plain INT column must come back from getObject as an Integer.
            assertEquals(Integer.class, rs.getObject(2).getClass());
            assertTrue(rs.next());
            // Bob's age is null: getInt returns 0, and wasNull marks it as null, not zero.
            assertEquals(0, rs.getInt(2));
            assertTrue(rs.wasNull());
            assertNull(rs.getObject(2));
            assertFalse(rs.next());
        }
    }

    @Test
    void preparedSelectReadsPastFractionalTimestamp() throws Exception {
        // The first column has six fractional digits. Reading 7 from the second column shows the
        // timestamp was read in full without shifting the next value.
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT CAST('2024-01-02 03:04:05.123456' AS DATETIME(6)), ?")) {
            ps.setInt(1, 7);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                // Only the part up to the seconds is compared, so the check does not depend on how
                // the fraction is formatted.
                assertTrue(rs.getTimestamp(1).toString().startsWith("2024-01-02 03:04:05"));
                assertEquals(7, rs.getInt(2));
            }
        }
    }

    @Test
    void convertEscapeKeepsTheValue() throws Exception {
        try (Statement s = con.createStatement();
             ResultSet rs = s.executeQuery("SELECT {fn convert('2024-01-02', DATE)}")) {
            assertTrue(rs.next());
            assertEquals(Date.valueOf("2024-01-02"), rs.getDate(1));
        }
    }

    @Test
    void updateCountsCommitAndRollback() throws Exception {
        insert("Ann", 1);
        insert("Bob", 2);
        con.setAutoCommit(false);
        try (Statement s = con.createStatement()) {
            // Both rows are updated, so the count is 2.
            assertEquals(2, s.executeUpdate("UPDATE hy_people SET age = age + 1"));
            // The rollback restores ages 1 and 2, which is why Bob still reads 2 below.
            con.rollback();
            assertEquals(1, s.executeUpdate("DELETE FROM hy_people WHERE name = 'Ann'"));
            con.commit();
            con.setAutoCommit(true);
            try (ResultSet rs = s.executeQuery("SELECT name, age FROM hy_people")) {
                assertTrue(rs.next());
                assertEquals("Bob", rs.getString(1));
                assertEquals(2, rs.getInt(2));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void generatedKeys() throws Exception {
        // Ann takes id 1 in the freshly created table, so the next generated key is 2.
        insert("Ann", 1);
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO hy_people (name) VALUES (?)",
                Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, "Cid");
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                assertTrue(keys.next());
                assertEquals(2, keys.getLong(1));
            }
        }
    }

    @Test
    void storedProcedureWithInAndOutParameters() throws Exception {
        insert("Ann", 30);
        insert("Bob", 40);
        try (Statement s = con.createStatement()) {
            s.execute("DROP PROCEDURE IF EXISTS hy_count_older");
            // The procedure counts people older than minage into the out parameter n.
            s.execute("CREATE PROCEDURE hy_count_older(IN minage INT, OUT n INT)"
                    + " SELECT COUNT(*) INTO n FROM hy_people WHERE age > minage");
        }
        try (CallableStatement cs = con.prepareCall("{call hy_count_older(?, ?)}")) {
            // With minage 35, Bob at 40 is counted and Ann at 30 is not, so n comes back as 1.
            cs.setInt(1, 35);
            cs.registerOutParameter(2, Types.INTEGER);
            cs.execute();
            assertEquals(1, cs.getInt(2));
        } finally {
            try (Statement s = con.createStatement()) {
                s.execute("DROP PROCEDURE hy_count_older");
            }
        }
    }

    @Test
    void metaDataTablesColumnsAndPrimaryKeys() throws Exception {
        DatabaseMetaData md = con.getMetaData();
        // Asking only for "TABLE" types must yield exactly the one table.
        try (ResultSet rs = md.getTables(null, null, "hy_people", new String[] {"TABLE"})) {
            assertTrue(rs.next());
            assertEquals("hy_people", rs.getString("TABLE_NAME"));
            assertFalse(rs.next());
        }
        try (ResultSet rs = md.getColumns(null, null, "hy_people", "%")) {
            assertTrue(rs.next());
            assertEquals("id", rs.getString("COLUMN_NAME"));
            assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
            // n starts at 1 because the first row was already read above; hy_people has six
            // columns in all.
            int n = 1;
            while (rs.next()) {
                n++;
            }
            assertEquals(6, n);
        }
        // The primary key is the single column id, so its KEY_SEQ is 1.
        try (ResultSet rs = md.getPrimaryKeys(null, null, "hy_people")) {
            assertTrue(rs.next());
            assertEquals("id", rs.getString("COLUMN_NAME"));
            assertEquals(1, rs.getInt("KEY_SEQ"));
        }
    }

    @Test
    void resultSetMetaDataReadsCaseSensitivityFromCollation() throws Exception {
        try (Statement s = con.createStatement()) {
            s.execute("DROP TABLE IF EXISTS hy_collate");
            // _general_ci compares text ignoring case and _bin compares bytes, so only the second
            // column is case sensitive.
            s.execute("CREATE TABLE hy_collate (ci VARCHAR(10) COLLATE utf8mb4_general_ci,"
                    + " cs VARCHAR(10) COLLATE utf8mb4_bin)");
            // No rows are needed, since the metadata is available even on an empty result.
            try (ResultSet rs = s.executeQuery("SELECT ci, cs FROM hy_collate")) {
                assertFalse(rs.getMetaData().isCaseSensitive(1));
                assertTrue(rs.getMetaData().isCaseSensitive(2));
            } finally {
                // The drop runs in finally, so the table does not outlive a failed check.
                s.execute("DROP TABLE hy_collate");
            }
        }
    }

    @Test
    void badStatementCarriesServerMessage() throws Exception {
        try (Statement s = con.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM hy_missing"));
            assertTrue(e.getMessage().contains("hy_missing"), e.getMessage());
            // The server's numeric error code must reach the caller through getErrorCode.
            assertEquals(1146, e.getErrorCode());
        }
    }

    @Test
    void wrongPasswordCarriesServerMessage() {
        // A wrong password must fail, and the exception must carry the server's access-denied
        // text.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL, "root", "wrong"));
        assertTrue(e.getMessage().contains("Access denied"), e.getMessage());
    }
}
