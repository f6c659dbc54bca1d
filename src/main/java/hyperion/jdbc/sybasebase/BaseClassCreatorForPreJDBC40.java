/*
 * Implements the same creation methods as the reflective JDBC 4.0 creator by calling the base
 * classes' constructors directly, passing each argument straight to the constructor instead of an
 * init call. Nothing is caught here: any exception a constructor throws reaches the caller, and no
 * method returns null because new either yields an object or throws. Statement, prepared statement
 * and result set creation choose the failover subclass when failoverMode is nonzero, as the other
 * creator does. BaseClassUtility selects this creator when the reported JVM version is below 1.6.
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

public class BaseClassCreatorForPreJDBC40 implements BaseClassCreator
{
   private static String footprint="$Revision:   1.5.1.0  $";

   public BaseCallableStatement createCallableStatement(BaseConnection connection, String sql
        , int resultSetType, int resultSetConcurrency) throws SQLException
   {
		// The constructor's SQLException propagates through the declared throws clause.
		return new BaseCallableStatement(connection, sql, resultSetType, resultSetConcurrency);
   }
		
   public BaseCallableStatementPoolable createCallableStatementPoolable(BaseCallableStatement callableStatement, BaseStatementPool pool)
   {
		return new BaseCallableStatementPoolable(callableStatement, pool);
   }
	
   public BaseCallbleStatement createCallbleStatement(Connection connection)
   {
		return new BaseCallbleStatement(connection);
   }
	
   public BaseConnection createConnection()
   {
		// Bare connection; BaseClassUtility.getConnection fills in implConnection and driverName
		// after this returns.
		return new BaseConnection();
   }

   public BaseXAConnection createXaConnection(BaseXADataSource dataSource, BaseConnection connection)
		throws SQLException
   {
		return new BaseXAConnection(dataSource, connection);
   }
		
   public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection, BaseImplDatabaseMetaData implDatabaseMetaData)
		throws SQLException
   {
		return new BaseDatabaseMetaData(connection, implDatabaseMetaData);
   }

   public BaseParameterMetaData createParameterMetaData(BaseParameters p)
   {
		return new BaseParameterMetaData(p);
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
		// A failoverMode of zero selects BasePreparedStatement, any other value
		// BasePreparedStatementForFailover with identical arguments; a null connection throws
		// NullPointerException here, whereas the reflective creator returns null.
		if (connection.failoverMode==0)
			return new BasePreparedStatement(connection, sql, resultSetType, resultSetConcurrency, perservePES, columns, columnNames);
		else
			return new BasePreparedStatementForFailover(connection, sql, resultSetType, resultSetConcurrency, perservePES, columns, columnNames);
   }
		
   public BasePreparedStatementPoolable createPreparedStatementPoolable(BasePreparedStatement preparedStatement, BaseStatementPool pool)
   {
		return new BasePreparedStatementPoolable(preparedStatement, pool);
   }
		
   public BaseResultSet createResultSet(BaseStatement statement, BaseColumns columns, BaseImplResultSet implResultSet)
	throws SQLException
   {
		// The failover choice comes from the statement's connection, so both statement and its
		// connection must be non-null.
		if (statement.connection.failoverMode==0)
			return new BaseResultSet(statement, columns, implResultSet);
		else
			return new BaseResultSetForFailover(statement, columns, implResultSet);
   }

   public BaseResultSetMetaData createResultSetMetaData(Object source, BaseExceptions exceptions)
   {
		return new BaseResultSetMetaData(source, exceptions);
   }
		
   public BaseStatement createStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency)
	throws SQLException
   {
		// Same failoverMode rule as createPreparedStatement.
		if (connection.failoverMode==0)
			return new BaseStatement(connection, resultSetType, resultSetConcurrency);
		else
			return new BaseStatementForFailover(connection, resultSetType, resultSetConcurrency);
   }
		
   public BaseCallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper connectionWrapper
			, java.sql.CallableStatement callableStatement)
   {
		// Wrapper creators have no failover variant; each passes its arguments unchanged to the
		// matching constructor.
		return new BaseCallableStatementWrapper(connectionWrapper, callableStatement);
   }
		
   public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection pooledConnection, BaseExceptions exceptions)
   {
		return new BaseConnectionWrapper(pooledConnection, exceptions);
   }
		
   public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(java.sql.DatabaseMetaData databaseMetaData, BaseConnectionWrapper connectionWrapper)
   {
		return new BaseDatabaseMetaDataWrapper(databaseMetaData, connectionWrapper);
   }

   public BasePooledConnection createPooledConnection(BaseConnection connection)
   {
		return new BasePooledConnection(connection);
   }
		
   public BasePreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper connectionWrapper, java.sql.PreparedStatement PreparedStatement)
   {
		return new BasePreparedStatementWrapper(connectionWrapper, PreparedStatement);
   }

   public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper statementWrapper, java.sql.ResultSet resultSet, BaseConnectionWrapper connectionWrapper)
   throws SQLException
   {
		// Two overloads build result set wrappers with or without a statement wrapper; constructor
		// SQLExceptions propagate.
		return new BaseResultSetWrapper(statementWrapper, resultSet, connectionWrapper);
   }

   public BaseResultSetWrapper createResultSetWrapper(ResultSet resultSet, BaseConnectionWrapper connectionWrapper)
   throws SQLException
   {
		return new BaseResultSetWrapper(resultSet, connectionWrapper);
   }

   public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper connectionWrapper, java.sql.Statement statement)
   {
		return new BaseStatementWrapper(connectionWrapper, statement);
   }


	public BaseExceptions createExceptionsGenerator(String localeLanguage)
	throws SQLException
   {
		// Exception generators are built either from a locale language or from a message set plus
		// a server-side flag.
		return new BaseExceptions(localeLanguage);
   }


	public BaseExceptions createExceptionsGenerator(BaseMessages sybaseBaseMessages, boolean isServerside)
	throws SQLException
   {
		return new BaseExceptions(sybaseBaseMessages, isServerside);
   }
}
