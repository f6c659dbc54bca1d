/*
 * Client-visible JDBC connection handle that forwards standard and extension calls to a physical
 * connection obtained from its owning managed connection. The handle counts as closed when the
 * owner or the physical handle is null, or when the physical connection reports itself closed.
 * Most delegates are synchronized and call validateClosed first. close notifies the owner through
 * connectionHandleClosed and then drops both references, while invalidate drops them without
 * notifying. Failures while probing the physical connection are reported to the owner as
 * connection errors before being rethrown. init must run before anything else.
 */
package hyperion.resource.jdbcmysql;

import hyperion.jdbc.extensions.ExtEmbeddedConnection;

import hyperion.jdbc.extensions.ExtConnection;
import hyperion.jdbc.extensions.ExtLogControl;
import hyperion.jdbc.extensions.ExtStatementPoolMonitor;
import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbcx.informixbase.BaseConnectionWrapper;
import hyperion.informixutil.UtilDebug;
import hyperion.informixutil.UtilResource;
import hyperion.resource.jdbc.spi.JCAManagedConnectionFactory;
import hyperion.resource.jdbcmysql.spi.JCAExceptions;
import hyperion.resource.jdbcmysql.spi.JCALogger;
import hyperion.resource.jdbcmysql.spi.JCAManagedConnection;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.resource.ResourceException;
import javax.security.auth.Subject;

/**
 * JCAConnection is a class to represent the client-visible connections for
 * pooled or non-pooled scenarios.
 * @see hyperion.resource.jdbcmysql.spi.JCAManagedConnection for more details
 */
public class JCAConnection implements Connection,
                                                                ExtConnection,
                                                                ExtEmbeddedConnection,
                                                                ExtLogControl {
    private static String footprint = "$Revision:   3.14.1.0  $";

    /**
     * Physical Connection handle.
     */
    protected Connection physConnectionHdl;

    /**
      * Tracing logWriter and ResourceBundles
      */
    protected JCALogger logger;
    /**
     * Source of the messages for SQLExceptions thrown by this handle, looked up by numeric code
     * and subcode.
     */
    private JCAExceptions exceptions;


    /**
     * ManagedConnection to which this physical Connection instance
     * is bound. This is the Handle for this connection on the ResourceAdapter
     * surface.
     */
    private JCAManagedConnection ownerManagedConnection;

    /**
     * Empty constructor, used when the class is instantiated reflectively.
     */
    public JCAConnection() {
    }

  /**
   * Creates a connection handle bound to the given managed connection.
   */
    public JCAConnection(JCAManagedConnection ownerManagedConnectionHdl, JCALogger logger, JCAExceptions exceptions) {
        // Delegates to init, so direct construction and reflective creation (no-argument
        // constructor, then init) end in the same state.
        init ( ownerManagedConnectionHdl, logger, exceptions );
    }

    /**
     * Must run before any other method: close, isClosed and isValid dereference logger, and every
     * failure path dereferences exceptions.
     */
    void init (JCAManagedConnection ownerManagedConnectionHdl, JCALogger jcaLogger, JCAExceptions jcaExceptions ) {
        UtilDebug.DDTek_assert("ownerManagedConnection must not be null",
                              ownerManagedConnectionHdl != null);

        UtilDebug.DDTek_assert("exceptions must not be null",
                              jcaExceptions != null);

        // Binding the owner also fetches the physical handle; if that fetch fails, the handle
        // starts out closed.
        setManagedConnection(ownerManagedConnectionHdl);
        this.logger = jcaLogger;
        this.exceptions = jcaExceptions;
   }


    /**
     * close the connection handle.
     */
    public synchronized void close() throws SQLException {

        // Tracing happens only when the logger has a writer; the same guard wraps every printEnter
        // and printExit in this class.
        if (logger.getLogWriter() != null) {
            logger.printEnter("Connection.close()");
        }

        // An already closed or invalidated handle skips notification, so a repeated close does
        // nothing beyond tracing.
        if (!isClosed()) {
            try {
                // The owner is told first and the references are cleared only after that succeeds.
                // On failure the owner is still set, which the catch block needs to report the
                // error.
                ownerManagedConnection.connectionHandleClosed( this );
                ownerManagedConnection = null;
                physConnectionHdl = null;
            } catch ( ResourceException re ) {
                // Only the message of the ResourceException survives. The owner is told a
                // connection error occurred, and the handle stays open in this case.
                SQLException se = new SQLException( re.getMessage() );
                ownerManagedConnection.fireConnectionErrorOccurred( re );
                throw se;
            }
        }
        // Exit is traced even when the handle was already closed on entry.
        if ( logger.getLogWriter() != null) {
            logger.printExit("Connection.close");
        }
    }

    /**
     * Always throws SQLException.
     */
    public void abortConnection() throws SQLException {
        // Throws on every call with a message from the exception table and leaves the handle's
        // state unchanged.
        ResourceException re = exceptions.getException( 4313, 0);
        throw new SQLException(re.getMessage());
    }

    /**
     * Check for closed connections.
     */
    public synchronized boolean isClosed() throws SQLException {

        if (logger.getLogWriter() != null) {
            logger.printEnter("Connection.isClosed()");
        }

        // this call is legal on a closed conn

        // the ownerManagedConnection, the physicalConnHdl will be set null by close().

        // if ownerManaged... or physicalConnHdl is null, then this connection is
        // dead and return true.
        boolean closed = false;
        try {
            // The short-circuit order matters: physConnectionHdl.isClosed() runs only when both
            // references are set, so the owner is non-null in the catch below.
            if (ownerManagedConnection == null || physConnectionHdl == null
                || physConnectionHdl.isClosed()) {

                closed = true;
            }
        } catch (SQLException se) {
            // A failure while asking the physical connection is reported to the owner as a
            // connection error, then rethrown unchanged.
            ownerManagedConnection.fireConnectionErrorOccurred( new ResourceException( se.getMessage() ) );
            throw se;
        }

        if (logger.getLogWriter() != null) {
            logger.printExit("Connection.isClosed", String.valueOf( closed ));
        }
        return closed;
    }

    /**
     * Set the underlying managedConnection used for this connection handle.
     * This will reassociate this connectionHdl to other physical connection.
     * If the physical connection handle cannot be obtained, it is set to null.
     */
    public synchronized void setManagedConnection(JCAManagedConnection owner_MngCon_Hdl) {

        try {
            // The owner is stored before the fetch. A ResourceException therefore leaves the new
            // owner bound with a null physical handle, which isClosed reports as closed.
            ownerManagedConnection = owner_MngCon_Hdl;
            physConnectionHdl = owner_MngCon_Hdl.getPhysicalConnectionHandle();
        } catch (ResourceException re) {
            physConnectionHdl = null;
        }
    }

    /**
     * Get the JCAManagedConnection object associated with this connection handle.
     */
    public JCAManagedConnection getManagedConnection() {

        // Returns null once the handle has been closed or invalidated.
        return ownerManagedConnection;
    }

    /**
     * Set the ManagedConnection to null and drop the physical connection handle,
     * so that this handle counts as closed.
     */
    public synchronized void invalidate() {
        // Unlike close, the owner is not notified; every later checked delegate fails in
        // validateClosed.
        ownerManagedConnection = null;
        physConnectionHdl = null;
    }

    /**
     * The JDBC methods below check that this handle is open and then
     * delegate to the physical connection.
     */
    public synchronized Statement createStatement() throws SQLException {
        // The statement returned is the physical connection's own object, not wrapped by this
        // handle; the same holds for the other statement, metadata and savepoint delegates.
        validateClosed();

        return physConnectionHdl.createStatement();
    }

    public synchronized PreparedStatement
    prepareStatement(String sql) throws SQLException {
        validateClosed();

        return physConnectionHdl.prepareStatement(sql);
    }

    public synchronized CallableStatement
    prepareCall(String sql) throws SQLException {
        validateClosed();

        return physConnectionHdl.prepareCall(sql);
    }

    public synchronized String
    nativeSQL(String sql) throws SQLException {
        validateClosed();

        return physConnectionHdl.nativeSQL(sql);
    }

    public synchronized void
    setAutoCommit( boolean autoCommit ) throws SQLException {
        validateClosed();

        physConnectionHdl.setAutoCommit( autoCommit);
    }

    public synchronized boolean
    getAutoCommit() throws SQLException {
        validateClosed();

        return physConnectionHdl.getAutoCommit();
    }

    // Passes the logging setting to the physical connection if it supports log control.
    public void
        setEnableLogging ( boolean enable ) {
        // A detached handle has a null physical handle, which fails the instanceof test, so the
        // setting is silently ignored. No closed check or lock is taken.
        if (physConnectionHdl instanceof ExtLogControl) {
            ((ExtLogControl)physConnectionHdl).setEnableLogging ( enable );
        }
    }

    // Returns the physical connection's logging setting, or false if it has no log control.
    public boolean
        getEnableLogging () {
        if (physConnectionHdl instanceof ExtLogControl) {
            return ((ExtLogControl)physConnectionHdl).getEnableLogging ( );
        }
        // Also reached when the handle is detached, since instanceof is false for null.
        return false;
    }

    public synchronized void
    commit() throws SQLException {
        validateClosed();

        physConnectionHdl.commit();
    }

    public synchronized void
    rollback() throws SQLException {
        validateClosed();

        physConnectionHdl.rollback();
    }

    public synchronized DatabaseMetaData
    getMetaData() throws SQLException {
        validateClosed();
        return physConnectionHdl.getMetaData();
    }

    public synchronized void
    setReadOnly( boolean readOnly ) throws SQLException {
        validateClosed();

        physConnectionHdl.setReadOnly( readOnly);
    }

    public synchronized boolean
    isReadOnly() throws SQLException  {
        validateClosed();

        return physConnectionHdl.isReadOnly();
    }

    public synchronized void
    setCatalog( String catalog) throws SQLException {
        validateClosed();

        physConnectionHdl.setCatalog( catalog);
    }

    public synchronized String
    getCatalog() throws SQLException {
        validateClosed();

        return physConnectionHdl.getCatalog() ;
    }

    public synchronized void
    setTransactionIsolation( int level) throws SQLException {
        validateClosed();

        physConnectionHdl.setTransactionIsolation( level);
    }

    public synchronized Savepoint setSavepoint () throws SQLException {
        validateClosed();

        return physConnectionHdl.setSavepoint();
    }

    public synchronized Savepoint setSavepoint ( String name ) throws SQLException {
        validateClosed();

        return physConnectionHdl.setSavepoint( name );
    }

    public synchronized void rollback ( Savepoint savepoint ) throws SQLException {
        validateClosed();

        physConnectionHdl.rollback( savepoint );
    }

    public synchronized void releaseSavepoint ( Savepoint savepoint ) throws SQLException {
        validateClosed();

        physConnectionHdl.releaseSavepoint( savepoint );
    }

    public synchronized void setHoldability ( int holdability ) throws SQLException {
        validateClosed();

        physConnectionHdl.setHoldability( holdability );
    }

    public synchronized int getHoldability () throws SQLException {
        validateClosed();

        return physConnectionHdl.getHoldability();
    }

    public synchronized int
    getTransactionIsolation() throws SQLException {
        validateClosed();

        return physConnectionHdl.getTransactionIsolation();
    }

    public synchronized SQLWarning
    getWarnings() throws SQLException {
        validateClosed();

        return physConnectionHdl.getWarnings();
    }

    public synchronized void
    clearWarnings() throws SQLException {
        validateClosed();

        physConnectionHdl.clearWarnings();
    }


    public synchronized Statement
    createStatement( int resultSetType,
                    int resultSetConcurrency) throws SQLException {
        validateClosed();

        return physConnectionHdl.createStatement (resultSetType,
                                                 resultSetConcurrency);
    }

    public synchronized Statement
    createStatement( int resultSetType,
                     int resultSetConcurrency,
                     int resultSetHoldability ) throws SQLException {
        validateClosed();

        return physConnectionHdl.createStatement (resultSetType,
                                                  resultSetConcurrency,
                                                  resultSetHoldability );
    }

    public synchronized PreparedStatement
    prepareStatement( String sql,
                      int resultSetType,
                      int resultSetConcurrency)
        throws SQLException {
        validateClosed();

        return physConnectionHdl.prepareStatement (sql,
                                                   resultSetType,
                                                   resultSetConcurrency);
    }

    public synchronized PreparedStatement
    prepareStatement( String sql,
                      int resultSetType,
                      int resultSetConcurrency,
                      int resultSetHoldability )
        throws SQLException {
        validateClosed();

        return physConnectionHdl.prepareStatement (sql,
                                                   resultSetType,
                                                   resultSetConcurrency,
                                                   resultSetHoldability);
    }

    public synchronized PreparedStatement
    prepareStatement( String sql, int autoGeneratedKeys) 
        throws SQLException {
        validateClosed();

        return physConnectionHdl.prepareStatement( sql, autoGeneratedKeys );
    }

    public synchronized PreparedStatement
    prepareStatement( String sql, int[] columnIndexes ) 
        throws SQLException {
        validateClosed();

        return physConnectionHdl.prepareStatement( sql, columnIndexes );
    }

    public synchronized PreparedStatement
    prepareStatement( String sql, String[] columnNames )
        throws SQLException{
        validateClosed();

        return physConnectionHdl.prepareStatement( sql, columnNames );
    }

    public synchronized CallableStatement
    prepareCall( String sql,
                 int resultSetType,
                 int resultSetConcurrency)
        throws SQLException {
        validateClosed();

        return physConnectionHdl.prepareCall(sql,
                                                  resultSetType,
                                                  resultSetConcurrency);
    }

    public synchronized CallableStatement
    prepareCall( String sql,
                 int resultSetType,
                 int resultSetConcurrency,
                 int resultSetHoldability )
        throws SQLException {
        validateClosed();

        return physConnectionHdl.prepareCall(sql,
                                                                resultSetType,
                                                                resultSetConcurrency,
                                                                resultSetHoldability);
    }

    public synchronized Map
    getTypeMap()  throws SQLException {
        validateClosed();

        return physConnectionHdl.getTypeMap();
    }

    public synchronized void
    setTypeMap( Map map) throws SQLException {
        validateClosed();

        physConnectionHdl.setTypeMap (map);
    }

    public synchronized String getResourceAdaptorName  () {
        String raName   = " Resource Adaptor";
        // Requires an open handle: after close or invalidate the owner is null and this line
        // throws NullPointerException. Example: if the factory reports N, the result is "N
        // Resource Adaptor".
        JCAManagedConnectionFactory ownerMCF = ownerManagedConnection.getOwnerFactory();
        return new StringBuffer(ownerMCF.getResourceAdaptorName() + raName).toString();
    }

    public synchronized String getResourceAdaptorVersion () {
        String invalidBuildid = "0000"; // in case of exception
        String resourceAdaptorVersion = "3.0." ;
        String buildid        = invalidBuildid;

        try {
            // JCA.properties is located relative to the managed connection's class. Example:
            // buildid=1234 gives "3.0.1234", while a missing key or any exception gives
            // "3.0.0000".
            UtilResource utilResourceObj = new UtilResource( ownerManagedConnection.getClass(), "JCA.properties");
            final Properties jcaProperties = utilResourceObj.getAsProperties();
            buildid=jcaProperties.getProperty("buildid", invalidBuildid);	
        }
        catch (Exception e) {
           return new StringBuffer(resourceAdaptorVersion + buildid).toString(); 
        }
        return new StringBuffer(resourceAdaptorVersion + buildid).toString(); 
    }

    /**
     * Unbound method declared in ExtEmbeddedConnection.
     *
     * @param keyName the name of the key to unlock.
     * @return the result of unlocking the key on the physical connection.
     * @exception SQLException if the physical connection does not support unlocking.
     */
    public synchronized boolean unlock(String keyName) throws SQLException {
        // Only a physical connection implementing ExtEmbeddedConnection can unlock. Anything else,
        // including a detached handle, gets an SQLException built from the exception table.
        if (physConnectionHdl != null &&
                physConnectionHdl instanceof ExtEmbeddedConnection) {
            return ((ExtEmbeddedConnection)physConnectionHdl).unlock(keyName);
        }
        ResourceException re = exceptions.getException(4313, 2);
        throw new SQLException(re.getMessage());
    }

    /**
     * Check validation, whether the connection is closed or not, before issuing operation
     *
     */

    private void validateClosed() throws SQLException {
        // Goes through isClosed, so each check also traces and can report a connection error to
        // the owner if the physical connection fails to answer.
        if (isClosed()) {
            ResourceException re = exceptions.getException(4309, 0);
            throw new SQLException(re.getMessage());
        }
    }

    // setClientApplicationName
    public synchronized void setClientApplicationName(String aValue)
        throws SQLException {
        // Each extension method from here on casts the physical connection to ExtConnection after
        // the closed check. A physical connection that does not implement it causes a
        // ClassCastException.
        validateClosed();
        ((ExtConnection)physConnectionHdl).setClientApplicationName(aValue);
    }

    // getClientApplicationName
    public synchronized String getClientApplicationName()
        throws SQLException {
        validateClosed();
        return ((ExtConnection)physConnectionHdl).getClientApplicationName();
    }

    // setApplicationName
    public synchronized void setApplicationName(String aValue)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setApplicationName(aValue);
    }

    // getApplicationName
    public synchronized String getApplicationName()
        throws SQLException {
        validateClosed();
        return ((ExtConnection)physConnectionHdl).getApplicationName();
    }

    // setClientHostName
    public synchronized void setClientHostName(String aValue)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setClientHostName(aValue);
    }

    // getClientHostName
    public synchronized String getClientHostName()
        throws SQLException {
        validateClosed();
        return ((ExtConnection)physConnectionHdl).getClientHostName();
    }

    // setClientUser
    public synchronized void setClientUser(String aValue)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setClientUser(aValue);
    }

    // getClientUser
    public synchronized String getClientUser()
        throws SQLException {
        validateClosed();
        return ((ExtConnection)physConnectionHdl).getClientUser();
    }

    // setClientAccountingInfo
    public synchronized void setClientAccountingInfo(String aValue)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setClientAccountingInfo(aValue);
    }

    // getClientAccountingInfo
    public synchronized String getClientAccountingInfo()
        throws SQLException {
        validateClosed();
        return ((ExtConnection)physConnectionHdl).getClientAccountingInfo();
    }

    // setAccountingInfo
    public synchronized void setAccountingInfo(String aValue)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setAccountingInfo(aValue);
    }

    // getAccountingInfo
    public synchronized String getAccountingInfo()
        throws SQLException {
        validateClosed();
        return ((ExtConnection)physConnectionHdl).getAccountingInfo();
    }

    // setClientProgramID
    public synchronized void setClientProgramID(String aValue)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setClientProgramID(aValue);
    }

    // getClientProgramID
    public synchronized String getClientProgramID()
        throws SQLException {
        validateClosed();
        return ((ExtConnection)physConnectionHdl).getClientProgramID();
    }

    // setProgramID
    public synchronized void setProgramID(String aValue)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setProgramID(aValue);
    }

    // getProgramID
    public synchronized String getProgramID()
        throws SQLException {
        validateClosed();
        return ((ExtConnection)physConnectionHdl).getProgramID();
    }

    // getCurrentUser
    public synchronized String getCurrentUser() 
        throws SQLException {
        validateClosed();
        return ((ExtConnection)physConnectionHdl).getCurrentUser();
    }

    // setCurrentUser
    public synchronized void setCurrentUser(String user)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setCurrentUser(user);
    }

    // setCurrentUser
    public synchronized void setCurrentUser(String user,
                                            Properties info)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setCurrentUser(user, info);
    }

    // setCurrentUser
    public synchronized void setCurrentUser(Subject subject)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setCurrentUser(subject);
    }
    
    // setCurrentUser
    public synchronized void setCurrentUser(Subject subject,
                                            Properties info)
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).setCurrentUser(subject, info);
    }
    
    // resetUser
    public synchronized void resetUser()
        throws SQLException {
        validateClosed();
        ((ExtConnection)physConnectionHdl).resetUser();
    }

    // supportsReauthentication
    public synchronized boolean supportsReauthentication()
        throws SQLException {
        validateClosed();
        return ((ExtConnection)physConnectionHdl).supportsReauthentication();
    }

    // getStatementPoolMonitor
    public ExtStatementPoolMonitor getStatementPoolMonitor()
        throws SQLException {
        // Skips validateClosed and the lock; the result depends only on the current physical
        // handle.
        return ((ExtConnection)physConnectionHdl).getStatementPoolMonitor();
    }

    // getClientInfo
    public synchronized Properties getClientInfo() throws SQLException {
        validateClosed();
        // Dispatches by concrete type: a BaseConnection is called directly, and anything else is
        // cast to BaseConnectionWrapper, so any other Connection type throws ClassCastException.
        if ( physConnectionHdl instanceof BaseConnection )
            return ((BaseConnection)physConnectionHdl).getClientInfo();
        else
            return ((BaseConnectionWrapper)physConnectionHdl).getClientInfo();
    }

    // getClientInfo
    public synchronized String getClientInfo(String name) throws SQLException {
        validateClosed();
        if ( physConnectionHdl instanceof BaseConnection )
            return ((BaseConnection)physConnectionHdl).getClientInfo(name);
        else
            return ((BaseConnectionWrapper)physConnectionHdl).getClientInfo(name);
    }

    // setClientInfo
    public synchronized void setClientInfo(Properties properties) throws SQLClientInfoException {
        // Uses the client-info form of the closed check because this method may only throw
        // SQLClientInfoException.
        validateClosedForClientInfo();
        // Same type dispatch as getClientInfo. The closed check has already run, so a detached
        // handle never reaches the casts.
        if ( physConnectionHdl instanceof BaseConnection )
            ((BaseConnection)physConnectionHdl).setClientInfo(properties);
        else
            ((BaseConnectionWrapper)physConnectionHdl).setClientInfo(properties);
    }

    // setClientInfo
    public synchronized void setClientInfo(String name, String value) throws SQLClientInfoException {
        validateClosedForClientInfo();
        if ( physConnectionHdl instanceof BaseConnection )
            ((BaseConnection)physConnectionHdl).setClientInfo(name, value);
        else
            ((BaseConnectionWrapper)physConnectionHdl).setClientInfo(name, value);
    }

    /**
     * validateClosed for setClientInfo, which may only throw SQLClientInfoException.
     */
    private void validateClosedForClientInfo() throws SQLClientInfoException {
        try {
            validateClosed();
        } catch (SQLException e) {
            // Keeps the message, SQLState, vendor code and the original exception as cause; the
            // map of failed properties is null.
            throw new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
        }
    }

    // createArrayOf
    public Array createArrayOf ( String typeName, Object[] elements )
	throws SQLException {
        // These LOB, array and struct factories skip the closed check and the lock, and use the
        // same BaseConnection or BaseConnectionWrapper dispatch.
        if ( physConnectionHdl instanceof BaseConnection )
            return ((BaseConnection)physConnectionHdl).createArrayOf(typeName, elements);
        else
            return ((BaseConnectionWrapper)physConnectionHdl).createArrayOf(typeName, elements);
    }

    // createBlob
    public Blob createBlob () throws SQLException {
        if ( physConnectionHdl instanceof BaseConnection )
            return ((BaseConnection)physConnectionHdl).createBlob();
        else
            return ((BaseConnectionWrapper)physConnectionHdl).createBlob();
    }

    // createClob
    public Clob createClob () throws SQLException {
        if ( physConnectionHdl instanceof BaseConnection )
            return ((BaseConnection)physConnectionHdl).createClob();
        else
            return ((BaseConnectionWrapper)physConnectionHdl).createClob();
    }

    // createStruct
    public Struct createStruct ( String typeName, Object[] attributes )
	throws SQLException {
        if ( physConnectionHdl instanceof BaseConnection )
            return ((BaseConnection)physConnectionHdl).createStruct(typeName, attributes);
        else
            return ((BaseConnectionWrapper)physConnectionHdl).createStruct(typeName, attributes);
    }

    // isValid
    public synchronized boolean isValid(int timeout) throws SQLException {

        if (logger.getLogWriter() != null) {
            logger.printEnter("Connection.isValid(int timeout)");
        }

        // the ownerManagedConnection, the physicalConnHdl will be set null by close().

        // if ownerManaged... or physicalConnHdl is null, then this connection is
        // dead and return false.
        int closed = 0;
        boolean valid = false;
        try {
            // A detached handle is simply invalid: false is returned without touching the physical
            // connection, and nothing is thrown.
            if (ownerManagedConnection == null || physConnectionHdl == null) {

                valid = false;
            }
            else {
                // Same type dispatch as the client-info methods, with the timeout passed through
                // as given.
                if ( physConnectionHdl instanceof BaseConnection )
                    valid = ((BaseConnection)physConnectionHdl).isValid(timeout);
                else
                    valid = ((BaseConnectionWrapper)physConnectionHdl).isValid(timeout);
            }
        } catch (SQLException se) {
            // The owner is non-null here because the detached case never reaches the physical
            // call.
            ownerManagedConnection.fireConnectionErrorOccurred( new ResourceException( se.getMessage() ) );
            throw se;
        }

        if (logger.getLogWriter() != null) {
            logger.printExit("Connection.isValid", String.valueOf( valid ));
        }
        return valid;
    }

    // The java.sql.Connection methods of JDBC 4.0 and 4.1, delegated like the others

    public synchronized NClob createNClob() throws SQLException {
        validateClosed();
        return physConnectionHdl.createNClob();
    }

    public synchronized SQLXML createSQLXML() throws SQLException {
        validateClosed();
        return physConnectionHdl.createSQLXML();
    }

    /**
     * Schema and network-timeout calls follow the closed-check pattern and pass their arguments
     * through unchanged.
     */
    public synchronized void setSchema(String schema) throws SQLException {
        validateClosed();
        physConnectionHdl.setSchema(schema);
    }

    public synchronized String getSchema() throws SQLException {
        validateClosed();
        return physConnectionHdl.getSchema();
    }

    /**
     * Aborts the physical connection; its managed connection reports the connection error, so
     * that the connection manager destroys it. Nothing happens on a closed handle.
     */
    public void abort(Executor executor) throws SQLException {
        // Reads the field once into a local, so the null check and the abort act on the same
        // reference; the method takes no lock, and close may clear the field meanwhile.
        Connection physical = physConnectionHdl;
        if (ownerManagedConnection == null || physical == null) {
            // A closed or detached handle returns silently rather than throwing.
            return;
        }
        physical.abort(executor);
    }

    public synchronized void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        validateClosed();
        physConnectionHdl.setNetworkTimeout(executor, milliseconds);
    }

    public synchronized int getNetworkTimeout() throws SQLException {
        validateClosed();
        return physConnectionHdl.getNetworkTimeout();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Checks only this handle, not the physical connection: isWrapperFor(Connection.class) is
        // true, while a class that only the physical connection implements gives false.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (!iface.isInstance(this)) {
            // Unwrapping returns this handle itself, never the physical connection; for example,
            // unwrap(ExtConnection.class) gives back this object.
            throw new SQLException("Not a wrapper for " + iface.getName());
        }
        return iface.cast(this);
    }
}
