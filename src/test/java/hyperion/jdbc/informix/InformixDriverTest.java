/*
 * Runs the Informix driver end to end against a server started in-process on a free port. Before
 * each test, open makes a new connection and a new hy_items table; afterwards, close drops the
 * table and closes the connection, so no test sees another's rows. insert is the shared helper
 * that adds one row, with either fixed values or SQL nulls. The tests cover the main entry point,
 * typed reads, large objects, transactions, metadata, server errors, a pooled data source, URL
 * rules, locale and call escapes.
 */
package hyperion.jdbc.informix;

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
import java.sql.Types;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.InformixServer;

/**
 * The Informix driver's jobs against the stand-in server of stubs/, started on a free port.
 */
public class InformixDriverTest {

    /**
     * Shared by all tests: it is started once before any test and closed once after all of them.
     */
    static InformixServer server;
    /**
     * Built from the port the server actually bound, with the InformixServer and DatabaseName
     * properties; urlWithoutServerIsRefused shows that leaving out InformixServer fails.
     */
    static String url;

    Connection con;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the server take any free port, and getPort then reports which one it took.
        server = new InformixServer(0);
        server.start();
        url = "jdbc:hyperion:informix://127.0.0.1:" + server.getPort() + ";InformixServer=ol_test;DatabaseName=test";
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    @BeforeEach
    void open() throws Exception {
        // A new connection for each test, so autocommit changes made by one test do not carry into
        // the next.
        con = DriverManager.getConnection(url, "informix", "pw");
        try (Statement s = con.createStatement()) {
            // The serial key numbers rows 1, 2 and so on in insert order, which the id and
            // ordering checks rely on. decimal(10,2) keeps two decimal places exactly.
            s.executeUpdate("create table hy_items (id serial primary key, name varchar(40), qty int,"
                    + " price decimal(10,2), made date)");
        }
    }

    @AfterEach
    void close() throws Exception {
        try (Statement s = con.createStatement()) {
            // Dropping here keeps the next test's create from failing on an existing table.
            s.executeUpdate("drop table hy_items");
        }
        con.close();
    }

    /**
     * Returns the update count, 1 per call. A null qty also nulls made, so a row inserted this way
     * has two null columns to check.
     */
    int insert(String name, Integer qty) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(
                "insert into hy_items (name, qty, price, made) values (?, ?, ?, ?)")) {
            ps.setString(1, name);
            if (qty == null) {
                ps.setNull(2, Types.INTEGER);
                ps.setNull(4, Types.DATE);
            } else {
                ps.setInt(2, qty);
                // 2024-02-29 is a leap day, so the date round-trip is tested on a day that exists
                // only in leap years.
                ps.setDate(4, Date.valueOf("2024-02-29"));
            }
            // 1234.56 fits decimal(10,2) and must come back equal to the same BigDecimal, whose
            // equals also compares scale.
            ps.setBigDecimal(3, new BigDecimal("1234.56"));
            return ps.executeUpdate();
        }
    }

    @Test
    void mainPrintsDriverNameAndVersion() {
        // System.out is swapped for a buffer to capture what main prints, and the finally puts it
        // back even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            InformixDriver.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString().contains("Informix JDBC Driver"), buf.toString());
    }

    @Test
    void preparedInsertReadsBackWithTypes() throws Exception {
        assertEquals(1, insert("Widget", 5));
        assertEquals(1, insert("Gadget", null));
        try (Statement s = con.createStatement();
             ResultSet rs = s.executeQuery("select id, name, qty, price, made from hy_items order by id")) {
            assertTrue(rs.next());
            // The first serial value assigned in a new table is 1.
            assertEquals(1, rs.getInt(1));
            assertEquals("Widget", rs.getString(2));
            // getObject on an int column must return an Integer, so a Long or BigDecimal would
            // fail this check.
            assertEquals(Integer.valueOf(5), rs.getObject(3));
            assertEquals(new BigDecimal("1234.56"), rs.getBigDecimal(4));
            assertEquals(Date.valueOf("2024-02-29"), rs.getDate(5));
            assertTrue(rs.next());
            // The second row's qty is null: getInt returns 0, and only wasNull tells it apart from
            // a stored zero.
            assertEquals(0, rs.getInt(3));
            assertTrue(rs.wasNull());
            assertNull(rs.getDate(5));
            assertFalse(rs.next());
        }
    }

    @Test
    void largeObjectsRoundTrip() throws Exception {
        // 70000 bytes, and 30 × 3000 = 90000 characters of text, both exceed 65535, the largest
        // unsigned 16-bit value.
        byte[] bin = new byte[70000];
        // The fixed seed 13 makes the bytes the same on every run, so a failure can be reproduced.
        new java.util.Random(13).nextBytes(bin);
        String text = "abcdefghijklmnopqrstuvwxyz0123".repeat(3000);
        try (Statement s = con.createStatement()) {
            s.executeUpdate("create table hy_lobs (id int, b blob, c clob, y byte, t text)");
            try (PreparedStatement ps = con.prepareStatement("insert into hy_lobs values (?, ?, ?, ?, ?)")) {
                // Rows 1 to 3 store the same data through three kinds of setter: plain values,
                // streams, and Blob/Clob setters. Row 4 stores nulls in all four large columns.
                for (int id = 1; id <= 4; id++) {
                    ps.setInt(1, id);
                    if (id == 1) {
                        ps.setBytes(2, bin);
                        ps.setString(3, text);
                    } else if (id == 2) {
                        ps.setBinaryStream(2, new java.io.ByteArrayInputStream(bin), bin.length);
                        ps.setCharacterStream(3, new java.io.StringReader(text), text.length());
                    } else if (id == 3) {
                        ps.setBlob(2, new java.io.ByteArrayInputStream(bin), bin.length);
                        ps.setClob(3, new java.io.StringReader(text), text.length());
                    } else {
                        ps.setNull(2, Types.BLOB);
                        ps.setNull(3, Types.CLOB);
                    }
                    // The byte and text columns get the same data for rows 1 to 3, and a null
                    // argument for row 4.
                    ps.setBytes(4, id == 4 ? null : bin);
                    ps.setString(5, id == 4 ? null : text);
                    assertEquals(1, ps.executeUpdate());
                }
            }
            try (ResultSet rs = s.executeQuery("select b, c, y, t from hy_lobs order by id")) {
                // Only rows 1 to 3 are compared in the loop; the all-null row 4 is checked after
                // it.
                for (int id = 1; id <= 3; id++) {
                    assertTrue(rs.next());
                    assertArrayEquals(bin, rs.getBytes(1));
                    assertEquals(text, rs.getString(2));
                    assertArrayEquals(bin, rs.getBytes(3));
                    assertEquals(text, rs.getString(4));
                    java.sql.Blob b = rs.getBlob(1);
                    assertEquals(bin.length, b.length());
                    // Blob positions start at 1, so position 65000 maps to array index 64999, and
                    // 100 bytes run to index 65098.
                    assertArrayEquals(java.util.Arrays.copyOfRange(bin, 64999, 65099), b.getBytes(65000, 100));
                    java.sql.Clob c = rs.getClob(2);
                    assertEquals(text.length(), c.length());
                    // Clob positions are 1-based too, so getSubString(80001, 100) must equal
                    // text.substring(80000, 80100).
                    assertEquals(text.substring(80000, 80100), c.getSubString(80001, 100));
                }
                // Row 4 must read back null in every one of the four columns.
                assertTrue(rs.next());
                for (int i = 1; i <= 4; i++)
                    assertNull(rs.getObject(i));
            }
            String sql = "select b from hy_lobs where id = 2";
            try (ResultSet rs = s.executeQuery(sql)) {
                assertTrue(rs.next());
                // setBytes writes the 3 bytes starting at position 2 and returns how many it
                // wrote.
                assertEquals(3, rs.getBlob(1).setBytes(2, new byte[] { 1, 2, 3 }));
            }
            try (ResultSet rs = s.executeQuery(sql)) {
                assertTrue(rs.next());
                // A new query shows that the write was stored: position 1 is unchanged, positions
                // 2 to 4 are now 1, 2 and 3, and position 5 still holds bin[4].
                assertArrayEquals(new byte[] { bin[0], 1, 2, 3, bin[4] }, rs.getBlob(1).getBytes(1, 5));
            }
            try (ResultSet rs = con.getMetaData().getColumns(null, null, "hy_lobs", "c")) {
                assertTrue(rs.next());
                // A clob column must be reported in column metadata as Types.CLOB.
                assertEquals(Types.CLOB, rs.getInt("DATA_TYPE"));
            }
            s.executeUpdate("drop table hy_lobs");
        }
    }

    @Test
    void updateCountsCommitAndRollback() throws Exception {
        insert("Widget", 5);
        insert("Gadget", 6);
        // Autocommit is off so that the update below stays open and can be rolled back.
        con.setAutoCommit(false);
        try (Statement s = con.createStatement()) {
            assertEquals(2, s.executeUpdate("update hy_items set qty = 0"));
            // The rollback undoes the update on both rows, which is why Gadget still reads qty 6
            // below.
            con.rollback();
            assertEquals(1, s.executeUpdate("delete from hy_items where name = 'Widget'"));
            // The commit makes the delete permanent before autocommit is turned back on.
            con.commit();
            con.setAutoCommit(true);
            try (ResultSet rs = s.executeQuery("select name, qty from hy_items")) {
                assertTrue(rs.next());
                assertEquals("Gadget", rs.getString(1));
                assertEquals(6, rs.getInt(2));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void metaDataTablesAndColumns() throws Exception {
        DatabaseMetaData md = con.getMetaData();
        try (ResultSet rs = md.getTables(null, null, "hy_items", null)) {
            assertTrue(rs.next());
            assertEquals("hy_items", rs.getString("TABLE_NAME"));
        }
        try (ResultSet rs = md.getColumns(null, null, "hy_items", "%")) {
            int n = 0;
            while (rs.next()) {
                n++;
                // Columns are expected in the order they were created, which makes the fourth one
                // price.
                if (n == 4) {
                    assertEquals("price", rs.getString("COLUMN_NAME"));
                    assertEquals(Types.DECIMAL, rs.getInt("DATA_TYPE"));
                }
            }
            // hy_items was created with exactly five columns.
            assertEquals(5, n);
        }
    }

    @Test
    void metaDataKeysAndIndexes() throws Exception {
        try (Statement s = con.createStatement()) {
            s.executeUpdate("create table ceo_parent (pid int not null, name varchar(20), primary key (pid))");
            s.executeUpdate("create table ceo_child (cid int not null, pid int, primary key (cid),"
                    + " foreign key (pid) references ceo_parent (pid))");
            s.executeUpdate("create index ceo_child_ix on ceo_child (pid)");
            DatabaseMetaData md = con.getMetaData();
            try (ResultSet rs = md.getImportedKeys(null, null, "ceo_child")) {
                assertTrue(rs.next());
                // The one foreign key links ceo_child.pid to ceo_parent.pid; KEY_SEQ is 1 because
                // pid is the first and only column of the key.
                assertEquals("ceo_parent.pid ceo_child.pid 1", rs.getString("PKTABLE_NAME") + "."
                        + rs.getString("PKCOLUMN_NAME") + " " + rs.getString("FKTABLE_NAME") + "."
                        + rs.getString("FKCOLUMN_NAME") + " " + rs.getShort("KEY_SEQ"));
                assertFalse(rs.next());
            }
            String indexes = "";
            // Passing false for unique asks for every index, not only the unique ones.
            try (ResultSet rs = md.getIndexInfo(null, null, "ceo_child", false, false)) {
                while (rs.next())
                    indexes += rs.getString("INDEX_NAME") + ":" + rs.getString("COLUMN_NAME") + ":"
                            + rs.getBoolean("NON_UNIQUE") + " ";
            }
            // The primary key index on cid may have any name, so only its column and its
            // uniqueness are checked.
            assertTrue(indexes.contains("ceo_child_ix:pid:true") && indexes.contains(":cid:false"), indexes);
        } finally {
            try (Statement s = con.createStatement()) {
                // if exists keeps cleanup from failing when a create above did not run. The child
                // table is dropped first because it references the parent.
                s.executeUpdate("drop table if exists ceo_child");
                s.executeUpdate("drop table if exists ceo_parent");
            }
        }
    }

    @Test
    void badStatementCarriesServerMessage() throws Exception {
        try (Statement s = con.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("select * from hy_missing"));
            // The message is lowercased so the check does not depend on how the server cases the
            // table name.
            assertTrue(e.getMessage().toLowerCase().contains("hy_missing"), e.getMessage());
        }
    }

    @Test
    void dataSourceGivesPooledConnections() throws Exception {
        // The data source takes the host, port, server name and database through separate setters
        // instead of a URL.
        hyperion.jdbcx.informix.InformixDataSource ds = new hyperion.jdbcx.informix.InformixDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setInformixServer("ol_test");
        ds.setDatabaseName("test");
        ds.setUser("informix");
        ds.setPassword("pw");
        javax.sql.PooledConnection pc = ds.getPooledConnection();
        try (Connection c = pc.getConnection();
             ResultSet rs = c.createStatement().executeQuery("select count(*) from hy_items")) {
            assertTrue(rs.next());
        }
        // Closing the pooled connection also ends the physical connection behind the handle closed
        // above.
        pc.close();
    }

    @Test
    void urlWithoutServerIsRefused() {
        // The URL has a DatabaseName but no InformixServer, so the connection must be refused with
        // a message naming the missing property.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(
                "jdbc:hyperion:informix://127.0.0.1:" + server.getPort() + ";DatabaseName=test", "informix", "pw"));
        assertTrue(e.getMessage().contains("InformixServer"), e.getMessage());
    }

    @Test
    void connectsUnderTurkishLocale() throws Exception {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try (Connection c = DriverManager.getConnection(url, "informix", "pw")) {
            assertTrue(c.getMetaData().getURL().startsWith("jdbc:hyperion:informix://127.0.0.1:"));
        } finally {
            // The saved locale is restored in finally so later tests run under the usual rules.
            Locale.setDefault(saved);
        }
    }

    @Test
    void callEscapesRunRoutines() throws Exception {
        try (Statement s = con.createStatement()) {
            // if not exists lets the statements succeed when the aliases are already present; each
            // body between the $$ marks defines the routine.
            s.execute("create alias if not exists hy_add as $$ int add(int x, int y) { return x + y; } $$");
            s.execute("create alias if not exists hy_touch as $$ void touch(int x) { } $$");
        }
        // The {? = call ...} form returns a value, registered as out parameter 1, while the inputs
        // become parameters 2 and 3.
        try (CallableStatement cs = con.prepareCall("{? = call hy_add(?, ?)}")) {
            cs.registerOutParameter(1, Types.INTEGER);
            // Running twice, with x = 20 and then 21, shows the statement can be executed again
            // and gives 42 and then 43.
            for (int x = 20; x <= 21; x++) {
                cs.setInt(2, x);
                cs.setInt(3, 22);
                cs.execute();
                assertEquals(x + 22, cs.getInt(1));
            }
        }
        // The plain {call ...} form runs a routine that has no return value.
        try (CallableStatement cs = con.prepareCall("{call hy_touch(?)}")) {
            cs.setInt(1, 7);
            cs.execute();
        }
        // Calling an unknown routine must fail with a message that names it.
        SQLException e = assertThrows(SQLException.class, () -> con.prepareCall("{call hy_none(?)}").execute());
        assertTrue(e.getMessage().toLowerCase().contains("hy_none"), e.getMessage());
    }
}
