/*
 * Tests MySQLDataSource directly, through a PooledConnection, and under
 * PooledConnectionDataSource. The session number from sessionId tells whether a later handle uses
 * the same physical connection. dataSource builds a source for a given port, so wrongPortIsRefused
 * can point at port 1, where no server is expected.
 */
package hyperion.jdbcx.mysql;

import static org.junit.jupiter.api.Assertions.*;

import hyperion.pool.ConnectionPoolMonitor;
import hyperion.pool.PooledConnectionDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.Test;

/**
 * MySQLDataSource, its pooled connections and the connection pool over it, against the MariaDB at
 * 127.0.0.1:3306.
 */
public class MySQLDataSourceTest {

    static MySQLDataSource dataSource(int port) {
        MySQLDataSource ds = new MySQLDataSource();
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(port);
        ds.setDatabaseName("test");
        ds.setUser("root");
        ds.setPassword("");
        return ds;
    }

    static long sessionId(Connection c) throws SQLException {
        try (ResultSet rs = c.createStatement().executeQuery("SELECT CONNECTION_ID()")) {
            rs.next();
            return rs.getLong(1);
        }
    }

    @Test
    void getConnectionRunsSql() throws Exception {
        try (Connection c = dataSource(3306).getConnection();
             ResultSet rs = c.createStatement().executeQuery("SELECT DATABASE(), 1 + 1")) {
            assertTrue(rs.next());
            assertEquals("test", rs.getString(1));
            assertEquals(2, rs.getInt(2));
        }
    }

    @Test
    void pooledConnectionHandleClosesBackWithItsEvent() throws Exception {
        // The pooled connection is kept across two handles so the test can compare their session
        // numbers.
        PooledConnection pc = dataSource(3306).getPooledConnection();
        List<String> events = new ArrayList<>();
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) {
                events.add("closed");
            }

            public void connectionErrorOccurred(ConnectionEvent e) {
                events.add("error");
            }
        });
        Connection handle = pc.getConnection();
        long id = sessionId(handle);
        handle.close();
        // Closing the handle fires connectionClosed exactly once and no error event.
        assertEquals(List.of("closed"), events);
        // A closed handle can no longer be used, even though its physical connection stays open.
        assertThrows(SQLException.class, handle::createStatement);
        Connection again = pc.getConnection();
        assertEquals(id, sessionId(again), "the physical connection stays open");
        again.close();
        pc.close();
    }

    @Test
    void poolReusesOnePhysicalConnection() throws Exception {
        PooledConnectionDataSource pool = new PooledConnectionDataSource();
        // The pool wraps the MySQLDataSource under the name hytest and holds at most two
        // connections.
        pool.setDataSourceName("hytest", dataSource(3306));
        pool.setMaxPoolSize(2);
        try {
            Connection first = pool.getConnection();
            long id = sessionId(first);
            first.close();
            Connection second = pool.getConnection();
            // The same session number shows that the pool gave back the physical connection
            // released by first.
            assertEquals(id, sessionId(second));
            ConnectionPoolMonitor monitor = PooledConnectionDataSource.getMonitor("hytest-root");
            assertNotNull(monitor);
            // While second is open the pool holds one connection and it is active; after second is
            // closed, that connection becomes available again.
            assertEquals(1, monitor.getPoolSize());
            assertEquals(1, monitor.getNumActive());
            second.close();
            assertEquals(1, monitor.getNumAvailable());
        } finally {
            // Closes the pool even when an assertion fails, so its connections are not left open.
            pool.close();
        }
    }

    @Test
    void wrongPortIsRefused() {
        // Port 1 on the loopback address is expected to have no listener, so getConnection fails.
        assertThrows(SQLException.class, () -> dataSource(1).getConnection());
    }
}
