/*
 * Builds the same set of driver objects as the JDBC 4.0 creator, but it calls the base classes'
 * constructors directly with the creation arguments instead of loading classes by name and calling
 * init. Nothing is caught, so any exception a constructor throws, whether a checked SQLException
 * or a runtime one, goes straight to the caller, and null is never returned. Failover selection
 * matches the 4.0 creator: statement, prepared statement and result set creation use the
 * ForFailover subclass when failoverMode is nonzero.
 */
package hyperion.jdbc.db2base;

import hyperion.jdbcx.db2base.BaseCallableStatementWrapper;
import hyperion.jdbcx.db2base.BaseConnectionWrapper;
import hyperion.jdbcx.db2base.BaseDatabaseMetaDataWrapper;
import hyperion.jdbcx.db2base.BasePooledConnection;
import hyperion.jdbcx.db2base.BasePreparedStatementWrapper;
import hyperion.jdbcx.db2base.BaseResultSetWrapper;
import hyperion.jdbcx.db2base.BaseStatementWrapper;
import hyperion.jdbcx.db2base.BaseXAConnection;
import hyperion.jdbcx.db2base.BaseXADataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * BaseClassUtility selects this creator when the JVM reports a version below 1.6.
 */
public class BaseClassCreatorForPreJDBC40 implements BaseClassCreator
{
	private static String footprint = "$Revision:   1.5.1.0  $";

	public BaseConnection createConnection()
	{
		// Returns a bare connection; BaseClassUtility.getConnection sets its implConnection and
		// driverName afterwards.
		return new BaseConnection();
	}
  
  public BaseXAConnection createXaConnection(BaseXADataSource xads, BaseConnection c) throws SQLException
  {
  	return new BaseXAConnection(xads, c);
  }
  
  public BaseCallableStatement createCallableStatement(BaseConnection c, String sql, int type, int concurrency)
  throws SQLException
  {
  	return new BaseCallableStatement(c, sql, type, concurrency);
  }
  
  public BaseCallableStatementPoolable createCallableStatementPoolable(BaseCallableStatement cs, BaseStatementPool sp)
  {
  	return new BaseCallableStatementPoolable(cs, sp);
  }
  
  public BaseCallbleStatement createCallbleStatement(Connection con)
  {
  	return new BaseCallbleStatement(con);
  }
  
  public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection c, BaseImplDatabaseMetaData implDmd)
    throws SQLException
  {
  	return new BaseDatabaseMetaData(c, implDmd);
  }
  
  public BaseParameterMetaData createParameterMetaData(BaseParameters paramSet)
  {
  	return new BaseParameterMetaData(paramSet);
  }
  
  public BasePreparedStatement createPreparedStatement(BaseConnection c, String sql, int type, 
    int concurrency, boolean rowsetVersion, BaseColumns columns, String[] columnNames)
    throws SQLException
  {
    // Here a null connection throws NullPointerException to the caller, whereas the 4.0 creator
    // catches it and returns null.
    if(c.failoverMode == 0)
    {
  	  return new BasePreparedStatement(c, sql, type, concurrency, rowsetVersion, columns, 
       columnNames);
    }
    else
    {
  	  // The ForFailover classes returned by these methods are subtypes of the declared return
  	  // types, as the compiler requires.
  	  return new BasePreparedStatementForFailover(c, sql, type, concurrency, rowsetVersion, 
        columns, columnNames);
    }
  }
  
  public BasePreparedStatementPoolable createPreparedStatementPoolable(BasePreparedStatement ps, BaseStatementPool sp)
  {
  	return new BasePreparedStatementPoolable(ps, sp);
  }
  
   public BaseResultSet createResultSet(BaseStatement s, BaseColumns columns, BaseImplResultSet implrs) throws SQLException
   {
     // The mode comes from the statement's connection, so both s and s.connection must be
     // non-null.
     if(s.connection.failoverMode == 0)
     {
   		return new BaseResultSet(s, columns, implrs);
     }
     else
     {
   		return new BaseResultSetForFailover(s, columns, implrs);
     }
   }
   
   public BaseResultSetMetaData createResultSetMetaData(Object statement, BaseExceptions ex)
  {
  	return new BaseResultSetMetaData(statement, ex);
  }
  
  public BaseStatement createStatement(BaseConnection c, int type, int concurrency) throws SQLException
  {
    if(c.failoverMode == 0)
    {
  	  return new BaseStatement(c, type, concurrency);
    }
    else
    {
      return new BaseStatementForFailover(c, type, concurrency);  
    }
  }
  
  public BaseCallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper con, CallableStatement stmt)
  {
  	return new BaseCallableStatementWrapper(con, stmt);
  }
  
  public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection pc, BaseExceptions ex)
  {
  	return new BaseConnectionWrapper(pc, ex);
  }
  
  public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper con)
  {
  	return new BaseDatabaseMetaDataWrapper(dmd, con);
  }
  
  public BasePooledConnection createPooledConnection(BaseConnection bc)
  {
  	return new BasePooledConnection(bc);
  }
  
  public BasePreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper con,
  	PreparedStatement stmt)
  {
  	return new BasePreparedStatementWrapper(con, stmt);
  }
  
   /**
    * This overload records the owning statement wrapper; the two-argument overload below builds a
    * wrapper from only the result set and connection wrapper.
    */
   public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper sw, ResultSet res, BaseConnectionWrapper con)
    throws SQLException
   {
  	return new BaseResultSetWrapper(sw, res, con);
  }
  
  public BaseResultSetWrapper createResultSetWrapper(ResultSet res, BaseConnectionWrapper con)
    throws SQLException
   {
  	return new BaseResultSetWrapper(res, con);
  }

  public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper con, Statement stmt)
  {
  	return new BaseStatementWrapper(con, stmt);
  }
  
  /**
   * The String overload and the BaseMessages overload with its verbose flag each call the matching
   * BaseExceptions constructor.
   */
  public BaseExceptions createExceptionsGenerator(String us) throws SQLException
  {
    return new BaseExceptions(us);
  }
  
   public BaseExceptions createExceptionsGenerator(BaseMessages msgs, boolean verbose) throws SQLException
   {
    return new BaseExceptions(msgs, verbose);
  }
  
}
