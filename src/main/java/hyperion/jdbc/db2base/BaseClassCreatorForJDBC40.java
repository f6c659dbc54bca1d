/*
 * Builds the JDBC 4.0 editions of the driver's connection, statement, result set, metadata,
 * pooling and wrapper objects. Each method loads an implementation class by its fully qualified
 * name, creates it through its no-argument constructor and then passes the creation arguments to
 * its init method. Because the classes are named only as strings, nothing here links to them until
 * a method runs. Each factory method catches any exception from loading, instantiating or casting
 * and returns null in that case. Creation of statements, prepared statements and result sets picks
 * a failover class when the connection's failoverMode is nonzero.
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
 * BaseClassUtility's static initializer selects this creator when the JVM reports version 1.6 or
 * later.
 */
public class BaseClassCreatorForJDBC40 implements BaseClassCreator
{
	private static String footprint = "$Revision:   1.8.1.0  $";
  /**
   * Each name must denote a class with an accessible no-argument constructor that is assignable to
   * the type its factory method casts to; otherwise that method returns null.
   */
  static String baseStatementWrapper40ClassName = "hyperion.jdbcx.db2base.BaseStatementWrapper40"; 
	static String baseCallableStatement40ClassName = "hyperion.jdbc.db2base.BaseCallableStatement40";
  static String baseCallableStatementPoolable40ClassName = "hyperion.jdbc.db2base.BaseCallableStatementPoolable40";
  static String baseCallbleStatement40ClassName = "hyperion.jdbc.db2base.BaseCallbleStatement40";
  static String baseConnection40ClassName = "hyperion.jdbc.db2base.BaseConnection40";
  static String baseDatabaseMetaData40ClassName = "hyperion.jdbc.db2base.BaseDatabaseMetaData40";
  static String baseParameterMetaData40ClassName = "hyperion.jdbc.db2base.BaseParameterMetaData40";
  static String basePreparedStatement40ClassName = "hyperion.jdbc.db2base.BasePreparedStatement40";
  static String baseXaConnection40ClassName = "hyperion.jdbcx.db2base.BaseXAConnection40";
  static String basePreparedStatementWrapper40ClassName = "hyperion.jdbcx.db2base.BasePreparedStatementWrapper40";
  static String baseResultSetWrapper40ClassName = "hyperion.jdbcx.db2base.BaseResultSetWrapper40";
  static String basePooledConnection40ClassName = "hyperion.jdbcx.db2base.BasePooledConnection40";
  static String baseDatabaseMetaDataWrapper40ClassName = "hyperion.jdbcx.db2base.BaseDatabaseMetaDataWrapper40";
  static String baseConnectionWrapper40ClassName = "hyperion.jdbcx.db2base.BaseConnectionWrapper40";
  static String baseCallableStatementWrapper40ClassName ="hyperion.jdbcx.db2base.BaseCallableStatementWrapper40";
  static String baseStatement40ClassName = "hyperion.jdbc.db2base.BaseStatement40";
  static String baseResultSetMetaData40ClassName = "hyperion.jdbc.db2base.BaseResultSetMetaData40";
  static String baseResultSet40ClassName = "hyperion.jdbc.db2base.BaseResultSet40";
  static String basePreparedStatementPoolable40ClassName = "hyperion.jdbc.db2base.BasePreparedStatementPoolable40";
  static String baseExceptions40ClassName = "hyperion.jdbc.db2base.BaseExceptions40";
  /**
   * These three ForFailover names replace the plain statement, prepared statement and result set
   * names when the connection's failoverMode is nonzero.
   */
  static String baseStatement40ForFailoverClassName = "hyperion.jdbc.db2base.BaseStatement40ForFailover";
  static String basePreparedStatement40ForFailoverClassName = "hyperion.jdbc.db2base.BasePreparedStatement40ForFailover";
  static String baseResultSet40ForFailoverClassName = "hyperion.jdbc.db2base.BaseResultSet40ForFailover";

	public BaseConnection createConnection()
	{
		BaseConnection c = null;
		try
		{
		  // No init follows here; the caller fills in the fields, as
		  // BaseClassUtility.getConnection does with implConnection and driverName.
		  c = (BaseConnection)Class.forName(baseConnection40ClassName).newInstance();
		}
		catch (Exception e)
		{
		}
		return c;
	}
  
  public BaseXAConnection createXaConnection(BaseXADataSource xads, BaseConnection c) throws SQLException
  {
  	BaseXAConnection xac = null;
  	try
  	{
			xac = (BaseXAConnection)Class.forName(baseXaConnection40ClassName).newInstance();
		}
		catch (Exception e)
		{
		}
    // init runs outside the try, so an SQLException it throws reaches the caller, while a load
    // failure only yields null and init is skipped.
    if(xac != null)
      xac.init(xads, c);
  	return xac;
  }
  
  public BaseCallableStatement createCallableStatement(BaseConnection c, String sql, int type, int concurrency) throws SQLException
  {
  	BaseCallableStatement cs = null;
  	try
  	{
			cs = (BaseCallableStatement)Class.forName(baseCallableStatement40ClassName).newInstance();
		}
		catch (Exception e)
		{
		}
    // Callable statements have no failover class, so failoverMode is not consulted here.
    if(cs != null)
      cs.init(c, sql, type, concurrency);
  	return cs;
  }
  
  public BaseCallableStatementPoolable createCallableStatementPoolable(BaseCallableStatement cs, BaseStatementPool sp)
  {
  	BaseCallableStatementPoolable csp = null;
  	try
  	{
			csp = (BaseCallableStatementPoolable)Class.forName(baseCallableStatementPoolable40ClassName).newInstance();
		}
		catch (Exception e)
		{
		}
    if(csp != null)
  	  csp.init(cs, sp);
  	return csp;
  }
  
  public BaseCallbleStatement createCallbleStatement(Connection con)
  {
  	BaseCallbleStatement cs = null;
  	try
  	{
			cs = (BaseCallbleStatement)Class.forName(baseCallbleStatement40ClassName).newInstance();
			// init sits inside the try, so any exception it throws is discarded and the instance
			// that was already created is still returned.
			cs.init(con);
		}
		catch (Exception e)
		{
		}
  	return cs;
  }
  
  public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection c, BaseImplDatabaseMetaData implDmd) throws SQLException
  {
  	BaseDatabaseMetaData dmd = null;
  	try
  	{
  		dmd = (BaseDatabaseMetaData)Class.forName(baseDatabaseMetaData40ClassName).newInstance();
  	}
  	catch (Exception e)
  	{
  	}
    if (dmd != null)
      dmd.init(c, implDmd);
  	return dmd;
  }
  
  public BaseParameterMetaData createParameterMetaData(BaseParameters paramSet)
  {
  	BaseParameterMetaData pmd = null;
  	try
  	{
  		pmd = (BaseParameterMetaData)Class.forName(baseParameterMetaData40ClassName).newInstance();
      // As with the other in-try init calls, a failure here still returns the instance that was
      // created.
      pmd.init(paramSet);
  	}
  	catch (Exception e)
  	{
  	}
  	return pmd;
  }
  
  public BasePreparedStatement createPreparedStatement(BaseConnection c, String sql, int type, 
    int concurrency, boolean rowsetVersion, BaseColumns columns, String[] columnNames) throws SQLException
  {
  	BasePreparedStatement ps = null;
    try 
    {
      // failoverMode 0 selects BasePreparedStatement40, and any other value, such as 1, selects
      // the ForFailover class. The check sits inside the try, so a null connection's
      // NullPointerException is caught and null is returned without calling init.
      if(c.failoverMode == 0)
      {
  	    ps = (BasePreparedStatement)Class.forName(basePreparedStatement40ClassName).newInstance();
      }
      else
      {
  	    ps = (BasePreparedStatement)Class.forName(basePreparedStatement40ForFailoverClassName).newInstance();
      }
    }
    catch (Exception e)
    {
    }
    if (ps != null)
        ps.init(c, sql, type, concurrency, rowsetVersion, columns, columnNames);
  	return ps;
  }
  
  public BasePreparedStatementPoolable createPreparedStatementPoolable(BasePreparedStatement ps, BaseStatementPool sp)
  {
  	BasePreparedStatementPoolable psp = null;
    try 
    {
  	  psp = (BasePreparedStatementPoolable)Class.forName(basePreparedStatementPoolable40ClassName).newInstance();
      // An exception from init is discarded here, and the created instance is returned anyway.
      psp.init(ps, sp);
    }
    catch (Exception e)
    {
        
    }
  	return psp;
  }
  
  public BaseResultSet createResultSet(BaseStatement s, BaseColumns columns, BaseImplResultSet implrs) throws SQLException
  {
  	BaseResultSet rs = null;
    try 
    {
      // The mode is read from the statement's connection, so a result set follows the failover
      // setting of the connection that made its statement.
      if (s.connection.failoverMode == 0)
      {
        rs = (BaseResultSet)Class.forName(baseResultSet40ClassName).newInstance();
      }
      else
      {
        rs = (BaseResultSet)Class.forName(baseResultSet40ForFailoverClassName).newInstance();
      }
    }
    catch (Exception e)
    {
    }
    if (rs != null)
    {
       rs.init(s, columns, implrs);
    }
    return rs;
  }
  
  public BaseResultSetMetaData createResultSetMetaData(Object statement, BaseExceptions ex)
  {
  	BaseResultSetMetaData rsmd = null;
    try 
    {
      rsmd = (BaseResultSetMetaData)Class.forName(baseResultSetMetaData40ClassName).newInstance();
      // statement is passed through untyped as Object; init receives it unchanged.
      rsmd.init(statement, ex);
    }
    catch (Exception e)
    {
    }
  	return rsmd;
  }
  
  public BaseStatement createStatement(BaseConnection c, int type, int concurrency) throws SQLException
  {
  	BaseStatement s = null;
    try
    {
      // Same selection as createPreparedStatement: 0 gives BaseStatement40, and any other value
      // gives the failover class.
      if (c.failoverMode == 0)
      {
	      s = (BaseStatement)Class.forName(baseStatement40ClassName).newInstance();
      }
      else
      {
	      s = (BaseStatement)Class.forName(baseStatement40ForFailoverClassName).newInstance();
      }
    }
    catch (Exception e)
    {
    }
    if (s != null)
      s.init(c, type, concurrency);
  	return s;
  }
  public BaseCallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper con, CallableStatement stmt)
  {
  	BaseCallableStatementWrapper csw = null;
  	try
  	{
			csw = (BaseCallableStatementWrapper)Class.forName(baseCallableStatementWrapper40ClassName).newInstance();
      // Each wrapper factory calls init inside the try, so failures in init go unreported and the
      // created wrapper is returned.
      csw.init(con, stmt);
		}
		catch (Exception e)
		{
		}
		return csw;
  }
  
  public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection pc, BaseExceptions ex)
  {
  	BaseConnectionWrapper bdmw = null;
  	try
  	{
			bdmw = (BaseConnectionWrapper)Class.forName(baseConnectionWrapper40ClassName).newInstance();
      bdmw.init(pc, ex);
		}
		catch (Exception e)
		{
		}
		return bdmw;
  }
  
  public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper con)
  {
  	BaseDatabaseMetaDataWrapper dmdw = null;
  	try
  	{
			dmdw = (BaseDatabaseMetaDataWrapper)Class.forName(baseDatabaseMetaDataWrapper40ClassName).newInstance();
      dmdw.init(dmd, con);
		}
		catch (Exception e)
		{
		}
		return dmdw;
  }
  
  public BasePooledConnection createPooledConnection(BaseConnection bc)
  {
  	BasePooledConnection pc = null;
  	try
  	{
			pc = (BasePooledConnection)Class.forName(basePooledConnection40ClassName).newInstance();
		}
		catch (Exception e)
		{
		}
    if (pc != null)
      pc.init(bc);
		return pc;
  }
  
  public BasePreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper con,
  	PreparedStatement stmt)
  {
  	BasePreparedStatementWrapper psw = null;
  	try
  	{
			psw = (BasePreparedStatementWrapper)Class.forName(basePreparedStatementWrapper40ClassName).newInstance();
      psw.init(con, stmt);
		}
		catch (Exception e)
		{
		}
		return psw;
  }
  
   /**
    * This overload also ties the result set wrapper to a statement wrapper, and its init errors
    * propagate; the two-argument overload below discards them.
    */
   public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper sw, ResultSet res, BaseConnectionWrapper con) throws SQLException
   {
  	BaseResultSetWrapper rsw = null;
  	try
  	{
			rsw = (BaseResultSetWrapper)Class.forName(baseResultSetWrapper40ClassName).newInstance();
		}
		catch (Exception e)
		{
		}
    if (rsw != null)
      rsw.init(sw, res, con);
		return rsw;
  }
  
  public BaseResultSetWrapper createResultSetWrapper(ResultSet res, BaseConnectionWrapper con) throws SQLException
  {
  	BaseResultSetWrapper rsw = null;
    try
    {
      rsw = (BaseResultSetWrapper)Class.forName(baseResultSetWrapper40ClassName).newInstance();
      // Unlike the three-argument overload, an exception from init is swallowed here.
      rsw.init(res, con);
    }
    catch (Exception e)
    {
    }
    return rsw;
  }

  public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper con, Statement stmt)
  {
  	BaseStatementWrapper sw = null;
  	try
  	{
			sw = (BaseStatementWrapper)Class.forName(baseStatementWrapper40ClassName).newInstance();
      sw.init(con, stmt);
		}
		catch (Exception e)
		{
		}
		return sw;
  }
  
  /**
   * Both exception-generator overloads load the same class and differ only in which init overload
   * they call.
   */
  public BaseExceptions createExceptionsGenerator(String us) throws SQLException
  {
  	BaseExceptions ex = null;
    try
    {
      ex = (BaseExceptions)Class.forName(baseExceptions40ClassName).newInstance();
    }
    catch (Exception e)
    {
    }
    if (ex != null)
      ex.init(us);
    return ex;
  }
  
   /**
    * As in the String overload, an SQLException thrown by init reaches the caller.
    */
   public BaseExceptions createExceptionsGenerator(BaseMessages msgs, boolean verbose) throws SQLException
   {
  	BaseExceptions ex = null;
    try
    {
      ex = (BaseExceptions)Class.forName(baseExceptions40ClassName).newInstance();
    }
    catch (Exception e)
    {
    }
    if (ex != null)
      ex.init(msgs, verbose);
    return ex;
  }
  
}
