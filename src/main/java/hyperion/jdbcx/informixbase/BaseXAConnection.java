package hyperion.jdbcx.informixbase;

import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseLocalMessages;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * An XA connection: a pooled connection whose XAResource refuses every transaction branch
 * operation, since none of the drivers here implements distributed transactions. Local
 * transactions through its handles work as with any pooled connection.
 */
public class BaseXAConnection extends BasePooledConnection implements XAConnection {

    /** The data source that opened this connection. */
    public BaseXADataSource dataSource;

    private XAResource xaResource;

    /**
     * For creation by name. init must run before use.
     */
    public BaseXAConnection() {
    }

    public BaseXAConnection(BaseXADataSource xads, BaseConnection c) throws SQLException {
        init(xads, c);
    }

    /**
     * The pooled connection is set up first. Each init makes a new RefusingXAResource, so isSameRM
     * never matches a resource from an earlier init.
     */
    public void init(BaseXADataSource xads, BaseConnection c) throws SQLException {
        init(c);
        this.dataSource = xads;
        this.xaResource = new RefusingXAResource();
    }

    public XAResource getXAResource() throws SQLException {
        // Only this getter checks for close. A resource obtained earlier keeps answering after the
        // connection is closed.
        if (isClosed) {
            throw connection.exceptions.getException(BaseLocalMessages.POOLED_CONNECTION_CLOSED);
        }
        return xaResource;
    }

    /**
     * The XAResource of a connection without distributed transaction support: the branch
     * operations fail with XAER_RMERR, recover finds no branch.
     */
    class RefusingXAResource implements XAResource {

        private int timeout;

        private XAException refuse() {
            XAException e = new XAException("Distributed transactions are not supported by this driver.");
            // XAER_RMERR reports a resource manager error rather than an unknown xid. Transaction
            // managers treat it as a failure of this resource.
            e.errorCode = XAException.XAER_RMERR;
            return e;
        }

        public void start(Xid xid, int flags) throws XAException {
            throw refuse();
        }

        public void end(Xid xid, int flags) throws XAException {
            throw refuse();
        }

        public int prepare(Xid xid) throws XAException {
            throw refuse();
        }

        public void commit(Xid xid, boolean onePhase) throws XAException {
            throw refuse();
        }

        public void rollback(Xid xid) throws XAException {
            throw refuse();
        }

        public void forget(Xid xid) throws XAException {
            throw refuse();
        }

        public Xid[] recover(int flag) throws XAException {
            // An empty array, not null, so a recovery scan finds nothing to commit or roll back.
            return new Xid[0];
        }

        public boolean isSameRM(XAResource other) throws XAException {
            // Identity only. Two connections are never the same resource manager, so branches are
            // never joined across them.
            return other == this;
        }

        public int getTransactionTimeout() throws XAException {
            return timeout;
        }

        /**
         * The value is kept for getTransactionTimeout, but false reports that it is not applied.
         */
        public boolean setTransactionTimeout(int seconds) throws XAException {
            timeout = seconds;
            return false;
        }
    }
}
