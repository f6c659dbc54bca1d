/*
 * Provides an application-facing connection handle that forwards JDBC and vendor-extension calls
 * to the physical connection owned by a JCAManagedConnection. init records the owner and fetches
 * the physical connection from it. Most JDBC methods are synchronized and call validateClosed
 * before delegating, and the handle counts as closed once either reference is cleared or the
 * physical connection reports itself closed. close and invalidate both clear the references, but
 * only close informs the owner. SQL errors raised while checking closed or valid state are passed
 * to the owner through fireConnectionErrorOccurred and then rethrown.
 */
package hyperion.resource.jdbcdb2;

import hyperion.jdbc.extensions.ExtEmbeddedConnection;

import hyperion.db2util.UtilDebug;
import hyperion.db2util.UtilResource;
import hyperion.jdbc.db2base.BaseConnection;
import hyperion.jdbc.extensions.ExtConnection;
import hyperion.jdbc.extensions.ExtLogControl;
import hyperion.jdbc.extensions.ExtStatementPoolMonitor;
import hyperion.jdbcx.db2base.BaseConnectionWrapper;
import hyperion.resource.jdbc.spi.JCAManagedConnectionFactory;
import hyperion.resource.jdbcdb2.spi.JCAExceptions;
import hyperion.resource.jdbcdb2.spi.JCALogger;
import hyperion.resource.jdbcdb2.spi.JCAManagedConnection;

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
 * Extension methods reach the physical connection by casting it, so that connection must implement
 * the matching interface, or the call fails with ClassCastException.
 */
public class JCAConnection implements Connection, ExtConnection,ExtEmbeddedConnection, ExtLogControl
{
   private static String footprint = "$Revision:   3.14.1.0  $";

   // internals
   protected Connection physConnectionHdl;
   /**
    * close, isClosed and isValid call getLogWriter on this field without checking for null, so a
    * handle used through those methods needs a non-null logger. Tracing happens only when a log
    * writer is set.
    */
   protected JCALogger logger;
   /**
    * Supplies ResourceException messages by numeric code. init asserts that it is non-null because
    * every closed-state and unsupported-operation error is built from it.
    */
   private JCAExceptions exceptions;
   // Instance variables
   private JCAManagedConnection ownerManagedConnection;

   // 
   // Constructor
   //

   public JCAConnection() 
   {
   }

   /**
    * Runs the same initialization that the reflective creator calls after using the no-argument
    * constructor.
    */
   public JCAConnection(JCAManagedConnection mc, JCALogger logger, JCAExceptions exceptions) 
   {
      init(mc, logger, exceptions);
   }
   /**
    * This method is package-private, so only creators in this package can bind a handle that was
    * built with the no-argument constructor.
    */
   void init(JCAManagedConnection mc, JCALogger logger, JCAExceptions exceptions) 
   {
      UtilDebug.DDTek_assert("ownerManagedConnection must not be null", mc != null);
      UtilDebug.DDTek_assert("exceptions must not be null", exceptions != null);

      // This must run before any delegating call, because it sets both references that isClosed
      // tests.
      setManagedConnection(mc);
      this.logger = logger;
      this.exceptions = exceptions;

   }


   //
   // Public methods (Methods of Connection Interface) 
   //

   public synchronized void close() throws SQLException 
   {
   try 
   {
     if (logger.getLogWriter() != null)
       logger.printEnter("Connection.close()");
    // Only the first close notifies the owner, since the references are cleared afterwards. A
    // repeated close therefore only logs.
    if (!isClosed()) 
    {
      // The owner is notified before the references are cleared. If notification throws,
      // ownerManagedConnection is still set, so the catch below can report the error through it.
      ownerManagedConnection.connectionHandleClosed(this);
      ownerManagedConnection = null;
      physConnectionHdl = null;
    }
    if (logger.getLogWriter() != null)
      logger.printExit("Connection.close");
   } 
   catch (ResourceException e) 
   {
      // Only the message of the ResourceException is carried into the SQLException; its cause is
      // not chained.
      SQLException sqlException = new SQLException(e.getMessage());
      ownerManagedConnection.fireConnectionErrorOccurred(e);
      throw sqlException;
   }
   }

   /**
   * abortConnection needs to be defined for JDK 1.6
   **/
  public void abortConnection() throws SQLException {
    // This method always fails, and its message comes from code 4313 with subcode 0.
    ResourceException exception = exceptions.getException(4313, 0);
    throw new SQLException(exception.getMessage());
  }


   public synchronized boolean isClosed() throws SQLException 
   {
      if (logger.getLogWriter() != null)
        logger.printEnter("Connection.isClosed()");
      boolean myFlag=false;
      try 
      {
        // The test short-circuits, so physConnectionHdl.isClosed runs only when both references
        // are non-null. That guarantees ownerManagedConnection is set if the catch below is
        // reached.
        myFlag=ownerManagedConnection == null || physConnectionHdl == null || physConnectionHdl.isClosed();
      } 
      catch (SQLException e) 
      {
        // The owner hears about the failure before the original SQLException is rethrown
        // unchanged.
        ownerManagedConnection.fireConnectionErrorOccurred(new ResourceException(e.getMessage()));
        throw e;
      }
      if (logger.getLogWriter() != null)
        logger.printExit("Connection.isClosed", String.valueOf(myFlag));
      return myFlag;
   }

   /**
    * The owner is stored before the physical connection is fetched. If fetching throws
    * ResourceException, the owner stays set but physConnectionHdl becomes null, so the handle
    * reports closed. A null mc fails at the fetch with NullPointerException.
    */
   public synchronized void setManagedConnection(JCAManagedConnection mc) 
   {
      try 
      {
        ownerManagedConnection = mc;
        physConnectionHdl = mc.getPhysicalConnectionHandle();

      } 
      catch (ResourceException e) 
      {
        physConnectionHdl = null;
      }
   }

   /**
    * This method is not synchronized, and it returns null after close or invalidate.
    */
   public JCAManagedConnection getManagedConnection() {
      return ownerManagedConnection;
   }

   // Invalidate the handle so it can no longer be used
   public synchronized void invalidate() {
      ownerManagedConnection = null;
      physConnectionHdl = null;
   }

   /**
    * This method sets the pattern used by the JDBC methods below: validateClosed runs under the
    * handle's lock, and then the physical connection's own result is returned as is, without
    * wrapping.
    */
   public synchronized Statement createStatement() throws SQLException 
   {
      // A closed handle throws SQLException with the message for code 4309, and the physical
      // connection is never touched.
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

   public synchronized void setAutoCommit(boolean set) throws SQLException 
   {
      validateClosed();
      physConnectionHdl.setAutoCommit(set);
   }

   public synchronized boolean getAutoCommit() throws SQLException 
   {
      validateClosed();
      return physConnectionHdl.getAutoCommit();
   }

   /**
    * This method is not synchronized and does not check closed state. The setting is silently
    * ignored when the physical connection is null or does not implement ExtLogControl, since
    * instanceof is false for null.
    */
   public void setEnableLogging(boolean enableLogging) 
   {
      if (physConnectionHdl instanceof ExtLogControl)
         ((ExtLogControl)physConnectionHdl).setEnableLogging(enableLogging);
   }     

   public boolean getEnableLogging() 
   {
      
      // The method falls back to false both for a null physical connection and for one without
      // logging control.
      if (physConnectionHdl instanceof ExtLogControl)
         return ((ExtLogControl)physConnectionHdl).getEnableLogging();
      else
         return false;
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

   public synchronized Statement createStatement(int resultSetType,int resultSetConcurrency) throws SQLException 
   {
      validateClosed();
      return physConnectionHdl.createStatement(resultSetType, resultSetConcurrency);
   }

   public synchronized Statement createStatement(int resultSetType,int resultSetConcurrency,int resultSetHoldability) throws SQLException 
   {
      validateClosed();
      return physConnectionHdl.createStatement(resultSetType, resultSetConcurrency,resultSetHoldability);
   }
  
   public synchronized PreparedStatement prepareStatement(String sql,int resultSetType,int resultSetConcurrency) throws SQLException 
   {
      validateClosed();
      return physConnectionHdl.prepareStatement(sql, resultSetType, resultSetConcurrency);
   }

   public synchronized PreparedStatement prepareStatement(String sql,int resultSetType,int resultSetConcurrency,int resultSetHoldability) throws SQLException 
   {
      validateClosed();
      return physConnectionHdl.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
   }

   public synchronized PreparedStatement prepareStatement(String sql,int autoGeneratedKeys) throws SQLException 
   {
      validateClosed();
      return physConnectionHdl.prepareStatement(sql, autoGeneratedKeys);
   }

   public synchronized PreparedStatement prepareStatement(String sql,int[] columnIndexes) throws SQLException 
   {
      validateClosed();
      return physConnectionHdl.prepareStatement(sql, columnIndexes);
   }

   public synchronized PreparedStatement prepareStatement(String sql,String[] columnNames) throws SQLException 
   {
      validateClosed();
      return physConnectionHdl.prepareStatement(sql, columnNames);
   }

   public synchronized CallableStatement prepareCall(String sql,int resultSetType,int resultSetConcurrency) throws SQLException 
   {
      validateClosed();
      return physConnectionHdl.prepareCall(sql,resultSetType,resultSetConcurrency);
   }

   public synchronized CallableStatement prepareCall(String sql,int resultSetType,int resultSetConcurrency,int resultSetHoldability) throws SQLException 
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
    * There is no closed check here; ownerManagedConnection and its factory are dereferenced
    * directly, so the handle must still be open. For example, a factory name of N yields "N
    * Resource Adaptor".
    */
   public synchronized String getResourceAdaptorName() 
   {
      final String suffix = " Resource Adaptor";
      JCAManagedConnectionFactory owner = ownerManagedConnection.getOwnerFactory();
      return owner.getResourceAdaptorName() + suffix;
   }   

   public synchronized String getResourceAdaptorVersion() 
   {
      // This default is kept whenever the properties cannot be read or lack buildid.
      String buildid = "0000";
      try
      {
         // The file is located relative to the managed connection's class. Any failure in loading
         // or parsing is swallowed.
         UtilResource ur = new UtilResource(ownerManagedConnection.getClass(), "JCA.properties");
         Properties props = ur.getAsProperties();
         buildid = props.getProperty("buildid", buildid);
      }
      catch (Exception e)
      {
      }
      // For example, buildid=123 gives "3.0.123", and a missing file gives "3.0.0000".
      return "3.0." + buildid;
   }   

   public synchronized boolean unlock(String password) throws SQLException 
   {
      // Instead of validateClosed, this method checks the physical connection directly. A null
      // connection, or one that cannot be unlocked, yields the message for code 4313 with subcode
      // 2.
      if (physConnectionHdl == null ||
          !(physConnectionHdl instanceof ExtEmbeddedConnection))
      {
         ResourceException exception = exceptions.getException(4313, 2);
         throw new SQLException(exception.getMessage());
      }

      return((ExtEmbeddedConnection)physConnectionHdl).unlock(password);
   } 

   // Helper function
   private void validateClosed() throws SQLException {
      // isClosed also logs, and it may report a physical-connection error to the owner before
      // validateClosed throws.
      if (isClosed()) {
         ResourceException exception = exceptions.getException(4309, 0);
         throw new SQLException(exception.getMessage());
      }
   }

	//
	// ExtConnection interface implementation
	//
	
	/**
	 * Sets client application name.
	 * 
	 * @param  clientApplicationName client application name
	 */
	public synchronized void setClientApplicationName(String clientApplicationName) throws SQLException {
		// Like the other ExtConnection methods, this one runs validateClosed first, so the cast is
		// applied only to a non-null physical connection.
		validateClosed();
		((ExtConnection)physConnectionHdl).setClientApplicationName(clientApplicationName);
	}
	
	/**
	 * Gets client application name.
	 * 
	 * @return  client application name
	 */
	public synchronized String getClientApplicationName() throws SQLException {
		validateClosed();
		return ((ExtConnection)physConnectionHdl).getClientApplicationName();
	}	
	
	/**
	 * Sets the application name for this connection.
	 * 
	 * @param  applicationName the name of the application
	 */    	
	public synchronized void setApplicationName(String applicationName) throws SQLException {
		validateClosed();
		((ExtConnection)physConnectionHdl).setApplicationName(applicationName);
	}

	/**
	 * Gets the application name on this connection.
	 * 
	 * @return  will return the application name
	 */
	public synchronized String getApplicationName() throws SQLException {
		validateClosed();
		return ((ExtConnection)physConnectionHdl).getApplicationName();
	}		

	/**
	 * Sets client host name.
	 * 
	 * @param  clientHostName client host name
	 */
	public synchronized void setClientHostName(String clientHostName) throws SQLException {
		validateClosed();
		((ExtConnection)physConnectionHdl).setClientHostName(clientHostName);
	}
	
	/**
	 * Gets client host name.
	 * 
	 * @return  client host name
	 */
	public synchronized String getClientHostName() throws SQLException {
		validateClosed();
		return ((ExtConnection)physConnectionHdl).getClientHostName();
	}	
	
	/**
	 * Sets client user name.
	 * 
	 * @param  clientUser client user name
	 */
	public synchronized void setClientUser(String clientUser) throws SQLException {
		validateClosed();
		((ExtConnection)physConnectionHdl).setClientUser(clientUser);
	}
	
	/**
	 * Gets client user name.
	 * 
	 * @return  client user name
	 */
	public synchronized String getClientUser() throws SQLException {
		validateClosed();
		return ((ExtConnection)physConnectionHdl).getClientUser();
	}		

	/**
	 * Sets client accounting info.
	 * 
	 * @param  clientAccountingInfo client accounting info
	 */
	public synchronized void setClientAccountingInfo(String clientAccountingInfo) throws SQLException {
		validateClosed();
		((ExtConnection)physConnectionHdl).setClientAccountingInfo(clientAccountingInfo);
	}
		
	/**
	 * Gets client accounting info.
	 * 
	 * @return  client accounting info
	 */
	public synchronized String getClientAccountingInfo() throws SQLException {
		validateClosed();
		return ((ExtConnection)physConnectionHdl).getClientAccountingInfo();
	}

	/**
	 * Sets the accounting information for this connection.
	 * 
	 * @param  accountingInfo the accounting data
	 */    	
	public synchronized void setAccountingInfo(String accountingInfo) throws SQLException {
		validateClosed();
		((ExtConnection)physConnectionHdl).setAccountingInfo(accountingInfo);
	}

	/**
	 * Gets the accounting data for this connection.
	 * 
	 * @return  will return the accounting data
	 */
	public synchronized String getAccountingInfo() throws SQLException {
		validateClosed();
		return ((ExtConnection)physConnectionHdl).getAccountingInfo();
	}	

	/**
	 * Sets client program id.
	 * 
	 * @param  clientProgramID client program id
	 */
	public synchronized void setClientProgramID(String clientProgramID) throws SQLException {
		validateClosed();
		((ExtConnection)physConnectionHdl).setClientProgramID(clientProgramID);
	}
	
	/**
	 * Gets client program id.
	 * 
	 * @return  client program id
	 */
	public synchronized String getClientProgramID() throws SQLException {
		validateClosed();
		return ((ExtConnection)physConnectionHdl).getClientProgramID();
	}	
	
	/**
	 * Sets the program id for this connection.
	 * 
	 * @param  programID DRDA program ID
	 */    	
	public synchronized void setProgramID(String programID) throws SQLException {
		validateClosed();
		((ExtConnection)physConnectionHdl).setProgramID(programID);
	}

	/**
	 * Gets the program id for this connection.
	 * 
	 * @return  will return the program id
	 */
	public synchronized String getProgramID() throws SQLException {
		validateClosed();
		return ((ExtConnection)physConnectionHdl).getProgramID();
	}
	
	/**
	 * These user-identity methods follow the same check-then-cast pattern. Each overload passes
	 * its arguments through unchanged to the physical connection's matching method.
	 */
	public synchronized String getCurrentUser() throws SQLException {
		validateClosed();
		return ((ExtConnection)physConnectionHdl).getCurrentUser();
	}
	
	public synchronized void setCurrentUser(String userid) throws SQLException {
		validateClosed();
		((ExtConnection)physConnectionHdl).setCurrentUser(userid);
	}
	
	public synchronized void setCurrentUser(String userid, Properties info) throws SQLException {
		validateClosed();		
		((ExtConnection)physConnectionHdl).setCurrentUser(userid, info);		
	}

	public synchronized void setCurrentUser(Subject subject) throws SQLException {
		validateClosed();		
		((ExtConnection)physConnectionHdl).setCurrentUser(subject);		
	}

	public synchronized void setCurrentUser(Subject subject, Properties info) throws SQLException {
		validateClosed();		
		((ExtConnection)physConnectionHdl).setCurrentUser(subject, info);		
	}	

	/**
	 * Like the calls above, this one delegates after validateClosed; what resetting a user does is
	 * left to the physical connection.
	 */
	public synchronized void resetUser() throws SQLException {
		validateClosed();
		((ExtConnection)physConnectionHdl).resetUser();
	}	
	
	public synchronized boolean supportsReauthentication() throws SQLException {
		validateClosed();
		// The answer comes entirely from the physical connection; this handle adds nothing of its
		// own.
		return ((ExtConnection)physConnectionHdl).supportsReauthentication();
	}	

  /**
   * Gets the statement pool information for this connection.
   * 
   * @return  will return an ExtStatementPoolMonitor
   */
  public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
    // This method has no lock and no closed check. On a closed handle the cast of null succeeds,
    // and the call then fails with NullPointerException.
    return ((ExtConnection)physConnectionHdl).getStatementPoolMonitor();
  }
  
   
  /**
   * JDBC 4.0 method
   */
   public synchronized Properties getClientInfo() throws SQLException {
     validateClosed();
     // Any physical connection that is not a BaseConnection is cast to BaseConnectionWrapper. Any
     // other type fails with ClassCastException, and the same two-way dispatch is used by the
     // client-info, isValid and create methods below.
     if (physConnectionHdl instanceof BaseConnection)
       return ((BaseConnection)physConnectionHdl).getClientInfo();
     else
       return ((BaseConnectionWrapper)physConnectionHdl).getClientInfo();
   }
  
  /**
   * JDBC 4.0 method
   */
   public synchronized String getClientInfo(String name) throws SQLException {
     validateClosed();
     if (physConnectionHdl instanceof BaseConnection)
       return ((BaseConnection)physConnectionHdl).getClientInfo(name);
     else
       return ((BaseConnectionWrapper)physConnectionHdl).getClientInfo(name);
   }
  
  /**
   * JDBC 4.0 method
   */
   public synchronized void setClientInfo(Properties properties) throws SQLException {
     // In JCAConnection40 this method and the two-argument form are replaced by versions that skip
     // validateClosed, call the physical connection directly and rethrow any SQLException as a
     // bare SQLClientInfoException.
     validateClosed();
     if (physConnectionHdl instanceof BaseConnection)
       ((BaseConnection)physConnectionHdl).setClientInfo(properties);
     else
       ((BaseConnectionWrapper)physConnectionHdl).setClientInfo(properties);
   }
  
  /**
   * JDBC 4.0 method
   */
   public synchronized void setClientInfo(String name, String value) throws SQLException {
     validateClosed();
     if (physConnectionHdl instanceof BaseConnection)
       ((BaseConnection)physConnectionHdl).setClientInfo(name, value);
     else
       ((BaseConnectionWrapper)physConnectionHdl).setClientInfo(name, value);
   }
  
  /**
   * JDBC 4.0 method
   */
 public synchronized boolean isValid(int timeout) throws SQLException {

    // Unlike the delegating methods, isValid does not call validateClosed, so a closed handle
    // returns false instead of throwing.
    if (logger.getLogWriter() != null)
			logger.printEnter("Connection.isValid(int timeout)");

    // A closed or detached handle reports not valid, because the check is skipped when either
    // reference is null.
    boolean myFlag=false;
		try {
      // The physical check is reached only when both references are set, so the catch below always
      // has an owner to notify.
      if (ownerManagedConnection != null && physConnectionHdl != null) {
        if (physConnectionHdl instanceof BaseConnection)
				  myFlag =((BaseConnection)physConnectionHdl).isValid(timeout);
        else
          myFlag =((BaseConnectionWrapper)physConnectionHdl).isValid(timeout); 
      }
		} 
		catch (SQLException e) {
			// The owner is told of the failure before the original SQLException is rethrown
			// unchanged.
			ownerManagedConnection.fireConnectionErrorOccurred(new ResourceException(e.getMessage()));
			throw e;
		}
		if (logger.getLogWriter() != null)
		  logger.printExit("Connection.isValid", String.valueOf(myFlag));
    return(myFlag);
	}

  /**
  * createArrayOf method needs to be defined for JDK 1.6
  **/
  public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
    // This method is neither synchronized nor checked for closed state. With a null physical
    // connection, instanceof is false and the null is cast to BaseConnectionWrapper, so the call
    // fails with NullPointerException.
    if (physConnectionHdl instanceof BaseConnection)
		  return ((BaseConnection)physConnectionHdl).createArrayOf(typeName, elements);
    else
		  return ((BaseConnectionWrapper)physConnectionHdl).createArrayOf(typeName, elements);
  }

  /**
  * createBlob method needs to be defined for JDK 1.6
  **/
  public Blob createBlob() throws SQLException {
    // This follows the same unlocked, unchecked dispatch as createArrayOf, and the Blob returned
    // is the physical connection's own.
    if (physConnectionHdl instanceof BaseConnection)
		  return ((BaseConnection)physConnectionHdl).createBlob();
    else
		  return ((BaseConnectionWrapper)physConnectionHdl).createBlob();
  }

  /**
  * createClob method needs to be defined for JDK 1.6
  **/
  public Clob createClob() throws SQLException {
    // Like createBlob, this dispatches on the concrete type without taking the lock or checking
    // closed state.
    if (physConnectionHdl instanceof BaseConnection)
		  return ((BaseConnection)physConnectionHdl).createClob();
    else
		  return ((BaseConnectionWrapper)physConnectionHdl).createClob();
  }

  /**
  * createStruct method needs to be defined for JDK 1.6
  **/
  public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
    // Like createArrayOf, this passes the type name and attributes straight through to the
    // physical connection without checking closed state.
    if (physConnectionHdl instanceof BaseConnection)
		  return ((BaseConnection)physConnectionHdl).createStruct(typeName, attributes);
    else
		  return ((BaseConnectionWrapper)physConnectionHdl).createStruct(typeName, attributes);
  }

}
