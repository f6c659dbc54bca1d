package hyperion.resource.jdbcmysql.spi;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;

/**
 * The connection manager that a connection factory uses outside an application server (the
 * ManagedConnectionFactory's createConnectionFactory() without a ConnectionManager): each
 * allocateConnection opens a new managed connection and returns its handle; when the handle is
 * closed, or the connection fails, the managed connection is destroyed. There is no pooling.
 */
public class JCADefaultConnectionManager implements ConnectionManager {

    private static final long serialVersionUID = 1L;

    public Object allocateConnection(ManagedConnectionFactory mcf, ConnectionRequestInfo info)
            throws ResourceException {
        // No Subject is passed, so the factory takes the user and password from info, else from
        // the data source's own.
        final ManagedConnection mc = mcf.createManagedConnection(null, info);
        // The listener is added before any handle exists, so closing the first handle already
        // destroys the connection.
        mc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
                destroy(mc);
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
                destroy(mc);
            }

            public void localTransactionStarted(ConnectionEvent event) {
            }

            public void localTransactionCommitted(ConnectionEvent event) {
            }

            public void localTransactionRolledback(ConnectionEvent event) {
            }
        });
        try {
            return mc.getConnection(null, info);
        } catch (ResourceException e) {
            destroy(mc);
            throw e;
        }
    }

    /**
     * Listener callbacks cannot throw ResourceException, so a failed destroy is swallowed here.
     */
    private static void destroy(ManagedConnection mc) {
        try {
            mc.destroy();
        } catch (ResourceException e) {
            // the physical connection is dropped anyway
        }
    }
}
