/*
 * Uses MySQLManagedConnectionFactory the way an application server would: it builds connection
 * factories, managed connections and handles, listens for events, rebuilds a factory from its JNDI
 * Reference, and matches managed connections. factory returns a factory configured for the local
 * server, and its database argument lets the matching test build a factory with different
 * settings. Because these tests create the managed connections themselves, they also destroy them.
 */
package hyperion.resource.jdbc.spi;

import static org.junit.jupiter.api.Assertions.*;

import hyperion.resource.jdbcmysql.JCAConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ManagedConnection;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/**
 * The JCA adapter used the way a container uses it, against the MariaDB at 127.0.0.1:3306.
 */
public class MySQLManagedConnectionFactoryTest {

    static MySQLManagedConnectionFactory factory(String database) {
        MySQLManagedConnectionFactory f = new MySQLManagedConnectionFactory();
        f.setServerName("127.0.0.1");
        // The port is set as a String, not an int.
        f.setPortNumber("3306");
        f.setDatabaseName(database);
        f.setUser("root");
        f.setPassword("");
        return f;
    }

    @Test
    void connectionFactoryGivesWorkingConnections() throws Exception {
        // Created without a ConnectionManager, so the factory is cast straight to DataSource and
        // used like one.
        DataSource cf = (DataSource) factory("test").createConnectionFactory();
        try (Connection c = cf.getConnection();
             ResultSet rs = c.createStatement().executeQuery("SELECT DATABASE()")) {
            assertTrue(c instanceof JCAConnection);
            assertTrue(rs.next());
            assertEquals("test", rs.getString(1));
        }
    }

    @Test
    void closingTheHandleTellsTheManagedConnection() throws Exception {
        // Passes no Subject and no ConnectionRequestInfo.
        ManagedConnection mc = factory("test").createManagedConnection(null, null);
        List<String> events = new ArrayList<>();
        mc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) {
                events.add("closed");
            }

            public void connectionErrorOccurred(ConnectionEvent e) {
                events.add("error");
            }

            // Transaction events are ignored; this test checks only close and error.
            public void localTransactionStarted(ConnectionEvent e) {
            }

            public void localTransactionCommitted(ConnectionEvent e) {
            }

            public void localTransactionRolledback(ConnectionEvent e) {
            }
        });
        Connection handle = (Connection) mc.getConnection(null, null);
        handle.close();
        assertEquals(List.of("closed"), events);
        SQLException e = assertThrows(SQLException.class, handle::createStatement);
        // After close the handle rejects use with an SQLException carrying 4309 in its text, and
        // isValid returns false instead of throwing.
        assertTrue(e.getMessage().contains("4309"), e.getMessage());
        assertFalse(handle.isValid(1));
        // Closing the handle only sends the event, so the test destroys the managed connection
        // itself.
        mc.destroy();
    }

    @Test
    void referenceRebuildsAnEqualFactory() throws Exception {
        DataSource cf = (DataSource) factory("test").createConnectionFactory();
        // The factory's Reference is passed to the object factory, and the rebuilt object must
        // give an equal Reference and a working connection.
        javax.naming.Reference ref = ((javax.naming.Referenceable) cf).getReference();
        Object rebuilt = new hyperion.resource.jdbcmysql.JCAConnectionFactoryObjectFactory()
                .getObjectInstance(ref, null, null, null);
        assertEquals(ref, ((javax.naming.Referenceable) rebuilt).getReference());
        try (Connection c = ((DataSource) rebuilt).getConnection()) {
            assertTrue(c.isValid(1));
        }
    }

    @Test
    void onlyAnEqualFactoryMatchesAConnection() throws Exception {
        MySQLManagedConnectionFactory f = factory("test");
        ManagedConnection mc = f.createManagedConnection(null, null);
        try {
            // A separately built factory with the same settings returns mc itself, while one set
            // to the database mysql returns null.
            assertSame(mc, factory("test").matchManagedConnections(Set.of(mc), null, null));
            assertNull(factory("mysql").matchManagedConnections(Set.of(mc), null, null));
        } finally {
            mc.destroy();
        }
    }
}
