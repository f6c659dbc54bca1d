package hyperion.resource.jdbcsqlserver;

import hyperion.jdbc.extensions.ExtEmbeddedConnection;

import hyperion.jdbc.extensions.ExtConnection;
import hyperion.jdbc.extensions.ExtLogControl;
import hyperion.jdbc.extensions.ExtStatementPoolMonitor;
import hyperion.jdbc.sqlserverbase.BaseConnection;
import hyperion.jdbcx.sqlserverbase.BaseConnectionWrapper;
import hyperion.resource.jdbc.spi.JCAManagedConnectionFactory;
import hyperion.resource.jdbcsqlserver.spi.JCAExceptions;
import hyperion.resource.jdbcsqlserver.spi.JCALogger;
import hyperion.resource.jdbcsqlserver.spi.JCAManagedConnection;
import hyperion.sqlserverutil.UtilDebug;
import hyperion.sqlserverutil.UtilResource;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Properties;

import javax.resource.ResourceException;
import javax.security.auth.Subject;

/**
 * JCAConnection is the connection handle presented to the application which
 * implements the java.sql.Connection interface. The application uses this
 * connection handle for JDBC operations. This object is created by the
 * <code>JCAManagedConnection</code> when the application
 * asks for a connection in
 * ManagedConnectionFactory.createConnection(Subject, ConnectionRequestInfo)
 * method or through factory/manager in case of non-managed environment. This
 * handle is per client connection.
 * 
 * 
 */
public class JCAConnection implements java.sql.Connection, ExtConnection,
        ExtEmbeddedConnection, ExtLogControl
{
    // Source version stamp
    static private String footprint = "$Revision:   3.14.1.0  $";

    // JDBC driver connection
    protected Connection physConnectionHdl;

    /**
     * Used by close, isClosed and isValid without a null check, so it must be set before those are
     * called.
     */
    protected JCALogger logger; // connection handle level logger

    /**
     * Source of the messages for the closed-handle and unsupported-operation errors; init asserts
     * it is not null.
     */
    private JCAExceptions exceptions; // error category message retriever

    /**
     * Null after close or invalidate; isClosed treats a null owner as closed.
     */
    private JCAManagedConnection ownerManagedConnection;

    /**
     * Creates an empty instance of this class. Uses init() to finish the object
     * initalization.
     * @see #init
     */
    public JCAConnection()
    {

    }

    /**
     * Constructs <code>JCAConnection</code> object.
     * 
     * @param managedCon
     *            <code>JCAManagedConnection</code> object, owner of this
     *            <code>JCAConnection</code> object
     * @param logger
     * @param exceptions
     */
    public JCAConnection(JCAManagedConnection managedCon, JCALogger logger,
                         JCAExceptions exceptions)
    {
        // Shares init with the reflective path, which calls the no-argument constructor and then
        // init.
        init(managedCon, logger, exceptions);
    }

    /**
     * Package-private so the creators can finish an instance built through the no-argument
     * constructor.
     */
    void init(JCAManagedConnection managedCon, JCALogger logger,
            JCAExceptions exceptions)
    {
        // Assertions only; if they do not stop execution, a null managedCon fails in
        // setManagedConnection.
        UtilDebug.DDTek_assert("ownerManagedConnection must not be null",
                (managedCon != null));
        UtilDebug.DDTek_assert("exceptions must not be null",
                (exceptions != null));

        // Sets both the owner and the physical handle in one synchronized step.
        setManagedConnection(managedCon);
        this.logger = logger;
        this.exceptions = exceptions;
    }

    /**
     * The close method closes the physical connection associated with this
     * connection handle.
     * 
     * @throws SQLException
     *             if a database access error occurs
     */
    public synchronized void close() throws SQLException
    {
        // Entry and exit are logged only when a log writer is configured.
        if (logger.getLogWriter() != null)
            logger.printEnter("Connection.close()");
        // A second close on an already closed handle does nothing and throws nothing.
        if (!isClosed())
        {
            try
            {
                // The owner is told first, while both references are still set; they are cleared
                // only if that call succeeds.
                ownerManagedConnection.connectionHandleClosed(this);
                // set the ownerManagedConnection and the physconhandle to null
                // so it can be garbage collected.
                ownerManagedConnection = null;
                physConnectionHdl = null;
            } catch (ResourceException re)
            {
                // The ResourceException is turned into an SQLException because close can only
                // throw SQLException.
                SQLException se = new java.sql.SQLException(re.getMessage());
                // The owner is still set here because the clearing lines were skipped when
                // connectionHandleClosed threw.
                ownerManagedConnection.fireConnectionErrorOccurred(re);
                throw se;
            }
        }
        if (logger.getLogWriter() != null)
            logger.printExit("Connection.close");
    }

    /**
     * Not supported by this connection handle.
     * 
     * @throws SQLException
     *             always
     */

    public void abortConnection() throws SQLException
    {
        // Always throws; the message is taken from error category 4313, entry 0.
        ResourceException re = exceptions.getException(4313, 0);

        throw new SQLException(re.getMessage());
    }

    /**
     * The isClosed method checks if this connection handle is closed or not.
     * 
     * @returns true if this connection handle and the physical connection are
     *          closed, false if still open.
     * @throws SQLException
     *             if the state of the physical connection can't be checked.
     */
    public synchronized boolean isClosed() throws SQLException
    {
        boolean closed = false;
        if (logger.getLogWriter() != null)
            logger.printEnter("Connection.isClosed()");
        try
        {
            // Checked in this order so a null owner or handle counts as closed before the physical
            // connection is asked.
            if (ownerManagedConnection == null || physConnectionHdl == null
                    || physConnectionHdl.isClosed())
            {
                closed = true;
            }
        } catch (SQLException se)
        {
            // Reached only when the physical isClosed throws, so the owner is known to be non-null
            // here.
            ownerManagedConnection.fireConnectionErrorOccurred(new ResourceException(se.getMessage()));
            throw se;
        }
        if (logger.getLogWriter() != null)
            logger.printExit("Connection.isClosed", String.valueOf(closed));
        return closed;
    }

    /**
     * This method sets the ownerManagedConnection and the physConnectionHdl.
     * 
     * @param ownerManagedConn
     *            the JCAManagedConnection for this JCAConnection.
     */
    public synchronized void setManagedConnection(JCAManagedConnection ownerManagedConn)
    {
        // If fetching the physical handle fails, the owner stays set but the handle is null, so
        // the handle reads as closed.
        try
        {
            ownerManagedConnection = ownerManagedConn;
            // A null argument throws NullPointerException here, which the catch does not handle.
            physConnectionHdl = ownerManagedConn.getPhysicalConnectionHandle();
        } catch (ResourceException re)
        {
            physConnectionHdl = null;
        }
    }

    /**
     * This method retrieves the current managed connection for this
     * JCAConnection.
     * 
     * @return the JCAManagedConnection for this JCAConnection.
     */
    public JCAManagedConnection getManagedConnection()
    {
        return ownerManagedConnection;
    }

    /**
     * This method invalidates this JCAConnection instance. This happens when
     * the managed connection has been closed, the reference to the owning
     * managed connection held by this JCAConnection should therefore be
     * removed.
     */
    public synchronized void invalidate()
    {
        // Both references are cleared so every later validateClosed call fails with the closed
        // error.
        ownerManagedConnection = null;
        physConnectionHdl = null;
    }

    /**
     * The createStatement method creates a Statement object for sending SQL
     * statements to the database.
     * 
     * @return a Statement object.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed
     */
    public synchronized java.sql.Statement createStatement() throws SQLException
    {
        // Every delegating method checks first, so a closed handle throws instead of reaching a
        // null physical handle.
        validateClosed();
        return physConnectionHdl.createStatement();
    }

    /**
     * The prepareStatement method creates a PreparedStatement object for
     * sending parameterized SQL statements to the database.
     * 
     * @param sql
     *            a SQL statement that may contain one or more '?' parameter
     *            placeholders.
     * @return a PreparedStatement object.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized java.sql.PreparedStatement prepareStatement(String sql)
            throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql);
    }

    /**
     * The prepareCall method creates a CallableStatement object for calling
     * database stored procedures. The CallableStatement provides methods for
     * setting up its IN and OUT parameters, and methods for executing the call
     * to a stored procedure.
     * 
     * @param sql
     *            a SQL statement that may contain one or more '?' parameter
     *            placeholders.
     * @return a CallableStatement object.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized java.sql.CallableStatement prepareCall(String sql)
            throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareCall(sql);
    }

    /**
     * The nativeSQL method converts the given SQL statement into the system's
     * native SQL grammar. A driver may convert the JDBC sql grammar into its
     * system's native SQL grammar prior to sending it; nativeSQL returns the
     * native form of the statement that the driver would have sent.
     * 
     * @param sql
     *            an SQL statement that may contain one or more '?' parameter
     *            placeholders.
     * @return the native form of this statement.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized String nativeSQL(String sql) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.nativeSQL(sql);
    }

    /**
     * This sets the autocommit state of the current connection.
     * 
     * @param autoCommit
     *            true to enable autocommit, false otherwise.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized void setAutoCommit(boolean autoCommit)
            throws SQLException
    {
        validateClosed();
        physConnectionHdl.setAutoCommit(autoCommit);
    }

    /**
     * The getAutoCommit method gets the autocommit state of the current
     * connection.
     * 
     * @return true if autocommit is enabled, false otherwise.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized boolean getAutoCommit() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getAutoCommit();
    }

    /**
     * This sets whether the connection handle should perform logging or not.
     * 
     * @param enableLogging
     *            true to enable logging, false to disable logging,
     */
    public void setEnableLogging(boolean enableLogging)
    {
        // Without an ExtLogControl physical connection, including a null one, the call is silently
        // ignored.
        if (physConnectionHdl instanceof ExtLogControl)
            ((ExtLogControl) physConnectionHdl).setEnableLogging(enableLogging);
    }

    /**
     * This method returns whether the connection handle is performing logging
     * or not.
     * 
     * @return true if the connection handle is performing logging, false
     *         otherwise.
     */
    public boolean getEnableLogging()
    {
        // Reports false when the physical connection cannot control logging or is null.
        if (physConnectionHdl instanceof ExtLogControl)
        {
            return ((ExtLogControl) physConnectionHdl).getEnableLogging();
        } else
        {
            return false;
        }
    }

    /**
     * The commit method makes all changes made since the previous commit or
     * rollback permanent and releases any database locks currently held by this
     * Connection object. This method should be used only when autocommit mode
     * has been disabled.
     * 
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed or called when in auto commit mode.
     */
    public synchronized void commit() throws SQLException
    {
        validateClosed();
        physConnectionHdl.commit();
    }

    /**
     * The rollback method undoes all changes made in the current transaction
     * and releases any database locks currently held by this Connection object.
     * This method should be used only when autocommit mode has been disabled.
     * 
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed or called when in auto commit mode.
     */
    public synchronized void rollback() throws SQLException
    {
        validateClosed();
        physConnectionHdl.rollback();
    }

    /**
     * This method retrieves a DatabaseMetaData object that contains metadata
     * about the database to which this Connection object represents a
     * connection.
     * 
     * @return a DatabaseMetaData object with information about the database.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized DatabaseMetaData getMetaData() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getMetaData();
    }

    /**
     * This sets the read only property of this connection.
     * 
     * @param readOnly
     *            true to set the connection read only, false otherwise.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized void setReadOnly(boolean readOnly) throws SQLException
    {
        validateClosed();
        physConnectionHdl.setReadOnly(readOnly);
    }

    /**
     * This checks to see if this connection is read only.
     * 
     * @return true if the connection is read only, false otherwise.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized boolean isReadOnly() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.isReadOnly();
    }

    /**
     * The setCatalog method sets a catalog name in order to select a subspace
     * of this Connection object's database in which to work. If the driver does
     * not support catalogs, it will silently ignore this request.
     * 
     * @param catalog
     *            the database catalog name.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized void setCatalog(String catalog) throws SQLException
    {
        validateClosed();
        physConnectionHdl.setCatalog(catalog);
    }

    /**
     * The getCatalog method returns this Connection object's current catalog
     * name.
     * 
     * @return the current catalog name, or null if none exists.
     * @throws SQLException.
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized String getCatalog() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getCatalog();
    }

    /**
     * The setTransactionIsolation sets the transaction isolation level for this
     * Connection object to the one given. This method must not be called while
     * in a transaction.
     * 
     * 
     * @param level
     *            one of the transaction isolation levels defined in Connection,
     *            other than TRANSACTION_NONE.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed or called in a transaction.
     */

    public synchronized void setTransactionIsolation(int level)
            throws SQLException
    {
        validateClosed();
        physConnectionHdl.setTransactionIsolation(level);
    }

    /**
     * This creates an unnnamed savepoint in the current transaction and returns
     * the new <code>Savepoint</code> object that represents it.
     * 
     * @return the new <code>Savepoint</code> object
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    public synchronized java.sql.Savepoint setSavepoint() throws SQLException
    {

        validateClosed();
        return physConnectionHdl.setSavepoint();
    }

    /**
     * This creates a savepoint with the given name in the current transaction
     * and returns the new <code>Savepoint</code> object that represents it.
     * 
     * @param name
     *            A string containing the name of the savepoint
     * @return the new <code>Savepoint</code> object
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    public synchronized java.sql.Savepoint setSavepoint(String name)
            throws SQLException
    {

        validateClosed();
        return physConnectionHdl.setSavepoint(name);

    }

    /**
     * This undoes all changes made after the given <code>Savepoint</code>
     * object was set.
     * <P>
     * This method should be used only when auto-commit has been disabled.
     * 
     * @param savepoint
     *            the <code>Savepoint</code> object to roll back to
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    public synchronized void rollback(Savepoint savepoint) throws SQLException
    {
        validateClosed();
        physConnectionHdl.rollback(savepoint);
    }

    /**
     * This removes the given Savepoint object from the current transaction.
     * 
     * @param savepoint
     *            the Savepoint object to be removed
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    public synchronized void releaseSavepoint(Savepoint savepoint)
            throws SQLException
    {
        validateClosed();
        physConnectionHdl.releaseSavepoint(savepoint);
    }

    /**
     * JDBC 3.0 method. Allows overriding default holdability
     * 
     * @param holdability
     *            the holdability, one of the following constants: <code>
     *                  ResultSet.HOLD_CURSORS_OVER_COMMIT</code> or
     *            <code>ResultSet.CLOSE_CURSORS_AT_COMMIT</code>
     * @throws SQLException
     *             if a database access error occurs, the state is already
     *             closed, or the given parameter is not a
     *             <code>ResultSet</code> constant indicating holdability
     */
    public synchronized void setHoldability(int holdability)
            throws SQLException
    {
        validateClosed();
        physConnectionHdl.setHoldability(holdability);

    }

    /**
     * Retrieves the current result set holdability for <code>ResultSet</code>
     * objects created using this <code>Connection</code> object.
     * 
     * @return the holdability, one of ResultSet.HOLD_CURSORS_OVER_COMMIT,
     *         ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed
     */
    public synchronized int getHoldability() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getHoldability();
    }

    /**
     * The getTransactionIsolation method gets this Connection object's current
     * transaction isolation level.
     * 
     * @return the current TRANSACTION_* mode value.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized int getTransactionIsolation() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getTransactionIsolation();
    }

    /**
     * This returns the first warning reported by calls on this Connection.
     * 
     * @return the first SQLWarning or null.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized SQLWarning getWarnings() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getWarnings();
    }

    /**
     * The clearWarnings method clears all the warnings reported on this
     * Connection object.
     * 
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed
     */
    public synchronized void clearWarnings() throws SQLException
    {
        validateClosed();
        physConnectionHdl.clearWarnings();
    }

    /**
     * The createStatement method creates a Statement object for sending SQL
     * statements to the database. This version of createStatement also takes 2
     * parameters: the type of ResultSet to produce and the concurrency type for
     * this result set.
     * 
     * @param resultSetType
     *            the type for the result set
     * @param resultSetConcurrency
     *            the concurrency type for the result set.
     * @return a Statement object.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized java.sql.Statement createStatement(int resultSetType,
            int resultSetConcurrency) throws SQLException
    {
        validateClosed();
        return physConnectionHdl
                .createStatement(resultSetType, resultSetConcurrency);
    }

    /**
     * The JDBC3 compliant version of createStatement which sets the ResultSet
     * type and the concurrency for this Statement object, and additionally
     * takes a third argument to set the ResultSet holdability.
     * 
     * @param resultSetType
     *            the type of ResultSet to produce
     * @param resultSetConcurrency
     *            the concurrency type. May be CONCUR_READ_ONLY or
     *            CONCUR_UPDATABLE
     * @param resultSetHoldability
     *            the ResultSet holdability
     * @return a new Statement object.
     * @throws SQLException
     *             thrown by the physical driver if one occurs.
     */
    public synchronized java.sql.Statement createStatement(int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException
    {
        validateClosed();
        return physConnectionHdl.createStatement(resultSetType,
                resultSetConcurrency, resultSetHoldability);
    }

    /**
     * The prepareStatement method creates a PreparedStatement object for
     * sending parameterized SQL statements to the database. This method also
     * takes 2 parameters: the type of ResultSet to produce and the concurrency
     * type for this result set.
     * 
     * @param sql
     *            a SQL statement that may contain one or more '?' parameter
     *            placeholders
     * @param resultSetType
     *            the type for the result set
     * @param resultSetConcurrency
     *            the concurrency type for the result set.
     * @return a PreparedStatement object.
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */
    public synchronized java.sql.PreparedStatement prepareStatement(String sql,
            int resultSetType, int resultSetConcurrency) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql, resultSetType,
                resultSetConcurrency);
    }

    /**
     * The JDBC3 compliant version of prepareStatement which sets the ResultSet
     * type and the concurrency for this PreparedStatement object, and
     * additionally takes a third argument to set the ResultSet holdability.
     * 
     * @param sql
     *            the SQL statement to be sent to the database
     * @param resultSetType
     *            the type of ResultSet to produce
     * @param resultSetConcurrency
     *            the concurrency type. May be CONCUR_READ_ONLY or
     *            CONCUR_UPDATABLE
     * @param resultSetHoldability
     *            the ResultSet holdability
     * @return a new PreparedStatement object
     * @throws SQLException
     *             thrown by the physical driver if one occurs
     */
    public synchronized java.sql.PreparedStatement prepareStatement(String sql,
            int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql, resultSetType,
                resultSetConcurrency, resultSetHoldability);
    }

    /**
     * The JDBC3 compliant version of prepareStatement which sets whether
     * auto-generated keys should be returned.
     * 
     * @param sql
     *            the SQL statement to be sent to the database
     * @param autoGeneratedKeys
     *            a flag indicating whether auto-generated keys shopuld be
     *            returned
     * @return a new PreparedStatement object
     * @throws SQLException
     *             thrown by the physical driver if one occurs
     */
    public synchronized java.sql.PreparedStatement prepareStatement(String sql,
            int autoGeneratedKeys) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql, autoGeneratedKeys);
    }

    /**
     * The JDBC3 compliant version of prepareStatement which sets the column
     * indexes for which keys should be returned
     * 
     * @param sql
     *            the SQL statement to be sent to the database
     * @param columnIndexes
     *            an array of column indexes for which keys should be returned
     * @return a new PreparedStatement object
     * @throws SQLException
     *             thrown by the physical driver if one occurs
     */
    public synchronized java.sql.PreparedStatement prepareStatement(String sql,
            int columnIndexes[]) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql, columnIndexes);
    }

    /**
     * The JDBC3 compliant version of prepareStatement which sets the column
     * names for which keys should be returned
     * 
     * @param sql
     *            the SQL statement to be sent to the database
     * @param columnNames
     *            an array of column names for which keys should be returned
     * @return a new PreparedStatement object
     * @throws SQLException
     *             thrown by the physical driver if one occurs
     */
    public synchronized java.sql.PreparedStatement prepareStatement(String sql,
            String columnNames[]) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareStatement(sql, columnNames);
    }

    /**
     * The prepareCall method creates a CallableStatement object for calling
     * database stored procedures. The CallableStatement provides methods for
     * setting up its IN and OUT parameters, and methods for executing the call
     * to a stored procedure. This version of prepareCall also takes 2
     * parameters: the type of ResultSet to produce and the concurrency type for
     * this result set
     * 
     * @param sql
     *            a SQL statement that may contain one or more '?' parameter
     *            placeholders.
     * @param resultSetType
     *            the type for the result set
     * @param resultSetConcurrency
     *            the concurrency type for the result set.
     * @return a CallableStatement object.
     * @throws SQLException
     *             thrown by the physical driver if one occurs
     */
    public synchronized java.sql.CallableStatement prepareCall(String sql,
            int resultSetType, int resultSetConcurrency) throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareCall(sql, resultSetType,
                resultSetConcurrency);
    }

    /**
     * The JDBC3 compliant version of prepareCall which sets the ResultSet type
     * and the concurrency for this CallableStatement object, and additionally
     * takes a third argument to set the ResultSet holdability
     * 
     * @param sql
     *            the SQL statement to be sent to the database
     * @param resultSetType
     *            the type of ResultSet to produce
     * @param resultSetConcurrency
     *            the concurrency type. May be CONCUR_READ_ONLY or
     *            CONCUR_UPDATABLE
     * @param resultSetHoldability
     *            the ResultSet holdability
     * @return a new CallableStatement object
     * @throws SQLException
     *             thrown by the physical driver if one occurs
     */
    public synchronized java.sql.CallableStatement prepareCall(String sql,
            int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException
    {
        validateClosed();
        return physConnectionHdl.prepareCall(sql, resultSetType,
                resultSetConcurrency, resultSetHoldability);
    }

    /**
     * The method getTypeMap retrieves the Map object associated with
     * Connection object.
     * 
     * @return the java.util.Map object associated with this Connection object
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */

    public synchronized java.util.Map getTypeMap() throws SQLException
    {
        validateClosed();
        return physConnectionHdl.getTypeMap();
    }

    /**
     * The method setTypeMap installs the given java.util.Map object as the
     * default type map for this Connection object.
     * 
     * @param map
     *            the mapping of SQL type names to Java object types
     * @throws SQLException
     *             if a database access error occurs, or the state is already
     *             closed.
     */

    public synchronized void setTypeMap(java.util.Map map) throws SQLException
    {
        validateClosed();
        physConnectionHdl.setTypeMap(map);
    }

    /**
     * Retrieves the name of the resource adaptor.
     * 
     * This method is available in the JDBC Connection object (this class).
     * 
     * @return The name of the resource adaptor.
     */

    synchronized public String getResourceAdaptorName()
    {
        // The suffix is appended to the name from the owning factory; this needs an open handle,
        // because a null owner throws NullPointerException.
        String appendedText = " Resource Adaptor";
        JCAManagedConnectionFactory jcaMcf = ownerManagedConnection
                .getOwnerFactory();
        return jcaMcf.getResourceAdaptorName() + appendedText;
    }

    /**
     * Retrieves the version number of the resource adaptor (JDBC driver).
     * 
     * This method is available in the JDBC Connection object (this class).
     * 
     * @return The version number of the resource adaptor (JDBC driver).
     */

    synchronized public String getResourceAdaptorVersion()
    {
        // The version is "3.0." followed by the buildid from JCA.properties,
        // ex. 3.0.0000

        String buildid = "0000";

        // Any failure reading the properties is swallowed and the default build id is kept.
        try
        {
            // The properties file is looked up relative to the managed connection's class, so
            // after close this throws and the default is used.
            UtilResource res = new UtilResource(ownerManagedConnection.getClass(), "JCA.properties");
            Properties props = res.getAsProperties();
            buildid = props.getProperty("buildid", "0000");
        } catch (Exception e)
        {
            // Don't throw the exception.
        }

        // Example: a buildid of 1234 gives "3.0.1234"; with no file or no key it gives "3.0.0000".
        return new String((new StringBuffer()).append("3.0.").append(buildid));
    }

    /**
     * Unlocks the physical connection if it is an embedded connection.
     *
     * @param lockStatement
     *            SQL statement for the lock
     * @return the result of the physical connection's unlock.
     * @throws SQLException
     *             if the physical connection does not support unlocking, or
     *             the physical connection reports an error.
     * @see ExtEmbeddedConnection#unlock(String)
     */

    synchronized public boolean unlock(String lockStatement) throws SQLException
    {
    	// No closed check here; a null or non-embedded physical connection gets the unsupported
    	// error, category 4313, entry 2.
    	if (physConnectionHdl == null || !(physConnectionHdl instanceof ExtEmbeddedConnection))
    	{
    		ResourceException re = exceptions.getException(4313, 2);

            throw new SQLException(re.getMessage());
    	}
    	
       	return ((ExtEmbeddedConnection) physConnectionHdl).unlock(lockStatement);

    }

    /**
     * Shared guard for the delegating methods; it throws category 4309, entry 0, when isClosed
     * reports closed.
     */
    private void validateClosed() throws SQLException
    {
        if (this.isClosed())
        {
            ResourceException re = exceptions.getException(4309, 0);
            throw new SQLException(re.getMessage());

        }

    }

    /**
     * The <code>setClientApplicationName</code> method sets the name of the
     * client application connecting to the database.
     * 
     * @param applicationName
     *            Client application name
     * @see #getClientApplicationName
     * @see #setApplicationName
     * @see #setClientHostName
     * @see #setClientUser
     * @see #setClientProgramID
     * @see #setClientAccountingInfo
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    synchronized public void setClientApplicationName(String applicationName)
            throws SQLException
    {
        // The cast assumes the physical connection implements ExtConnection; otherwise a
        // ClassCastException is thrown, not an SQLException.
        validateClosed();
        ((ExtConnection) physConnectionHdl)
                .setClientApplicationName(applicationName);
    }

    /**
     * The <code>getClientApplicationName</code> method returns the name of
     * the client application connecting to the database that was set using the
     * setClientApplicationName method.
     * 
     * @return The name of the client application connecting to the database
     * @see #setClientApplicationName
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    synchronized public String getClientApplicationName() throws SQLException
    {
        validateClosed();
        return ((ExtConnection) physConnectionHdl).getClientApplicationName();
    }

    /**
     * The <code>setApplicationName</code> method sets the name of the
     * application connecting to the database.
     * 
     * @param applicationName
     *            Application Name
     * @see #getApplicationName
     * @see #setClientApplicationName
     * @see #setClientHostName
     * @see #setClientUser
     * @see #setClientProgramID
     * @see #setClientAccountingInfo
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    synchronized public void setApplicationName(String applicationName)
            throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl).setApplicationName(applicationName);
    }

    /**
     * The <code>getApplicationName</code> method returns the name of the
     * application connecting to the database that was set using the
     * setApplicationName method.
     * 
     * @return The name of the application connecting to the database
     * @see #setApplicationName
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    synchronized public String getApplicationName() throws SQLException
    {
        validateClosed();
        return ((ExtConnection) physConnectionHdl).getApplicationName();
    }

    /**
     * The <code>setClientHostName</code> method sets the name of the host
     * computer the client is running on.
     * 
     * @param hostName
     *            host name.
     * @see #getClientHostName
     * @see #setClientApplicationName
     * @see #setApplicationName
     * @see #setClientUser
     * @see #setClientProgramID
     * @see #setClientAccountingInfo
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    synchronized public void setClientHostName(String hostName)
            throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl).setClientHostName(hostName);
    }

    /**
     * The <code>getClientHostName</code> method returns the name of the host
     * computer the client is running on.
     * 
     * @return The name of the host computer the client is running on
     * @throws SQLException
     *             if the state is already closed or not supported
     * @see #setClientHostName
     */

    synchronized public String getClientHostName() throws SQLException
    {
        validateClosed();
        return ((ExtConnection) physConnectionHdl).getClientHostName();
    }

    /**
     * The <code>setClientUser</code> method sets the name of the client user
     * connecting to the server.
     * 
     * @param clientUser
     *            user name
     * @see #getClientUser
     * @see #setClientApplicationName
     * @see #setClientHostName
     * @see #setClientAccountingInfo
     * @see #setClientProgramID
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    synchronized public void setClientUser(String clientUser)
            throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl).setClientUser(clientUser);
    }

    /**
     * The <code>getClientUser</code> method returns the name of the user
     * connecting to the server.
     * 
     * @return The name of the user connecting to the database
     * @throws SQLException
     *             if the state is already closed or not supported
     * @see #setClientUser
     */
    synchronized public String getClientUser() throws SQLException
    {
        validateClosed();
        return ((ExtConnection) physConnectionHdl).getClientUser();
    }

    /**
     * The <code>setClientAccountingInfo</code> method sets the client
     * accounting information.
     * 
     * @param accountingInfo
     *            Client accounting information
     * @see #getClientAccountingInfo
     * @see #setClientApplicationName
     * @see #setClientHostName
     * @see #setClientUser
     * @see #setClientProgramID
     * @see #setAccountingInfo
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    synchronized public void setClientAccountingInfo(String accountingInfo)
            throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl)
                .setClientAccountingInfo(accountingInfo);
    }

    /**
     * The <code>getClientAccountingInfo</code> method returns the accounting
     * info set using the setClientAccountingInfo method.
     * 
     * @return The client accounting information
     * @see #setClientAccountingInfo
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    synchronized public String getClientAccountingInfo() throws SQLException
    {
        validateClosed();
        return ((ExtConnection) physConnectionHdl).getClientAccountingInfo();
    }

    /**
     * The <code>setAccountingInfo</code> method sets the accounting
     * information.
     * 
     * @param accountingInfo
     *            Accounting information
     * @see #getAccountingInfo
     * @see #setClientAccountingInfo
     * @see #setClientApplicationName
     * @see #setClientHostName
     * @see #setClientUser
     * @see #setProgramID
     * @throws SQLException
     *             if the state is already closed or not supported
     */
    synchronized public void setAccountingInfo(String accountingInfo)
            throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl).setAccountingInfo(accountingInfo);
    }

    /**
     * The <code>getAccountingInfo</code> method returns the accounting info
     * set using the setAccountingInfo method.
     * 
     * @return The client accounting information
     * @throws SQLException
     *             if the state is already closed or not supported
     * @see #setAccountingInfo
     */
    synchronized public String getAccountingInfo() throws SQLException
    {
        validateClosed();
        return ((ExtConnection) physConnectionHdl).getAccountingInfo();
    }

    /**
     * The <code>setClientProgramID</code> method sets the name of the client
     * program connecting to the server.
     * 
     * @param programID
     *            program name.
     * @see #getClientProgramID
     * @see #setClientApplicationName
     * @see #setClientHostName
     * @see #setClientAccountingInfo
     * @see #setClientUser
     * @see #setProgramID
     * @throws SQLException
     *             if the state is already closed or not supported.
     */
    synchronized public void setClientProgramID(String programID)
            throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl).setClientProgramID(programID);
    }

    /**
     * The <code>getClientProgramID</code> method returns the client program
     * ID set using the setClientProgramID method.
     * 
     * @return The client program ID
     * @throws SQLException
     *             if the state is already closed or not supported
     * @see #setClientProgramID
     * @see #setProgramID
     */
    synchronized public String getClientProgramID() throws SQLException
    {
        validateClosed();
        return ((ExtConnection) physConnectionHdl).getClientProgramID();
    }

    /**
     * The <code>setProgramID</code> method sets the name of the program
     * connecting to the server.
     * 
     * @param programID
     *            program name.
     * @see #getProgramID
     * @see #setClientApplicationName
     * @see #setClientHostName
     * @see #setClientAccountingInfo
     * @see #setClientUser
     * @see #setClientProgramID
     * @throws SQLException
     *             if the state is already closed or not supported.
     */
    synchronized public void setProgramID(String programID) throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl).setProgramID(programID);
    }

    /**
     * The <code>getProgramID</code> method returns the program ID set using
     * the setProgramID method.
     * 
     * @return The program ID
     * @throws SQLException
     *             if the state is already closed or not supported
     * @see #setProgramID
     */
    synchronized public String getProgramID() throws SQLException
    {
        validateClosed();
        return ((ExtConnection) physConnectionHdl).getProgramID();
    }

    /**
     * This method returns the current user of the physical connection.
     * 
     * @return The current user
     */
    synchronized public String getCurrentUser() throws SQLException
    {
        validateClosed();
        return ((ExtConnection) physConnectionHdl).getCurrentUser();
    }

    /**
     * This method sets the current user of the physical connection.
     * 
     * @param currentUser
     *            The current user name
     */
    synchronized public void setCurrentUser(String currentUser)
            throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl).setCurrentUser(currentUser);
    }

    /**
     * This method sets the current user of the physical connection.
     * 
     * @param currentUser
     *            The current user name
     * @param properties
     *            Properties passed to the physical connection
     */
    synchronized public void setCurrentUser(String currentUser, Properties properties)
            throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl).setCurrentUser(currentUser,
                properties);
    }

    /**
     * This method sets the current user of the physical connection.
     * 
     * @param currentUserSubject
     *            The Subject associated with the new user
     */
    synchronized public void setCurrentUser(Subject currentUserSubject)
            throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl)
                .setCurrentUser(currentUserSubject);
    }

    /**
     * This method sets the current user of the physical connection.
     * 
     * @param currentUserSubject
     *            The Subject associated with the new user
     * @param gssCredProps
     *            Properties passed to the physical connection
     */
    synchronized public void setCurrentUser(Subject currentUserSubject,
            Properties gssCredProps) throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl).setCurrentUser(
                currentUserSubject, gssCredProps);
    }

    /**
     * This method resets the current user of the physical connection.
     */
    synchronized public void resetUser() throws SQLException
    {
        validateClosed();
        ((ExtConnection) physConnectionHdl).resetUser();
    }

    /**
     * Checks whether the connection is capable to being reauthenticated by the
     * underlying driver.
     */
    synchronized public boolean supportsReauthentication() throws SQLException
    {
        validateClosed();
        return ((ExtConnection) physConnectionHdl)
                .supportsReauthentication();
    }

    /**
     * Returns a reference to the StatementPoolMonitor for this connection,
     * which can be used to query statistics about the JDBC driver's prepared
     * statement pool.
     * 
     * @return the ExtStatementPoolMonitor of the physical connection
     */
    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
    {

        // This has no closed check; after close the null handle makes this throw
        // NullPointerException.
        return ((ExtConnection) physConnectionHdl)
                .getStatementPoolMonitor();
    }

    /**
     * Return a list of client information properties set using setClientInfo
     * 
     * @return list of client information properties as a Properties object
     * @throws SQLException
     *             if called on a closed connection
     */
    synchronized public Properties getClientInfo() throws SQLException
    {
        validateClosed();
        // Anything that is not a BaseConnection is assumed to be a BaseConnectionWrapper; other
        // types throw ClassCastException.
        if (physConnectionHdl instanceof BaseConnection)
            return ((BaseConnection) physConnectionHdl).getClientInfo();
        else
            return ((BaseConnectionWrapper) physConnectionHdl)
                    .getClientInfo();
    }

    /**
     * Return the value set for a client information property using setClientInfo
     * 
     * @param name
     *            a String object that is the name of the client information
     *            property to return
     * @return a String containing the value of the client information property
     *         specified
     * @throws SQLException
     *             if a database access error occurs
     */
    synchronized public String getClientInfo(String name)
            throws SQLException
    {
        validateClosed();
        if (physConnectionHdl instanceof BaseConnection)
            return ((BaseConnection) physConnectionHdl).getClientInfo(name);
        else
            return ((BaseConnectionWrapper) physConnectionHdl).getClientInfo(name);
    }

    /**
     * Set client information properties who keys and values are specified in a Properties object
     * 
     * @param properties
     *            an object that contains the list of client info properties to
     *            set
     * @throws SQLException
     *             if the property values are invalid or cannot be set
     */
    synchronized public void setClientInfo(Properties properties) throws SQLException
    {
        validateClosed();
        if (physConnectionHdl instanceof BaseConnection)
            ((BaseConnection) physConnectionHdl).setClientInfo(properties);
        else
            ((BaseConnectionWrapper) physConnectionHdl).setClientInfo(properties);
    }

    /**
     * Set a client information property who key and value are specified
     * 
     * @param name
     *            a String object that is the name of the client informaton
     *            property to set
     * @param value
     *            a String object to set as the value of the client informaton
     *            property
     * @throws SQLException
     *             if the property value is invalid or cannot be set
     */
    synchronized public void setClientInfo(String name, String value) throws SQLException
    {
        validateClosed();
        if (physConnectionHdl instanceof BaseConnection)
            ((BaseConnection) physConnectionHdl).setClientInfo(name, value);
        else
            ((BaseConnectionWrapper) physConnectionHdl).setClientInfo(name, value);
    }

    /**
     * Check the validity of the connection
     * 
     * @param timeout
     *            the number of seconds to wait for the validation to
     *            complete; passed to the physical connection
     * @return the result of the physical connection's check, or false if this
     *         handle has no physical connection.
     * @throws SQLException
     */

    public synchronized boolean isValid(int timeout) throws SQLException
    {
        boolean isValid = false;
        if (logger.getLogWriter() != null)
            logger.printEnter("Connection.isValid(int timeout)");
        try
        {
            // A handle with no owner or no physical connection reports false.
            if (ownerManagedConnection == null || physConnectionHdl == null)
                // connection has been closed
                isValid = false;
            else if (physConnectionHdl instanceof BaseConnection)
                isValid = ((BaseConnection) physConnectionHdl)
                        .isValid(timeout);
            else
                isValid = ((BaseConnectionWrapper) physConnectionHdl)
                        .isValid(timeout);
        } catch (SQLException se)
        {
            // A physical isValid failure is reported to the owner as a connection error before it
            // is rethrown.
            ownerManagedConnection.fireConnectionErrorOccurred(new ResourceException(se.getMessage()));
            throw se;
        }
        if (logger.getLogWriter() != null)
            logger.printExit("Connection.isValid", String.valueOf(isValid));
        return isValid;
    }

    /**
     * Creates an Array object
     * 
     * @param typeName
     *            - The SQL name of the type the elements of the Array object
     *            should map to. The typeName is the name of a built-in SQL
     *            type or a user-defined type.
     * 
     * @param elements
     *            - the elements that populate the returned object
     * @return an Array object
     * @throws SQLException
     *             if an error occurs
     */

    public Array createArrayOf(String typeName, Object[] elements)
            throws SQLException
    {
        // The create methods skip validateClosed; with a null handle the instanceof test fails and
        // the wrapper cast of null then throws NullPointerException on the call.
        if (physConnectionHdl instanceof BaseConnection)
            return ((BaseConnection) physConnectionHdl).createArrayOf(typeName,
                    elements);
        else
            return ((BaseConnectionWrapper) physConnectionHdl).createArrayOf(
                    typeName, elements);
    }

    /**
     * Creates an empty Blob object
     * 
     * @return an empty Blob object
     * @throws SQLException
     *             if an error occurs
     */

    public Blob createBlob() throws SQLException
    {
        if (physConnectionHdl instanceof BaseConnection)
            return ((BaseConnection) physConnectionHdl).createBlob();
        else
            return ((BaseConnectionWrapper) physConnectionHdl).createBlob();
    }

    /**
     * Creates an empty Clob object
     * 
     * @return an empty Clob object
     * @throws SQLException
     *             if an error occurs
     */

    public Clob createClob() throws SQLException
    {
        if (physConnectionHdl instanceof BaseConnection)
            return ((BaseConnection) physConnectionHdl).createClob();
        else
            return ((BaseConnectionWrapper) physConnectionHdl).createClob();
    }

    /**
     * Creates a Struct object
     * 
     * @param typeName
     *            - the SQL type name of the SQL structured type that
     *            this Struct object maps to.
     * 
     * @param attributes
     *            - elements that will make up the attributes of the struct.
     * @return a Struct object that maps to the given SQL type and is populated
     *         with the given attributes
     * @throws SQLException
     *             if an error occurs
     */

    public Struct createStruct(String typeName, Object[] attributes)
            throws SQLException
    {
        if (physConnectionHdl instanceof BaseConnection)
            return ((BaseConnection) physConnectionHdl).createStruct(typeName,
                    attributes);
        else
            return ((BaseConnectionWrapper) physConnectionHdl).createStruct(
                    typeName, attributes);
    }

}
