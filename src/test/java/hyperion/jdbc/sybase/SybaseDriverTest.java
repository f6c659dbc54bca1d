/*
 * Runs the Sybase driver through JDBC against a SybaseServer started once for the class on a free
 * port. Before each test open gets a new connection and creates an empty hy_people table, and
 * after it close drops the table and the connection, so no rows carry over between tests. insert
 * is the shared way to add rows, and a null name selects the branch that leaves the three nullable
 * columns null. The tests cover typed prepared inserts and reads, update counts with commit and
 * rollback, cursor fetching in blocks, a procedure call, metadata, pooled connections from the
 * data source, server errors, and the text printed by main.
 */
package hyperion.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.SybaseServer;

/**
 * The Sybase driver's jobs against the stand-in server of stubs/, started on a free port.
 */
public class SybaseDriverTest {

    /**
     * Shared by all tests; url can only be built after start, once the real port is known.
     */
    static SybaseServer server;
    static String url;

    Connection con;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the server choose a free port, which getPort reports after start.
        server = new SybaseServer(0);
        server.start();
        url = "jdbc:hyperion:sybase://127.0.0.1:" + server.getPort() + ";DatabaseName=test";
    }

    @AfterAll
    static void stopServer() {
        server.close();
    }

    @BeforeEach
    void open() throws Exception {
        con = DriverManager.getConnection(url, "sa", "");
        try (Statement s = con.createStatement()) {
            // seen and photo allow NULL so insert's null branch can store them.
            s.execute("CREATE TABLE hy_people (id INT PRIMARY KEY, name VARCHAR(40), salary DECIMAL(10,2),"
                    + " seen DATETIME NULL, photo VARBINARY(10) NULL)");
        }
    }

    @AfterEach
    void close() throws Exception {
        try (Statement s = con.createStatement()) {
            s.execute("DROP TABLE hy_people");
        }
        con.close();
    }

    /**
     * Returns the update count; every row gets salary 99.95, and a null name also makes seen and
     * photo null.
     */
    int insert(int id, String name) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO hy_people VALUES (?, ?, ?, ?, ?)")) {
            ps.setInt(1, id);
            ps.setString(2, name);
            ps.setBigDecimal(3, new BigDecimal("99.95"));
            if (name == null) {
                ps.setNull(4, Types.TIMESTAMP);
                ps.setNull(5, Types.VARBINARY);
            } else {
                ps.setTimestamp(4, Timestamp.valueOf("2024-01-02 03:04:05"));
                ps.setBytes(5, new byte[] {1, 2});
            }
            return ps.executeUpdate();
        }
    }

    @Test
    void mainPrintsDriverNameAndVersion() {
        // Keeps the real System.out and restores it in finally, so a failing main does not leave
        // later tests writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            SybaseDriver.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString().contains("Sybase JDBC Driver"), buf.toString());
    }

    @Test
    void preparedInsertReadsBackWithTypes() throws Exception {
        assertEquals(1, insert(1, "Ann"));
        assertEquals(1, insert(2, null));
        try (Statement s = con.createStatement();
             ResultSet rs = s.executeQuery("SELECT id, name, salary, seen, photo FROM hy_people ORDER BY id")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals("Ann", rs.getString(2));
            assertEquals(new BigDecimal("99.95"), rs.getBigDecimal(3));
            assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), rs.getTimestamp(4));
            assertTrue(rs.next());
            assertNull(rs.getString(2));
            assertNull(rs.getTimestamp(4));
            // wasNull reports on the last getter called, getTimestamp on column 4.
            assertTrue(rs.wasNull());
            assertNull(rs.getBytes(5));
            assertFalse(rs.next());
        }
    }

    @Test
    void updateCountsCommitAndRollback() throws Exception {
        insert(1, "Ann");
        insert(2, "Bob");
        con.setAutoCommit(false);
        try (Statement s = con.createStatement()) {
            assertEquals(2, s.executeUpdate("UPDATE hy_people SET salary = 0"));
            // The rollback undoes the salary update, and the committed delete removes row 1, so
            // only row 2 with salary 99.95 remains.
            con.rollback();
            assertEquals(1, s.executeUpdate("DELETE FROM hy_people WHERE id = 1"));
            con.commit();
            con.setAutoCommit(true);
            try (ResultSet rs = s.executeQuery("SELECT id, salary FROM hy_people")) {
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertEquals(new BigDecimal("99.95"), rs.getBigDecimal(2));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void serverCursorFetchesInBlocks() throws Exception {
        for (int i = 1; i <= 5; i++) {
            insert(i, "P" + i);
        }
        // A separate connection with selectMethod=cursor, so the rows come through a server cursor
        // instead of the test's own connection.
        try (Connection c = DriverManager.getConnection(url + ";selectMethod=cursor", "sa", "");
             Statement s = c.createStatement()) {
            // With 5 rows and a fetch size of 2 the rows come in blocks of 2, 2 and 1, and the
            // loop checks their order across block boundaries.
            s.setFetchSize(2);
            try (ResultSet rs = s.executeQuery("SELECT name FROM hy_people ORDER BY id")) {
                for (int i = 1; i <= 5; i++) {
                    assertTrue(rs.next());
                    assertEquals("P" + i, rs.getString(1));
                }
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void procedureCallWithReturnValue() throws Exception {
        try (Statement s = con.createStatement()) {
            // Turns off escape processing so the braces inside the $$ body are sent unchanged
            // instead of being parsed as a JDBC escape.
            s.setEscapeProcessing(false);
            s.execute("CREATE ALIAS IF NOT EXISTS hy_addone AS $$ int addone(int x) { return x + 1; } $$");
        }
        // The return value is parameter 1 and the argument is parameter 2, so 41 comes back as 42.
        try (CallableStatement cs = con.prepareCall("{? = call hy_addone(?)}")) {
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setInt(2, 41);
            cs.execute();
            assertEquals(42, cs.getInt(1));
        }
    }

    @Test
    void metaDataTablesAndColumns() throws Exception {
        DatabaseMetaData md = con.getMetaData();
        try (ResultSet rs = md.getTables(null, null, "hy_people", null)) {
            assertTrue(rs.next());
            // Compared in lower case because the server may report the name in another case.
            assertEquals("hy_people", rs.getString("TABLE_NAME").toLowerCase());
        }
        try (ResultSet rs = md.getColumns(null, null, "hy_people", "%")) {
            int n = 0;
            while (rs.next()) {
                n++;
                // Columns are expected in table order, so the second one is name.
                if (n == 2) {
                    assertEquals("name", rs.getString("COLUMN_NAME").toLowerCase());
                    assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
                }
            }
            // hy_people has five columns.
            assertEquals(5, n);
        }
    }

    @Test
    void dataSourceGivesPooledConnections() throws Exception {
        hyperion.jdbcx.sybase.SybaseDataSource ds = new hyperion.jdbcx.sybase.SybaseDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setDatabaseName("test");
        ds.setUser("sa");
        ds.setPassword("");
        // The data source is set up with the same host, port, database and user as url.
        javax.sql.PooledConnection pc = ds.getPooledConnection();
        try (Connection c = pc.getConnection();
             ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM hy_people")) {
            assertTrue(rs.next());
        }
        pc.close();
    }

    @Test
    void badStatementCarriesServerMessage() throws Exception {
        try (Statement s = con.createStatement()) {
            // After the failed query, the same Statement must still run another one.
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM hy_missing"));
            assertTrue(e.getMessage().toLowerCase().contains("hy_missing"), e.getMessage());
            try (ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM hy_people")) {
                assertTrue(rs.next());
            }
        }
    }
}
