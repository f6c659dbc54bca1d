/*
 * Creates the driver's JDBC 4.0 object variants by loading each concrete class from a name string
 * with Class.forName and newInstance, then calling its init method with the arguments a
 * constructor would take. Because the classes are named only in strings, they are resolved when a
 * method runs, not when this class is loaded. Any failure to find, create or cast a class is
 * caught and the method returns null. Statement, prepared statement and result set creation pick a
 * failover class when the connection's failoverMode is nonzero. Whether init's own exceptions
 * reach the caller depends on whether the call sits inside the try or after it.
 */
package hyperion.jdbc.sybasebase;

import hyperion.jdbcx.sybasebase.BaseCallableStatementWrapper;
import hyperion.jdbcx.sybasebase.BaseConnectionWrapper;
import hyperion.jdbcx.sybasebase.BaseDatabaseMetaDataWrapper;
import hyperion.jdbcx.sybasebase.BasePooledConnection;
import hyperion.jdbcx.sybasebase.BasePreparedStatementWrapper;
import hyperion.jdbcx.sybasebase.BaseResultSetWrapper;
import hyperion.jdbcx.sybasebase.BaseStatementWrapper;
import hyperion.jdbcx.sybasebase.BaseXAConnection;
import hyperion.jdbcx.sybasebase.BaseXADataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BaseClassCreatorForJDBC40 implements BaseClassCreator
{
   private static String footprint="$Revision:   1.8.1.0  $";

   /**
    * Fully qualified names passed to Class.forName by the create methods below; a wrong or moved
    * name does not fail at compile time, it only makes the matching method return null.
    */
   static String baseStatementWrapper40ClassName = "hyperion.jdbcx.sybasebase.BaseStatementWrapper40";
   static String baseCallableStatement40ClassName = "hyperion.jdbc.sybasebase.BaseCallableStatement40";
   static String baseCallableStatementPoolable40ClassName = "hyperion.jdbc.sybasebase.BaseCallableStatementPoolable40";
   static String baseCallbleStatement40ClassName = "hyperion.jdbc.sybasebase.BaseCallbleStatement40";
   static String baseConnection40ClassName = "hyperion.jdbc.sybasebase.BaseConnection40";
   static String baseDatabaseMetaData40ClassName = "hyperion.jdbc.sybasebase.BaseDatabaseMetaData40";
   static String  baseParameterMetaData40ClassName = "hyperion.jdbc.sybasebase.BaseParameterMetaData40";
   static String basePreparedStatement40ClassName = "hyperion.jdbc.sybasebase.BasePreparedStatement40";
   static String baseXaConnection40ClassName = "hyperion.jdbcx.sybasebase.BaseXAConnection40";

   static String basePreparedStatementWrapper40ClassName = "hyperion.jdbcx.sybasebase.BasePreparedStatementWrapper40";
   static String baseResultSetWrapper40ClassName = "hyperion.jdbcx.sybasebase.BaseResultSetWrapper40";
   static String basePooledConnection40ClassName = "hyperion.jdbcx.sybasebase.BasePooledConnection40";
   static String baseDatabaseMetaDataWrapper40ClassName = "hyperion.jdbcx.sybasebase.BaseDatabaseMetaDataWrapper40";

   static String baseConnectionWrapper40ClassName = "hyperion.jdbcx.sybasebase.BaseConnectionWrapper40";
   static String baseCallableStatementWrapper40ClassName = "hyperion.jdbcx.sybasebase.BaseCallableStatementWrapper40";

   static String baseStatement40ClassName = "hyperion.jdbc.sybasebase.BaseStatement40";
   static String  baseResultSetMetaData40ClassName = "hyperion.jdbc.sybasebase.BaseResultSetMetaData40";
   static String baseResultSet40ClassName = "hyperion.jdbc.sybasebase.BaseResultSet40";
   static String basePreparedStatementPoolable40ClassName = "hyperion.jdbc.sybasebase.BasePreparedStatementPoolable40";

	/**
	 * Used by both createExceptionsGenerator overloads.
	 */
	static String baseExceptions40ClassName = "hyperion.jdbc.sybasebase.BaseExceptions40";

   // For Failover.
   static String baseStatement40ForFailoverClassName = "hyperion.jdbc.sybasebase.BaseStatement40ForFailover";
   /**
    * Failover variants, chosen in place of the plain classes when failoverMode is nonzero;
    * callable statements and the wrappers have no failover class here.
    */
   static String basePreparedStatement40ForFailoverClassName = "hyperion.jdbc.sybasebase.BasePreparedStatement40ForFailover";
   static String baseResultSet40ForFailoverClassName = "hyperion.jdbc.sybasebase.BaseResultSet40ForFailover";

   /**
    * A class that cannot be loaded yields null with no exception, but init runs after the try, so
    * an SQLException from init reaches the caller.
    */
   public BaseCallableStatement createCallableStatement(BaseConnection connection
        , String sql 
        , int resultSetType
        , int resultSetConcurrency) throws SQLException
   {
      BaseCallableStatement cs = null;
      
      try
      {
         cs = (BaseCallableStatement) Class.forName(baseCallableStatement40ClassName).newInstance();
      }
      catch(Exception e)
      {
      }					
      
      if (cs != null)
			cs.init(connection, sql, resultSetType, resultSetConcurrency);
      
      return cs;
   }
		
   /**
    * init runs only when instantiation succeeded; this method declares no checked exception, so
    * init here can fail only with an unchecked one, which propagates.
    */
   public BaseCallableStatementPoolable createCallableStatementPoolable(BaseCallableStatement callableStatement, BaseStatementPool pool)
   {
      BaseCallableStatementPoolable cs = null;
      
      try
      {
         cs = (BaseCallableStatementPoolable) Class.forName(baseCallableStatementPoolable40ClassName).newInstance();
      }
      catch(Exception e)
      {
      }					
      
      if (cs != null)
			cs.init(callableStatement, pool);
      
      return cs;
   }
		
   /**
    * init runs inside the try, so if it throws, the exception is caught and the object is still
    * returned, because cs was assigned before init ran.
    */
   public BaseCallbleStatement createCallbleStatement(Connection connection)
   {
      BaseCallbleStatement cs = null;
      
      try
      {
         cs = (BaseCallbleStatement) Class.forName(baseCallbleStatement40ClassName).newInstance();
         cs.init(connection);
      }
      catch(Exception e)
      {
      }					
      
      return cs;
   }
		
   /**
    * No init call: the connection comes back bare, and BaseClassUtility.getConnection sets its
    * implConnection and driverName afterwards.
    */
   public BaseConnection createConnection()
   {
      BaseConnection c = null;
      
      try
      {
         c = (BaseConnection) Class.forName(baseConnection40ClassName).newInstance();
      }
      catch(Exception e)
      {
      }					
      
      return c;
   }

   /**
    * Null when the XA class cannot be created; otherwise init's SQLException propagates to the
    * caller.
    */
   public BaseXAConnection createXaConnection(BaseXADataSource dataSource, BaseConnection connection)
		throws SQLException
   {
      BaseXAConnection xac = null;
      
      try
      {
         xac = (BaseXAConnection) Class.forName(baseXaConnection40ClassName).newInstance();
      }
      catch(Exception e)
      {
      }					
      
      if (xac != null)
			xac.init(dataSource, connection);
      
      return xac;
   }
		
   /**
    * Same pattern as createXaConnection: null on a loading failure, init exceptions passed
    * through.
    */
   public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection, BaseImplDatabaseMetaData implDatabaseMetaData) throws SQLException
		{
      BaseDatabaseMetaData dbmd = null;
      
      try
      {
         dbmd = (BaseDatabaseMetaData) Class.forName(baseDatabaseMetaData40ClassName).newInstance();
      }
      catch(Exception e)
      {
      }					
      
      if (dbmd != null)
         dbmd.init(connection, implDatabaseMetaData);
      return dbmd;
		}

   public BaseParameterMetaData createParameterMetaData(BaseParameters p)
   {
      BaseParameterMetaData dbpmd = null;
      
      try
      {
         dbpmd = (BaseParameterMetaData) Class.forName(baseParameterMetaData40ClassName).newInstance();
			// init sits inside the try, so an exception from it is swallowed and the instance is
			// returned as far as init got.
			dbpmd.init(p);
      }
      catch(Exception e)
      {
      }					
      
      return dbpmd;
   }
   public BasePreparedStatement createPreparedStatement(BaseConnection connection
        , String sql 
        , int resultSetType
        , int resultSetConcurrency
        , boolean perservePES
        , BaseColumns columns
        , String[] columnNames
        ) throws SQLException
   {
      BasePreparedStatement ps = null;
      
      try
      {
			// failoverMode is read inside the try, so a null connection becomes a caught
			// NullPointerException and a null result; a value of zero loads
			// BasePreparedStatement40, any other value the failover class.
			if (connection.failoverMode==0)
			{
				ps = (BasePreparedStatement) Class.forName(basePreparedStatement40ClassName).newInstance();
			}
			else
			{
				ps = (BasePreparedStatement) Class.forName(basePreparedStatement40ForFailoverClassName).newInstance();
			}
      }
      catch(Exception e)
      {
      }					
      
      if (ps != null)
			ps.init(connection, sql, resultSetType, resultSetConcurrency, perservePES, columns, columnNames);
      
      return ps;
   }
		
   public BasePreparedStatementPoolable createPreparedStatementPoolable(BasePreparedStatement preparedStatement, BaseStatementPool pool)
   {
      BasePreparedStatementPoolable ps = null;
      
      try
      {
         ps = (BasePreparedStatementPoolable) Class.forName(basePreparedStatementPoolable40ClassName).newInstance();
			// As with the parameter metadata, an exception from init is caught and the instance is
			// still returned.
			ps.init(preparedStatement, pool);
      }
      catch(Exception e)
      {
      }					
      
      return ps;
   }

	public BaseResultSet createResultSet(BaseStatement statement, BaseColumns columns, BaseImplResultSet implResultSet)
		throws SQLException
   {
      BaseResultSet crs = null;
      
      try
      {
			// The failover choice follows the statement's connection; a null statement or
			// connection is caught here and gives null.
			if (statement.connection.failoverMode==0)
			{
				crs = (BaseResultSet) Class.forName(baseResultSet40ClassName).newInstance();
			}
			else
			{
				crs = (BaseResultSet) Class.forName(baseResultSet40ForFailoverClassName).newInstance();
			}
      }
      catch(Exception e)
      {
      }					
      
      if (crs != null)
			crs.init(statement, columns, implResultSet);
      
      return crs;
   }

   public BaseResultSetMetaData createResultSetMetaData(Object source, BaseExceptions exceptions)
   {
      BaseResultSetMetaData rsmd = null;
      
      try
      {
         rsmd = (BaseResultSetMetaData) Class.forName(baseResultSetMetaData40ClassName).newInstance();
			// init inside the try: source and exceptions are handed over, and any failure leaves
			// the object as init left it.
			rsmd.init(source, exceptions);
      }
      catch(Exception e)
      {
      }					
      
      return rsmd;
   }
		
   public BaseStatement createStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency)
	throws SQLException
   {
      BaseStatement s = null;
      
      try
      {
			// Same failoverMode rule and null handling as createPreparedStatement.
			if (connection.failoverMode==0)
			{
				s = (BaseStatement) Class.forName(baseStatement40ClassName).newInstance();
			}
			else
			{
				s = (BaseStatement) Class.forName(baseStatement40ForFailoverClassName).newInstance();
			}
      }
      catch(Exception e)
      {
      }					
      
      if (s != null)
			s.init(connection, resultSetType, resultSetConcurrency);
      
      return s;
   }
		
   /**
    * The wrapper creators from here down call init inside the try, apart from
    * createPooledConnection; the result set wrappers additionally rethrow SQLException.
    */
   public BaseCallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper connectionWrapper
			, java.sql.CallableStatement callableStatement)
   {
      BaseCallableStatementWrapper bcsw = null;
      
      try
      {
         bcsw = (BaseCallableStatementWrapper) Class.forName(baseCallableStatementWrapper40ClassName).newInstance();
			bcsw.init(connectionWrapper, callableStatement);
      }
      catch(Exception e)
      {
      }					
      
      return bcsw;
   }
		
   public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection pooledConnection, BaseExceptions exceptions)
   {
      BaseConnectionWrapper bcw = null;
      
      try
      {
         bcw = (BaseConnectionWrapper) Class.forName(baseConnectionWrapper40ClassName).newInstance();
			bcw.init(pooledConnection, exceptions);
      }
      catch(Exception e)
      {
      }					
      
      return bcw;
   }
		
   public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(java.sql.DatabaseMetaData databaseMetaData, BaseConnectionWrapper connectionWrapper)
   {
      BaseDatabaseMetaDataWrapper dbmdw = null;
      
      try
      {
         dbmdw = (BaseDatabaseMetaDataWrapper) Class.forName(baseDatabaseMetaDataWrapper40ClassName).newInstance();
			dbmdw.init(databaseMetaData, connectionWrapper);
      }
      catch(Exception e)
      {
      }					
      
      return dbmdw;
   }

   /**
    * init runs after the try, so an unchecked exception from it reaches the caller instead of
    * being swallowed.
    */
   public BasePooledConnection createPooledConnection(BaseConnection connection)
   {
      BasePooledConnection pc = null;
      
      try
      {
         pc = (BasePooledConnection) Class.forName(basePooledConnection40ClassName).newInstance();
      }
      catch(Exception e)
      {
      }					
      
      if (pc != null)
         pc.init(connection);
      return pc;
   }
		
   public BasePreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper connectionWrapper, java.sql.PreparedStatement PreparedStatement)
   {
      BasePreparedStatementWrapper psw = null;
      
      try
      {
         psw = (BasePreparedStatementWrapper) Class.forName(basePreparedStatementWrapper40ClassName).newInstance();
			psw.init(connectionWrapper, PreparedStatement);
      }
      catch(Exception e)
      {
      }					
      
      return psw;
   }

   public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper statementWrapper, java.sql.ResultSet resultSet, BaseConnectionWrapper connectionWrapper)
   throws SQLException
   {
      BaseResultSetWrapper rsw = null;
      
      try
      {
         rsw = (BaseResultSetWrapper) Class.forName(baseResultSetWrapper40ClassName).newInstance();
			rsw.init(statementWrapper, resultSet, connectionWrapper);
      }
      catch(SQLException e)
      {
         throw e;
      }
      catch(Exception e)
      {
      }					
      
      return rsw;
   }

   public BaseResultSetWrapper createResultSetWrapper(ResultSet resultSet, BaseConnectionWrapper connectionWrapper)
   throws SQLException
   {
      BaseResultSetWrapper rsw = null;
      
      try
      {
         rsw = (BaseResultSetWrapper) Class.forName(baseResultSetWrapper40ClassName).newInstance();
			// Same handling as the overload above, without a statement wrapper.
			rsw.init(resultSet, connectionWrapper);
      }
      catch(SQLException e)
      {
         throw e;
      }
      catch(Exception e)
      {
      }					
      
      return rsw;
   }

   public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper connectionWrapper, java.sql.Statement statement)
   {
      BaseStatementWrapper osw = null;
      
      try
      {
         osw = (BaseStatementWrapper) Class.forName(baseStatementWrapper40ClassName).newInstance();
			osw.init(connectionWrapper, statement);
      }
      catch(Exception e)
      {
      }					
      
      return osw;
   }

	/**
	 * Null if the generator class cannot be created; otherwise init runs after the try and its
	 * SQLException propagates.
	 */
	public BaseExceptions createExceptionsGenerator(String localeLanguage)
	throws SQLException
   {
      BaseExceptions e = null;
      
      try
      {
         e = (BaseExceptions) Class.forName(baseExceptions40ClassName).newInstance();
      }
      catch(Exception e1)
      {
      }					
      
      if (e != null)
			e.init(localeLanguage);

		return e;
	}

	public BaseExceptions createExceptionsGenerator(BaseMessages baseMessages, boolean isServerside) throws SQLException
   {
      BaseExceptions e = null;
      
      try
      {
         e = (BaseExceptions) Class.forName(baseExceptions40ClassName).newInstance();
      }
      catch(Exception e1)
      {
      }					
      
      // As in the locale overload, init runs after the try, so its exceptions reach the caller.
      if (e != null)
         e.init(baseMessages, isServerside);
      return e;
   }
}
