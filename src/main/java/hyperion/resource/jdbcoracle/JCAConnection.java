/*
 * Serves as the application-facing connection handle: it holds the physical JDBC connection taken
 * from its owning managed connection and forwards almost every Connection and extension call to
 * it. init or setManagedConnection binds a handle. close, which notifies the owner, or invalidate,
 * which does not, detaches it. Once detached, both fields are null, isClosed reports true and
 * validateClosed turns further use into a SQLException. Most public methods are synchronized on
 * the handle, so a closed check and the call it guards cannot interleave with close or invalidate.
 * Failures of the physical connection in close, isClosed and isValid are reported to the owner as
 * connection error events before being rethrown.
 */
package hyperion.resource.jdbcoracle;

import hyperion.jdbc.extensions.ExtEmbeddedConnection;

import hyperion.jdbc.extensions.ExtConnection;
import hyperion.jdbc.extensions.ExtLogControl;
import hyperion.jdbc.extensions.ExtStatementPoolMonitor;
import hyperion.jdbc.oraclebase.BaseConnection;
import hyperion.jdbcx.oraclebase.BaseConnectionWrapper;
import hyperion.oracleutil.UtilDebug;
import hyperion.oracleutil.UtilResource;
import hyperion.resource.jdbc.spi.JCAManagedConnectionFactory;
import hyperion.resource.jdbcoracle.spi.JCAExceptions;
import hyperion.resource.jdbcoracle.spi.JCALogger;
import hyperion.resource.jdbcoracle.spi.JCAManagedConnection;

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
 * This class implements the Connection interface for the		                        <p>
 * javax.sql.DataSource. It is also the default connection for a Connection Handle      <p>
 * with methods to support the extended interface.
 */

public
class JCAConnection implements Connection
                               , ExtConnection
                               , ExtEmbeddedConnection
                               , ExtLogControl
{
    private static String footprint = "$Revision:   3.14.1.0  $";
    /**
     * Protected so JCAConnection40 can call JDBC 4.0 methods on it directly; null while the handle
     * is detached or when the owner could not supply a physical connection.
     */
    protected Connection physConnectionHdl;              /* The physical connection handle */
    /**
     * Must be non-null: close, isClosed and isValid call getLogWriter on it without a check, and
     * init does not test lg.
     */
    protected JCALogger logger;
    /**
     * Supplies the ResourceException whose message becomes the SQLException text in
     * abortConnection, unlock and validateClosed.
     */
    private JCAExceptions exceptions;
    /**
     * close and invalidate clear it together with physConnectionHdl; a null value on its own is
     * enough for isClosed to report true.
     */
    private JCAManagedConnection ownerManagedConnection; /*Our associated managed connection                 */

    /**
     * This is a default constructor which does nothing. It is used when
     * the factory JCAClassUtility creates an instance by reflection.
     */
    public
    JCAConnection()
    {
    }

    /**
     *  JCAConnection Constructor                                  <p>
     *  Creates a connection handle bound to the given managed connection.
     */

    public
        JCAConnection( JCAManagedConnection mc
                       , JCALogger lg
                       , JCAExceptions exp )
    {
        // Delegating to init makes direct construction and the reflective path (no-argument
        // constructor plus init) bind a handle the same way.
        init( mc, lg, exp );
    }

    /**
     * Package-private, so only classes in this package, such as the reflective creator, can bind a
     * handle after no-argument construction.
     */
    void
    init( JCAManagedConnection mc
          , JCALogger lg
          , JCAExceptions exp )
    {
        UtilDebug.DDTek_assert( "ownerManagedConnection must not be null",  mc != null );
        UtilDebug.DDTek_assert( "exceptions must not be null",  exp != null );
        // Fetches the physical handle from mc as part of binding; if mc cannot supply one, the new
        // handle starts out reporting closed.
        setManagedConnection(  mc );
        logger = lg;
        exceptions = exp;
    }

    /**
     * close
     *
     * This method informs the owning managed connection that this handle
     * has been closed and detaches the handle from it.
     */

    public synchronized
    void close() throws SQLException
    {

        // Trace output is written only when the logger has a writer.
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter( "Connection.close()"  );
        }

        // Closing twice is harmless: a handle that is already detached, or whose physical
        // connection is closed, skips the owner notification and only logs.
        if ( !isClosed() )
        {
            try
            {
                // The owner is told first and the fields are cleared only after that succeeds. If
                // it throws, the handle stays attached, so ownerManagedConnection is still there
                // to fire the error event below.
                ownerManagedConnection.connectionHandleClosed( this ) ;
                ownerManagedConnection = null;
                physConnectionHdl = null;
            }
            catch( ResourceException re )
            {

                // Only the ResourceException's message is kept. The exit trace below is skipped on
                // this path because the exception leaves the method.
                SQLException se = new SQLException( re.getMessage() );

                ownerManagedConnection.fireConnectionErrorOccurred( re  );
                throw se;

            }
        }

        // Reached only on the normal path, including the already-closed case.
        if ( logger.getLogWriter() != null )
        {
            logger.printExit( "Connection.close"  );
        }
    }

    /**
     *  abortConnection
     *
     *  abortConnection method is not supported by this JCAConnection
     *
     */
    public
    void abortConnection() throws SQLException
    {
        // Always fails without attempting anything; the message comes from the exception table
        // entry keyed 4313, 0.
        ResourceException re  =
            exceptions.getException( 4313, 0 ) ;
        throw new SQLException( re.getMessage() );
    }

    /**
     *  isClosed()
     *
     *  This method is used by the Connection method of the same name to establish if the
     *  Connection has already been closed.
     */

    public synchronized
    boolean isClosed() throws SQLException
    {

        if ( logger.getLogWriter() != null )
        {
            logger.printEnter( "Connection.isClosed()");
        }

        // Starts as open and flips only when one of the three conditions below holds.
        boolean bClosed = false;

        try
        {
            // Short-circuit order matters: the physical connection is queried only when both
            // fields are set, so ownerManagedConnection is non-null in the catch block. For
            // example, after invalidate the first test is already true and no call reaches the
            // database.
            if (  ownerManagedConnection == null
                  || physConnectionHdl == null || physConnectionHdl.isClosed() )
        {
                bClosed = true;
        }
        }
        catch( SQLException se )
        {
            // The owner receives a connection error event, and the original SQLException is then
            // rethrown unchanged.
            ownerManagedConnection.fireConnectionErrorOccurred(
                                    new ResourceException( se.getMessage() ) );
            throw se;
        }

        // Traces the computed answer, for example "true" after invalidate.
        if ( logger.getLogWriter() != null )
        {
            logger.printExit( "Connection.isClosed", String.valueOf( bClosed )  );
        }

        return  bClosed;
    }

    /**
     *  setManagedConnection
     *
     *  This method establishes the link between the JCAConnection and the JCAManagedConnection
     *
     */
    public synchronized
    void setManagedConnection( JCAManagedConnection mc )
    {
        // Public and synchronized, so it can also re-point an existing handle at another managed
        // connection. Both fields are replaced under the same lock that close and invalidate use.
        try
        {
            ownerManagedConnection = mc;
            physConnectionHdl = mc.getPhysicalConnectionHandle();
        }
        catch ( ResourceException e )
        {
            // The owner stays set while the physical handle is null, so isClosed reports true and
            // guarded calls fail in validateClosed.
            physConnectionHdl = null;
        }

    }

    /**
     *  getManagedConnection
     *
     *  Returns the associated JCAManagedConnection, or null once this handle
     *  has been closed or invalidated.
     *
     */
    public
    JCAManagedConnection getManagedConnection()
    {
        // Callers can test the result for null to tell a detached handle from an attached one
        // without going through isClosed, which may query the physical connection.
        return this.ownerManagedConnection;
    }

    /**
     *  invalidate
     *
     *  This method resets the link between the JCAConnection and the JCAManagedConnection
     *
     */
    public synchronized
    void invalidate()
    {
        // Detaches without notifying the owner, unlike close. Afterwards the methods that call
        // validateClosed fail there, and isValid returns false.
        this.ownerManagedConnection = null;
        this.physConnectionHdl = null;
    }

    /**
     * Pattern shared by the forwarding methods below: validateClosed runs first, under the same
     * lock as close and invalidate. A detached handle therefore yields the validateClosed
     * SQLException rather than a NullPointerException on physConnectionHdl. The returned object is
     * the physical connection's own.
     */
    public synchronized
    Statement createStatement() throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.createStatement();

    }

    public synchronized
    PreparedStatement prepareStatement( String sql ) throws SQLException
    {
        // The sql string is passed through as given; this layer neither parses nor rewrites it.
        validateClosed();
        return this.physConnectionHdl.prepareStatement( sql );
    }

    public synchronized
    CallableStatement prepareCall( String sql ) throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.prepareCall(sql);
    }

    public synchronized
    String nativeSQL( String sql ) throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.nativeSQL( sql );
    }

    public synchronized
    void setAutoCommit( boolean autoCommit ) throws SQLException
    {
        validateClosed();
        this.physConnectionHdl.setAutoCommit( autoCommit );
    }

    public synchronized
    boolean getAutoCommit() throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.getAutoCommit();
    }


    /**
     * Enable/Disable logging.
     *
     * If true, enable logging.
     * If false, disable logging.
     */
    public
    void setEnableLogging(boolean enable)
    {
        // Takes no lock and makes no closed check. A null handle, or one that does not implement
        // ExtLogControl, fails the instanceof test, and the request is ignored.
        if (physConnectionHdl instanceof ExtLogControl)
        {
            ((ExtLogControl)physConnectionHdl).setEnableLogging(enable);
        }

    }

    /**
     * Returns true if logging is enabled.
     */
    public
    boolean getEnableLogging()
    {
        if (physConnectionHdl instanceof ExtLogControl)
        {
            return ((ExtLogControl)physConnectionHdl).getEnableLogging();
        }
        // Reached both for a detached handle and for a physical connection without log control, so
        // false here does not tell the two apart.
        return false;
    }


    public synchronized
    void commit() throws SQLException
    {
        validateClosed();
        // Transaction calls act on the physical connection obtained from the owner, so their
        // effect belongs to that connection rather than to this handle alone.
        this.physConnectionHdl.commit();
    }

    public synchronized
    void rollback() throws SQLException
    {
        validateClosed();
        this.physConnectionHdl.rollback();
    }

    public synchronized
    DatabaseMetaData getMetaData() throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.getMetaData();
    }

    public synchronized
    void setReadOnly( boolean readOnly ) throws SQLException
    {
        validateClosed();
        this.physConnectionHdl.setReadOnly( readOnly );
    }

    public synchronized
    boolean isReadOnly() throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.isReadOnly();
    }

    public synchronized
    void setCatalog( String catalog ) throws SQLException
    {
        validateClosed();
        this.physConnectionHdl.setCatalog( catalog );
    }

    public synchronized
    String getCatalog() throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.getCatalog();
    }

    public synchronized
    void setTransactionIsolation( int level ) throws SQLException
    {
        validateClosed();
        this.physConnectionHdl.setTransactionIsolation(level);
    }

    public synchronized Savepoint setSavepoint() throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.setSavepoint();
    }

    public synchronized
    Savepoint setSavepoint( String name ) throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.setSavepoint( name );
    }

    public synchronized
    void rollback( Savepoint savepoint) throws SQLException
    {
        validateClosed();
        this.physConnectionHdl.rollback( savepoint );
    }

    public synchronized
    void releaseSavepoint( Savepoint savepoint ) throws SQLException
    {
        validateClosed();
        this.physConnectionHdl.releaseSavepoint( savepoint );
    }

    public synchronized
    void setHoldability( int holdability ) throws SQLException
    {
        validateClosed();
        this.physConnectionHdl.setHoldability( holdability );
    }

    public synchronized
    int getHoldability() throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.getHoldability();
    }

    public synchronized
    int getTransactionIsolation() throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.getTransactionIsolation();
    }


    public synchronized
    SQLWarning getWarnings() throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.getWarnings();
    }

    public synchronized
    void clearWarnings() throws SQLException
    {
        validateClosed();
        this.physConnectionHdl.clearWarnings();
    }


    /**
     * The overloads below follow the same check-then-forward pattern; the result-set type,
     * concurrency and holdability values are passed on unvalidated.
     */
    public synchronized
    Statement createStatement( int resultSetType, int resultSetConcurrency ) throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.createStatement( resultSetType, resultSetConcurrency);
    }

    //added JDBC3.0 method

    public synchronized
    Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.createStatement( resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public synchronized
    PreparedStatement prepareStatement( String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.prepareStatement( sql, resultSetType, resultSetConcurrency);
    }

    //added JDBC3.0 method

    public synchronized
    PreparedStatement prepareStatement( String sql,
                                        int resultSetType,
                                        int resultSetConcurrency, int
                                        resultSetHoldability ) throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.prepareStatement( sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    //added JDBC3.0 method

    public synchronized
    PreparedStatement prepareStatement( String sql, int autoGeneratedKeys )
        throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.prepareStatement( sql, autoGeneratedKeys );
    }

  //added JDBC3.0 method

    public synchronized
    PreparedStatement prepareStatement( String sql, int columnIndexes[] )
        throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.prepareStatement( sql, columnIndexes );
    }

    //added JDBC3.0 method

    public synchronized
    PreparedStatement prepareStatement( String sql, String columnNames[] )
        throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.prepareStatement( sql, columnNames );
    }

    public synchronized
    CallableStatement prepareCall( String sql, int resultSetType, int resultSetConcurrency )
        throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.prepareCall( sql , resultSetType, resultSetConcurrency );
    }

    //added JDBC3.0 method

    public synchronized
    CallableStatement prepareCall( String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability )
        throws SQLException
    {
        validateClosed();
        return this.physConnectionHdl.prepareCall( sql, resultSetType, resultSetConcurrency, resultSetHoldability );

    }

    public synchronized
    Map getTypeMap() throws SQLException
    {
        validateClosed();
        return  this.physConnectionHdl.getTypeMap();
    }

    public synchronized
    void setTypeMap( Map map ) throws SQLException
    {
        validateClosed();
        this.physConnectionHdl.setTypeMap( map );
    }


/**
* Get the resource adaptor name as programmatic access.
*/
public synchronized
String getResourceAdaptorName() {
  String raType = " Resource Adaptor";

  // Requires an attached handle, since ownerManagedConnection is dereferenced without a check. The
  // suffix starts with a space, so a factory name of Foo yields "Foo Resource Adaptor".
  JCAManagedConnectionFactory cf = this.ownerManagedConnection.getOwnerFactory();

  return cf.getResourceAdaptorName() + raType;
}

/**
* Get the string of resource adaptor version, like "3.0.0000",
* where only the build number part is read.
*/
public synchronized
String getResourceAdaptorVersion() {

  // The default build number is kept when the properties file or its buildid key is missing, or
  // when any step throws; the result is then "3.0.0000".
  String build_id = "0000";

  try {

    // The build number is read from JCA.properties.

    UtilResource raRes = new UtilResource( this.ownerManagedConnection.getClass(), "JCA.properties" );

    // JCA.properties is located through the managed connection's class. On a detached handle,
    // getClass throws inside the try, which also falls back to the default.
    Properties prop = raRes.getAsProperties();

    // For example, buildid=1234 yields "3.0.1234"; only the part after the fixed "3.0." prefix
    // varies.
    build_id = prop.getProperty( "buildid", build_id );

  } catch (Exception e) {

    // Ignore.
  }

  return "3.0." + build_id;
}

// ExtEmbeddedConnection implementation

/**
 * Unlocks the physical connection if it is an embedded connection.
 *
 * @param unlockURL the unlock URL received from the server.
 * @return the result of the physical connection's unlock
 */
public synchronized
boolean unlock( String unlockURL ) throws SQLException {

    // Unlocking works only when the physical connection itself implements ExtEmbeddedConnection. A
    // detached handle or any other connection type gets the SQLException keyed 4313, 2, and no
    // closed check runs first.
    if ( this.physConnectionHdl != null &&
         this.physConnectionHdl instanceof ExtEmbeddedConnection )
    {
        return ((ExtEmbeddedConnection)this.physConnectionHdl).unlock( unlockURL );
    }
    else
    {
        ResourceException re  = exceptions.getException( 4313, 2 ) ;
        throw new SQLException( re.getMessage() );
    }
}

    /**
     * Goes through isClosed, so each guarded call also writes isClosed's trace lines. It may also
     * fire a connection error event if the physical isClosed call fails.
     */
    private
    void validateClosed() throws SQLException
    {
        if ( isClosed() )
        {
            // Reject use of a closed handle
            ResourceException re = exceptions.getException( 4309, 0 );
            // The thrown SQLException carries only the message of the table entry keyed 4309, 0.
            throw new SQLException( re.getMessage() );
        }
    }

// Begin ExtConnection implementation

    public synchronized
    void setClientApplicationName( String clientApplicationName ) throws SQLException
    {
        // Each ExtConnection method below checks the closed state, then casts the physical handle
        // to ExtConnection. A physical connection that does not implement that interface makes the
        // cast throw ClassCastException.
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setClientApplicationName( clientApplicationName );
    }

    public synchronized
    String getClientApplicationName() throws SQLException
    {
        validateClosed();
        return ((ExtConnection)this.physConnectionHdl).getClientApplicationName();
    }

    public synchronized
    void setApplicationName( String applicationName ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setApplicationName( applicationName );
    }

    public synchronized
    String getApplicationName() throws SQLException
    {
        validateClosed();
        return ((ExtConnection)this.physConnectionHdl).getApplicationName();
    }

    public synchronized
    void setClientHostName( String clientHostName ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setClientHostName( clientHostName );
    }

    public synchronized
    String getClientHostName() throws SQLException
    {
        validateClosed();
        return ((ExtConnection)this.physConnectionHdl).getClientHostName();
    }
    public synchronized
    void setClientUser( String clientUser ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setClientUser( clientUser );
    }

    public synchronized
    String getClientUser() throws SQLException
    {
        validateClosed();
        return ((ExtConnection)this.physConnectionHdl).getClientUser();
    }

    public synchronized
    void setClientAccountingInfo( String clientAccountingInfo ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setClientAccountingInfo( clientAccountingInfo );
    }

    public synchronized
    String getClientAccountingInfo() throws SQLException
    {
        validateClosed();
        return ((ExtConnection)this.physConnectionHdl).getClientAccountingInfo();
    }

    public synchronized
    void setAccountingInfo( String accountingInfo ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setAccountingInfo( accountingInfo );
    }

    public synchronized
    String getAccountingInfo() throws SQLException
    {
        validateClosed();
        return ((ExtConnection)this.physConnectionHdl).getAccountingInfo();
    }

    public synchronized
    void setClientProgramID( String clientProgramID ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setClientProgramID( clientProgramID );
    }

    public synchronized
    String getClientProgramID() throws SQLException
    {
        validateClosed();
        return ((ExtConnection)this.physConnectionHdl).getClientProgramID();
    }

    public synchronized
    void setProgramID( String programID ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setProgramID( programID );
    }

    public synchronized
    String getProgramID() throws SQLException
    {
        validateClosed();
        return ((ExtConnection)this.physConnectionHdl).getProgramID();
    }

    public synchronized
    String getCurrentUser() throws SQLException
    {
        validateClosed();
        return ((ExtConnection)this.physConnectionHdl).getCurrentUser();
    }

    public synchronized
    void setCurrentUser( String currentUser ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setCurrentUser( currentUser );
    }

    /**
     * The Properties and Subject variants forward their arguments unchanged; interpreting them is
     * left to the physical connection.
     */
    public synchronized
    void setCurrentUser( String user, Properties props ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setCurrentUser( user, props);
    }

    public synchronized
    void setCurrentUser( Subject subject ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setCurrentUser( subject );
    }

    public synchronized
    void setCurrentUser( Subject subject, Properties props ) throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).setCurrentUser( subject, props );
    }

    public synchronized
    void resetUser() throws SQLException
    {
        validateClosed();
        ((ExtConnection)this.physConnectionHdl).resetUser();
    }

    public synchronized
    boolean supportsReauthentication() throws SQLException
    {
        validateClosed();
        return ((ExtConnection)this.physConnectionHdl).supportsReauthentication();
    }

    /**
     * Unlike the other ExtConnection methods here, this one takes no lock and skips
     * validateClosed, reading physConnectionHdl as it currently stands.
     */
    public
    ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
    {
        return ((ExtConnection)this.physConnectionHdl).getStatementPoolMonitor();
    }


    /**
     * Client-info calls pick the concrete physical type: BaseConnection when it matches, otherwise
     * a cast to BaseConnectionWrapper, which throws ClassCastException for any other type.
     */
    public synchronized
    Properties getClientInfo( ) throws SQLException
    {
        validateClosed();
        if (physConnectionHdl instanceof BaseConnection)
        {
            return ((BaseConnection)this.physConnectionHdl).getClientInfo( );
        }
        else
        {
            return ((BaseConnectionWrapper)this.physConnectionHdl).getClientInfo( );
        }
    }

    public synchronized
    String getClientInfo(String aLabel) throws SQLException
    {
        validateClosed();
        if (physConnectionHdl instanceof BaseConnection)
        {
            return ((BaseConnection)this.physConnectionHdl).getClientInfo( aLabel );
        }
        else
        {
            return ((BaseConnectionWrapper)this.physConnectionHdl).getClientInfo( aLabel );
        }

    }

    /**
     * JCAConnection40 overrides both setClientInfo forms, so these versions are not reached on the
     * JDBC 4.0 path.
     */
    public synchronized
    void setClientInfo(Properties props) throws SQLException
    {
        validateClosed();
        if (physConnectionHdl instanceof BaseConnection)
        {
            ((BaseConnection)this.physConnectionHdl).setClientInfo( props );
        }
        else
        {
            ((BaseConnectionWrapper)this.physConnectionHdl).setClientInfo( props);
        }
    }

    public synchronized
    void setClientInfo(String aName, String aValue) throws SQLException
    {
         validateClosed();
        if (physConnectionHdl instanceof BaseConnection)
        {
            ((BaseConnection)this.physConnectionHdl).setClientInfo( aName, aValue );
        }
        else
        {
            ((BaseConnectionWrapper)this.physConnectionHdl).setClientInfo( aName, aValue );
        }
    }

    // End ExtConnection implementation

    @Override
    public synchronized
    boolean isValid(int timeout) throws SQLException
    {
        if ( logger.getLogWriter() != null )
        {
            logger.printEnter( "Connection.isValid(int timeout)" );
        }
        boolean bValid = false;

        try
        {
            // A detached handle answers false instead of throwing, unlike the methods guarded by
            // validateClosed. Only an attached handle passes the timeout on to the physical
            // connection.
            if ( ownerManagedConnection != null
                    && physConnectionHdl != null  )
            {
                // Uses the same BaseConnection-or-wrapper dispatch as getClientInfo.
                if (physConnectionHdl instanceof BaseConnection)
                {
                    bValid = ((BaseConnection)physConnectionHdl).isValid(timeout);
                }
                else
                {
                    bValid = ((BaseConnectionWrapper)physConnectionHdl).isValid(timeout);
                }
            }
            else
            {
                // A detached handle is closed and therefore not valid
                bValid = false;
            }
        }
        catch( SQLException se )
        {
            // Reachable only after both fields were checked as non-null, so the owner is available
            // to receive the error event.
            ownerManagedConnection.fireConnectionErrorOccurred(
                                    new ResourceException( se.getMessage() ) );
            throw se;
        }

        if ( logger.getLogWriter() != null )
        {
            logger.printExit( "Connection.isValid", String.valueOf( bValid )  );
        }


        return bValid;
    }

    /**
     * These four factory methods dispatch like the client-info methods but take no lock and skip
     * validateClosed. When physConnectionHdl is null, the instanceof test fails and control goes
     * to the BaseConnectionWrapper branch.
     */
    @Override
    public
    Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        if (physConnectionHdl instanceof BaseConnection)
        {
            return ((BaseConnection)physConnectionHdl).createArrayOf(typeName, elements);
        }
        else
        {
            return ((BaseConnectionWrapper)physConnectionHdl).createArrayOf(typeName, elements);
        }
    }

    @Override
        public
       Blob createBlob() throws SQLException {
        if (physConnectionHdl instanceof BaseConnection)
        {
            return ((BaseConnection)physConnectionHdl).createBlob();
        }
        else
        {
            return ((BaseConnectionWrapper)physConnectionHdl).createBlob();
        }
    }

    @Override
    public
    Clob createClob() throws SQLException {
        if (physConnectionHdl instanceof BaseConnection)
        {
            return ((BaseConnection)physConnectionHdl).createClob();
        }
        else
        {
            return ((BaseConnectionWrapper)physConnectionHdl).createClob();
        }
    }

    @Override
    public
    Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        if (physConnectionHdl instanceof BaseConnection)
        {
            return ((BaseConnection)physConnectionHdl).createStruct(typeName, attributes);
        }
        else
        {
            return ((BaseConnectionWrapper)physConnectionHdl).createStruct(typeName, attributes);
        }
    }


}
