/*
 * Wraps a physical JDBC connection obtained from a JCAManagedConnection in an application-level
 * connection handle. Most JDBC and extension calls are synchronized, run validateClosed (which
 * goes through isClosed) and then forward to physConnectionHdl. The handle shares state with its
 * owner: setManagedConnection rebinds it and refreshes the physical handle, close notifies the
 * owner through connectionHandleClosed and detaches, and invalidate detaches silently.
 * SQLExceptions raised in isClosed and isValid, and ResourceExceptions raised in close, are
 * reported to the owner through fireConnectionErrorOccurred before they propagate. Either init or
 * the three-argument constructor must run before the handle is used.
 */
package hyperion.resource.jdbcinformix;

import hyperion.jdbc.extensions.ExtEmbeddedConnection;

import hyperion.informixutil.UtilDebug;
import hyperion.informixutil.UtilResource;
import hyperion.jdbc.extensions.ExtConnection;
import hyperion.jdbc.extensions.ExtLogControl;
import hyperion.jdbc.extensions.ExtStatementPoolMonitor;
import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbcx.informixbase.BaseConnectionWrapper;
import hyperion.resource.jdbc.spi.JCAManagedConnectionFactory;
import hyperion.resource.jdbcinformix.spi.JCAExceptions;
import hyperion.resource.jdbcinformix.spi.JCALogger;
import hyperion.resource.jdbcinformix.spi.JCAManagedConnection;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;

import javax.resource.ResourceException;
import javax.security.auth.Subject;

/**
 * Presents one object through Connection and the three extension interfaces. Each extension call
 * works only when the physical handle offers the matching capability; otherwise the call returns a
 * default, does nothing or throws.
 */
public class JCAConnection implements Connection, ExtConnection, ExtEmbeddedConnection, ExtLogControl
{

    /**
     * Contains the version control fingerprint of this class.
     */
    private static String footprint = "$Revision:   3.14.1.0  $";

    /**
     * Protected so that JCAConnection40 can call JDBC 4.0 methods on it directly. The field is
     * null after close or invalidate, or when fetching the handle failed, and isClosed treats null
     * as closed.
     */
    protected Connection physConnectionHdl;
    protected JCALogger logger;

    private JCAExceptions exceptions;

    /**
     * The managed connection this handle belongs to. close and invalidate clear it, and
     * setManagedConnection rebinds it.
     */
    private JCAManagedConnection ownerManagedConnection;

    /**
     * Default constructor
     */
    public JCAConnection()
    {
    }

    /**
     * Creates a connection handle for the given managed connection.
     **/

    public JCAConnection(JCAManagedConnection ownerConnection, JCALogger logger, JCAExceptions exceptions)
    {
        // Performs the same binding that the reflective creator applies after calling the
        // no-argument constructor.
        init(ownerConnection,logger,exceptions);
    }


    /**
     * Package-private so that both the constructor and JCAClassCreatorForJDBC40 can bind a handle.
     * The logger is not checked here, yet close, isClosed and isValid call logger.getLogWriter()
     * on it, so callers must pass a non-null logger.
     */
    void init(JCAManagedConnection ownerConnection, JCALogger logger, JCAExceptions exceptions)
    {
        UtilDebug.DDTek_assert("ownerManagedConnection must not be null", ownerConnection != null);
        UtilDebug.DDTek_assert("exceptions must not be null", exceptions != null);

        // Runs before logger and exceptions are assigned. setManagedConnection stores the owner
        // first, then asks it for the physical handle, and leaves the handle null if that lookup
        // throws.
        setManagedConnection(ownerConnection);

        this.logger = logger;
        this.exceptions = exceptions;
    }

    /**
     * Closes this connection.
     *
     * Notifies its ManagedConnection that this Connection is closed.
     *
     * @exception SQLException
     */
    public synchronized void close() throws SQLException
    {
	    // Entry and exit are printed only when a log writer is set.
	    if (logger.getLogWriter() != null) { logger.printEnter("Connection.close()"); }

        // On a handle that is already closed or detached, the owner is not notified again and the
        // call only logs.
        if (!isClosed())
        {

            try
            {
                // The owner is told before the fields are cleared. If it throws, the fields stay
                // set, so ownerManagedConnection is still available below to report the error.
                ownerManagedConnection.connectionHandleClosed(this);
                ownerManagedConnection = null;
                physConnectionHdl = null;
            }
            catch (ResourceException e)
            {
                // The ResourceException message becomes the SQLException message. The error is
                // reported to the owner first and then thrown to the caller.
                SQLException se = new SQLException(e.getMessage());
                ownerManagedConnection.fireConnectionErrorOccurred(e);
                throw se;
            }

        }

	    if (logger.getLogWriter() != null) { logger.printExit("Connection.close"); }
    }

    /**
     * Always throws, with the message that the exceptions object supplies for code 4313, subcode
     * 0; the handle performs no abort of its own.
     */
    public void abortConnection() throws SQLException
    {
        ResourceException e = exceptions.getException(4313, 0);
        throw new SQLException(e.getMessage());
    }

    /**
     * Checks if this connection is closed.
     *
     * @return <code>true</code> if the connection is closed;
     *         <code>false</code> otherwise
     * @exception SQLException
     */
    public synchronized boolean isClosed() throws SQLException
    {
        boolean rc = false;
	    if (logger.getLogWriter() != null) { logger.printEnter("Connection.isClosed()"); }

        try
        {
            // The order matters: physConnectionHdl.isClosed() runs only when both fields are set.
            // A detached handle therefore reports true without touching the physical connection,
            // and ownerManagedConnection is non-null in the catch below.
            if (ownerManagedConnection == null || physConnectionHdl == null || physConnectionHdl.isClosed())
            {
                rc = true;
            }
        }
        catch (SQLException e)
        {
            // The physical failure is reported to the owner as a connection error before the
            // original SQLException is rethrown.
            ownerManagedConnection.fireConnectionErrorOccurred(new ResourceException(e.getMessage()));
            throw e;
        }

	    if (logger.getLogWriter() != null) { logger.printExit("Connection.isClosed", String.valueOf(rc)); }

	    return rc;
    }

    // each time the ManagedConnection is reassociated, we need
    // to get the latest physical connection handle from the MC
    public synchronized void setManagedConnection(JCAManagedConnection ownerConnection)
    {
        // Synchronized like the delegating methods, so a rebind cannot interleave with a call that
        // is using the old physical handle.
        try
        {
              ownerManagedConnection = ownerConnection;
            physConnectionHdl = ownerConnection.getPhysicalConnectionHandle();  // retrieve the latest physical con handle
        }
        catch (ResourceException e)
        {
            // A failed lookup leaves the owner set but the handle null. isClosed then reports true
            // and every validated call throws until the next successful rebind.
            physConnectionHdl = null;
        }
    }

    public JCAManagedConnection getManagedConnection()
    {
        return ownerManagedConnection;
    }

    /**
     * Detaches like close but without calling connectionHandleClosed, so the owner is not
     * notified. Afterwards isClosed returns true.
     */
    public synchronized void invalidate()
    {
        ownerManagedConnection = null;
        physConnectionHdl = null;
    }

    //******************
    // JDBC Connection methods
    //******************

    public synchronized Statement createStatement() throws SQLException
    {
        // This is the pattern for the delegating JDBC methods. validateClosed throws if the handle
        // is detached or the physical connection is closed; otherwise the call and its result pass
        // straight through to the physical connection.
        validateClosed();
        return physConnectionHdl.createStatement();
    }

    public synchronized PreparedStatement prepareStatement(String sql) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql);
    }

    public synchronized CallableStatement prepareCall(String sql) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareCall(sql);
    }

    public synchronized String nativeSQL(String sql) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.nativeSQL(sql);
    }

    public synchronized void setAutoCommit(boolean autoCommit) throws SQLException
    {
        validateClosed();
        physConnectionHdl.setAutoCommit(autoCommit);
    }

    public synchronized boolean getAutoCommit() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getAutoCommit();
    }

    public void setEnableLogging(boolean logging)
    {
        // Neither synchronized nor validated. It forwards only when the physical handle supports
        // ExtLogControl and otherwise does nothing; a null handle fails the instanceof test.
        if (physConnectionHdl instanceof ExtLogControl)
            ((ExtLogControl) physConnectionHdl).setEnableLogging(logging);
    }

    public boolean getEnableLogging() 
    {
        // Returns false when the physical handle is null or does not implement ExtLogControl.
        if (physConnectionHdl instanceof ExtLogControl)
            return((ExtLogControl) physConnectionHdl).getEnableLogging();
        else
            return(false);
    }

    public synchronized void commit() throws SQLException
    {
        validateClosed();
        physConnectionHdl.commit();
    }

    public synchronized void rollback() throws SQLException
    {
        validateClosed();
        physConnectionHdl.rollback();
    }

    public synchronized DatabaseMetaData getMetaData() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getMetaData();
    }

    public synchronized void setReadOnly(boolean readOnly) throws SQLException
    {
        validateClosed();
        physConnectionHdl.setReadOnly(readOnly);
    }

    public synchronized boolean isReadOnly() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.isReadOnly();
    }

    public synchronized void setCatalog(String catalog) throws SQLException
    {
        validateClosed();
        physConnectionHdl.setCatalog(catalog);
    }

    public synchronized String getCatalog() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getCatalog();
    }

    public synchronized void setTransactionIsolation(int level) throws SQLException
    {
        validateClosed();
        physConnectionHdl.setTransactionIsolation(level);
    }

    public synchronized Savepoint setSavepoint() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.setSavepoint();
    }

    public synchronized Savepoint setSavepoint(String name) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.setSavepoint(name);
    }

    public synchronized void rollback(Savepoint savepoint) throws SQLException
    {
        validateClosed();
        physConnectionHdl.rollback(savepoint);
    }

    public synchronized void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        validateClosed();
        physConnectionHdl.releaseSavepoint(savepoint);
    }

    public synchronized void setHoldability(int holdability) throws SQLException
    {
        validateClosed();
        physConnectionHdl.setHoldability(holdability);
    }

    public synchronized int getHoldability() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getHoldability();
    }

    public synchronized int getTransactionIsolation() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getTransactionIsolation();
    }

    public synchronized SQLWarning getWarnings() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getWarnings();
    }

    public synchronized void clearWarnings() throws SQLException
    {
        validateClosed();
        physConnectionHdl.clearWarnings();
    }

    public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.createStatement(resultSetType, resultSetConcurrency);
    }

    public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
          throws SQLException
    {
        validateClosed();
        return physConnectionHdl.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public synchronized PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
          throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public synchronized PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
                                                           int resultSetHoldability)
          throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public synchronized PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql, autoGeneratedKeys);
    }

    public synchronized PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql, columnIndexes);
    }

    public synchronized PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql, columnNames);
    }

    public synchronized CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
          throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public synchronized CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
                                                      int resultSetHoldability)
          throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public synchronized Map getTypeMap() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getTypeMap();
    }

    public synchronized void setTypeMap(Map map) throws SQLException
    {
        validateClosed();
        physConnectionHdl.setTypeMap(map);
    }

    /**
     * Returns a user friendly name of this Resource Adaptor.
     *
     * @return name of the adaptor.
     */
    public synchronized String getResourceAdaptorName()
    {
        // For a factory name of "X" this returns "X Resource Adaptor". It reads through
        // ownerManagedConnection, so the handle must still be attached.
        final String raSuffix = " Resource Adaptor";
        JCAManagedConnectionFactory mcf = ownerManagedConnection.getOwnerFactory();

        return mcf.getResourceAdaptorName() + raSuffix;
    }

    /**
     * Returns the version of this Resource Adaptor.
     *
     * @return the version of this Resource Adaptor.
     */
    public synchronized String getResourceAdaptorVersion()
    {
        // This default is kept when the resource or the buildid key cannot be read.
        String buildId = "0000";
        try 
        {
            // Looks up JCA.properties relative to the managed connection's class. Any exception is
            // ignored and the default is kept.
            UtilResource r = new UtilResource(ownerManagedConnection.getClass(), "JCA.properties");
            buildId = r.getAsProperties().getProperty("buildid", buildId);
        } 
        catch (Exception ex) 
        {
        }

        // A buildid of 1234 yields "3.0.1234", and with no readable file the result is "3.0.0000".
        return "3.0."+buildId;
    }

    public synchronized boolean unlock(String passphrase) throws SQLException
    {
        // There is no closed check here. Any handle whose physical connection is not an
        // ExtEmbeddedConnection, including a detached one, throws the exception built from code
        // 4313, subcode 2.
        if (physConnectionHdl != null && physConnectionHdl instanceof ExtEmbeddedConnection)
        {
            return ((ExtEmbeddedConnection) physConnectionHdl).unlock(passphrase);
        }
        else
        {
            ResourceException e = exceptions.getException(4313, 2);
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Validates if this connection is open.
     *
     * @exception SQLException is thrown if this connection is closed.
     */
    private void validateClosed() throws SQLException
    {
        // Goes through isClosed, so a failure of the physical isClosed is also reported to the
        // owner before it propagates.
        if (isClosed())
        {
            ResourceException e = exceptions.getException(4309, 0);
            throw new SQLException(e.getMessage());
        }
    }

 // Extended Connection Methods

 public synchronized void setClientApplicationName(String appName) throws SQLException
 {
	 // The extension methods that follow cast the physical handle to ExtConnection after the
	 // closed check. The physical connection must therefore implement ExtConnection, or the cast
	 // throws ClassCastException.
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setClientApplicationName(appName);
 }

 public synchronized String getClientApplicationName() throws SQLException
 {
	 validateClosed();
	 return ((ExtConnection)physConnectionHdl).getClientApplicationName();
 }

 public synchronized void setApplicationName(String appName) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setApplicationName(appName);
 }

 public synchronized String getApplicationName() throws SQLException
 {
	 validateClosed();
	 return ((ExtConnection)physConnectionHdl).getApplicationName();
 }


 public synchronized void setClientHostName(String hostName) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setClientHostName(hostName);
 }

 public synchronized String getClientHostName() throws SQLException
 {
	 validateClosed();
	 return ((ExtConnection)physConnectionHdl).getClientHostName();
 }

 public synchronized void setClientUser(String userName) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setClientUser(userName);
 }

 public synchronized String getClientUser() throws SQLException
 {
	 validateClosed();
	 return ((ExtConnection)physConnectionHdl).getClientUser();
 }

 public synchronized void setClientAccountingInfo(String accountingInfo) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setClientAccountingInfo(accountingInfo);
 }

 public synchronized String getClientAccountingInfo() throws SQLException
 {
	 validateClosed();
	 return ((ExtConnection)physConnectionHdl).getClientAccountingInfo();
 }

 public synchronized void setAccountingInfo(String accountingInfo) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setAccountingInfo(accountingInfo);
 }

 public synchronized String getAccountingInfo() throws SQLException
 {
	 validateClosed();
	 return ((ExtConnection)physConnectionHdl).getAccountingInfo();
 }

 public synchronized void setClientProgramID(String programID) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setClientProgramID(programID);
 }

 public synchronized String getClientProgramID() throws SQLException
 {
	 validateClosed();
	 return ((ExtConnection)physConnectionHdl).getClientProgramID();
 }

 public synchronized void setProgramID(String programID) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setProgramID(programID);
 }

 public synchronized String getProgramID() throws SQLException
 {
	 validateClosed();
	 return ((ExtConnection)physConnectionHdl).getProgramID();
 }

 public synchronized String getCurrentUser() throws SQLException
 {
	 validateClosed();
	 return ((ExtConnection)physConnectionHdl).getCurrentUser();
 }

 public synchronized void setCurrentUser(String userName) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setCurrentUser(userName);
 }

 public synchronized void setCurrentUser(String userName, Properties properties) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setCurrentUser(userName, properties);
 }

 public synchronized void setCurrentUser(Subject subject) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setCurrentUser(subject);
 }

 public synchronized void setCurrentUser(Subject subject, Properties properties) throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).setCurrentUser(subject, properties);
 }

 public synchronized void resetUser() throws SQLException
 {
	 validateClosed();
	 ((ExtConnection)physConnectionHdl).resetUser();
 }

 public synchronized boolean supportsReauthentication() throws SQLException
 {
	 validateClosed();
	 return ((ExtConnection)physConnectionHdl).supportsReauthentication();
 }

 /**
  * Unlike its neighbours, this method is neither synchronized nor checked for closure before the
  * cast.
  */
 public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
 {
	 return ((ExtConnection)physConnectionHdl).getStatementPoolMonitor();
 }
 
 public synchronized Properties getClientInfo() throws SQLException 
 { 
     validateClosed();
     // The client info calls dispatch on the concrete physical type. A BaseConnection is used
     // directly, and anything else is cast to BaseConnectionWrapper, which must match for the call
     // to succeed.
     if (physConnectionHdl instanceof BaseConnection)
         return ((BaseConnection)physConnectionHdl).getClientInfo();
     else
         return ((BaseConnectionWrapper)physConnectionHdl).getClientInfo();
 } 
 
 public synchronized String getClientInfo(String name) throws SQLException 
 { 
     validateClosed();
     if (physConnectionHdl instanceof BaseConnection)
         return ((BaseConnection)physConnectionHdl).getClientInfo(name);
     else
         return ((BaseConnectionWrapper)physConnectionHdl).getClientInfo(name);
 } 
 
 public synchronized void setClientInfo(Properties properties) throws SQLException 
 { 
     validateClosed();
     if (physConnectionHdl instanceof BaseConnection)
         ((BaseConnection)physConnectionHdl).setClientInfo(properties);
     else
         ((BaseConnectionWrapper)physConnectionHdl).setClientInfo(properties);
 } 
 
 public synchronized void setClientInfo(String name, String value) throws SQLException 
 { 
     validateClosed();
     if (physConnectionHdl instanceof BaseConnection)
         ((BaseConnection)physConnectionHdl).setClientInfo(name, value);
     else
         ((BaseConnectionWrapper)physConnectionHdl).setClientInfo(name, value);
 } 

 public synchronized boolean isValid(int timeout) throws SQLException
 {
     if (logger.getLogWriter() != null) { logger.printEnter("Connection.isValid(int timeout)"); }
     
     int timeOutSeconds = 0;
     
     boolean rc = false;

     try
     {
         // A detached handle returns false here without reaching the physical connection.
         if (ownerManagedConnection == null || physConnectionHdl == null)
         {
             rc = false;
         }
         else
         {
             // Uses the same BaseConnection or BaseConnectionWrapper dispatch as the client info
             // methods and passes the timeout unchanged.
             if ( physConnectionHdl instanceof BaseConnection )
                 rc = ((BaseConnection)physConnectionHdl).isValid(timeout);
             else
                 rc = ((BaseConnectionWrapper)physConnectionHdl).isValid(timeout);
         }
     }
     catch (SQLException e)
     {
         // Reachable only from the else branch, so ownerManagedConnection is non-null here. The
         // failure is reported to the owner and then rethrown.
         ownerManagedConnection.fireConnectionErrorOccurred(new ResourceException(e.getMessage()));
         throw e;
     }
     
     if (logger.getLogWriter() != null) { logger.printExit("Connection.isValid", String.valueOf(rc)); }
     
     return rc;
 } 
 
 public Array createArrayOf(String typeName, Object[] elements) throws SQLException
 {
     // The create methods use the same type dispatch but skip validateClosed and synchronization.
     if (physConnectionHdl instanceof BaseConnection)
         return ((BaseConnection)physConnectionHdl).createArrayOf(typeName,
                                                                     elements);
     else
         return ((BaseConnectionWrapper)physConnectionHdl).createArrayOf(typeName,
                                                                     elements);
 }

 public Blob createBlob() throws SQLException
 {
     if (physConnectionHdl instanceof BaseConnection)
         return((BaseConnection)physConnectionHdl).createBlob();
     else
         return((BaseConnectionWrapper)physConnectionHdl).createBlob();
 }

 public Clob createClob() throws SQLException
 {
     if (physConnectionHdl instanceof BaseConnection)
         return((BaseConnection)physConnectionHdl).createClob();
     else
         return((BaseConnectionWrapper)physConnectionHdl).createClob();
 }
 
 public Struct createStruct(String typeName, Object[] attributes) throws SQLException
 {
     if (physConnectionHdl instanceof BaseConnection)
         return ((BaseConnection)physConnectionHdl).createStruct(typeName, 
                 attributes);
     else
         return ((BaseConnectionWrapper)physConnectionHdl).createStruct(typeName, 
                 attributes);
 }
}

// end of class JCAConnection
