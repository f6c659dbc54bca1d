/*
 * Builds every driver object through reflection: each factory method loads the class named in one
 * of the static strings, creates it with its no-argument constructor and then calls init with the
 * arguments a constructor would otherwise take. Failures to load, instantiate or cast are caught
 * and give a null result. The methods differ in where init runs. If init runs after the try,
 * behind a null check, its exceptions reach the caller; if it runs inside the try, they are
 * swallowed and the partly initialized instance is still returned. Statements, prepared statements
 * and result sets switch to failover classes when the connection's failoverMode is not 0.
 */
package hyperion.jdbc.mysqlbase;

import hyperion.jdbcx.mysqlbase.BaseCallableStatementWrapper;
import hyperion.jdbcx.mysqlbase.BaseConnectionWrapper;
import hyperion.jdbcx.mysqlbase.BaseDatabaseMetaDataWrapper;
import hyperion.jdbcx.mysqlbase.BasePooledConnection;
import hyperion.jdbcx.mysqlbase.BasePreparedStatementWrapper;
import hyperion.jdbcx.mysqlbase.BaseResultSetWrapper;
import hyperion.jdbcx.mysqlbase.BaseStatementWrapper;
import hyperion.jdbcx.mysqlbase.BaseXAConnection;
import hyperion.jdbcx.mysqlbase.BaseXADataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class BaseClassCreatorForJDBC40 implements BaseClassCreator {
  private static String footprint = "$Revision:   1.8.1.0  $";
  /**
   * Fully qualified names handed to Class.forName. A misspelt or absent class is not caught at
   * compile time and only shows up as a null result from the matching factory.
   */
  static String baseStatementWrapper40ClassName =
      "hyperion.jdbcx.mysqlbase.BaseStatementWrapper40";
  
  static String baseCallableStatement40ClassName =
      "hyperion.jdbc.mysqlbase.BaseCallableStatement40";
  static String baseCallableStatementPoolable40ClassName =
      "hyperion.jdbc.mysqlbase.BaseCallableStatementPoolable40";
  static String baseCallbleStatement40ClassName =
      "hyperion.jdbc.mysqlbase.BaseCallbleStatement40";
  static String baseConnection40ClassName =
      "hyperion.jdbc.mysqlbase.BaseConnection40";
  static String baseDatabaseMetaData40ClassName =
      "hyperion.jdbc.mysqlbase.BaseDatabaseMetaData40";
  static String baseParameterMetaData40ClassName =
      "hyperion.jdbc.mysqlbase.BaseParameterMetaData40";
  static String basePreparedStatement40ClassName =
      "hyperion.jdbc.mysqlbase.BasePreparedStatement40";
  static String baseXaConnection40ClassName =
      "hyperion.jdbcx.mysqlbase.BaseXAConnection40";
  
  static String basePreparedStatementWrapper40ClassName =
      "hyperion.jdbcx.mysqlbase.BasePreparedStatementWrapper40";
  static String baseResultSetWrapper40ClassName =
      "hyperion.jdbcx.mysqlbase.BaseResultSetWrapper40";
  static String basePooledConnection40ClassName =
      "hyperion.jdbcx.mysqlbase.BasePooledConnection40";
  static String baseDatabaseMetaDataWrapper40ClassName =
      "hyperion.jdbcx.mysqlbase.BaseDatabaseMetaDataWrapper40";
  static String baseConnectionWrapper40ClassName =
      "hyperion.jdbcx.mysqlbase.BaseConnectionWrapper40";
  static String baseCallableStatementWrapper40ClassName =
      "hyperion.jdbcx.mysqlbase.BaseCallableStatementWrapper40";
  
  static String baseStatement40ClassName =
      "hyperion.jdbc.mysqlbase.BaseStatement40";
  static String baseResultSetMetaData40ClassName =
      "hyperion.jdbc.mysqlbase.BaseResultSetMetaData40";
  static String baseResultSet40ClassName =
      "hyperion.jdbc.mysqlbase.BaseResultSet40";
  static String basePreparedStatementPoolable40ClassName =
      "hyperion.jdbc.mysqlbase.BasePreparedStatementPoolable40";
  
  static String baseExceptions40ClassName =
      "hyperion.jdbc.mysqlbase.BaseExceptions40";
  
  /**
   * Failover variants, picked instead of the plain statement, prepared statement and result set
   * classes whenever failoverMode is not 0.
   */
  static String baseStatement40ForFailoverClassName =
      "hyperion.jdbc.mysqlbase.BaseStatement40ForFailover";
  static String basePreparedStatement40ForFailoverClassName =
      "hyperion.jdbc.mysqlbase.BasePreparedStatement40ForFailover";
  static String baseResultSet40ForFailoverClassName =
      "hyperion.jdbc.mysqlbase.BaseResultSet40ForFailover";
  
  public BaseClassCreatorForJDBC40() {
  }

  /**
   * Only this factory calls no init, so the connection comes back bare and the caller fills in its
   * fields, as BaseClassUtility.getConnection does with implConnection and driverName. The result
   * is null if the class cannot be loaded.
   */
  public BaseConnection createConnection() {
    BaseConnection result = null;
    try {
      result =
          (BaseConnection)
              Class.forName(baseConnection40ClassName).newInstance();
    } catch (Exception e) {
    }
    return result;
  }
  
  public BaseXAConnection createXaConnection(BaseXADataSource ds, BaseConnection connection) throws SQLException {
    BaseXAConnection result = null;
    try {
      result =
          (BaseXAConnection)
              Class.forName(baseXaConnection40ClassName)
                  .newInstance();
    } catch (Exception e) {
    }
    // The null check keeps a failed load as a null result instead of a NullPointerException.
    // Because init runs outside the try, an SQLException from it propagates.
    if (result != null)
      result.init(ds, connection);
    return result;
  }
  
  public BaseCallableStatement createCallableStatement(BaseConnection connection,
      String sql,
      int resultSetType,
      int resultSetConcurrency) throws SQLException {
    BaseCallableStatement result = null;
    try {
      result = (BaseCallableStatement) Class.forName
          (baseCallableStatement40ClassName).newInstance();
    } catch (Exception e) {
    }
    // Same pattern: init runs only on a created instance, and its SQLException reaches the caller.
    if (result != null)
      result.init(connection, sql, resultSetType, resultSetConcurrency);
    return result;
  }

  public BaseCallableStatementPoolable createCallableStatementPoolable(BaseCallableStatement csmt,
      BaseStatementPool pool) {
    BaseCallableStatementPoolable result = null;
    try {
      result = (BaseCallableStatementPoolable) Class.forName
          (baseCallableStatementPoolable40ClassName).newInstance();
    } catch (Exception e) {
    }
    // init sits outside the try, so whatever it throws is not swallowed, even though this method
    // declares no checked exception.
    if (result != null)
      result.init(csmt, pool);
    return result;
  }

  public BaseCallbleStatement createCallbleStatement(Connection connection) {
    BaseCallbleStatement result = null;
    try {
      result = (BaseCallbleStatement) Class.forName
          (baseCallbleStatement40ClassName).newInstance();
      // init is inside the try: if it throws, the catch swallows the error and the already
      // assigned instance is returned without a completed init.
      result.init(connection);
    } catch (Exception e) {
    }
    return result;
  }
  public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection,
      BaseImplDatabaseMetaData implSet) throws SQLException {
    BaseDatabaseMetaData result = null;
    try {
      result =
          (BaseDatabaseMetaData)
              Class.forName(baseDatabaseMetaData40ClassName)
                  .newInstance();
    } catch (Exception e) {
    }
    if (result != null) {
      result.init(connection, implSet);
    }
    return result;
  }

  public BaseParameterMetaData createParameterMetaData(BaseParameters parameters) {
    BaseParameterMetaData result = null;
    try {
      result = (BaseParameterMetaData) Class.forName
          (baseParameterMetaData40ClassName).newInstance();
      // As in createCallbleStatement, an exception from init is swallowed and the assigned
      // instance is still returned.
      result.init(parameters);
    } catch (Exception e) {
    }
    return result;
  }

  public BasePreparedStatement createPreparedStatement(BaseConnection connection, String name,
      int resultSetType,
      int resultSetConcurrency, boolean sensitive,
      BaseColumns columns,
      String [] columnNames) throws SQLException {
    BasePreparedStatement result = null;
    try {
      // failoverMode 0 picks BasePreparedStatement40, and any other value, for example 1, picks
      // BasePreparedStatement40ForFailover. A null connection throws NullPointerException inside
      // the try, which is caught, so the method returns null instead of failing.
      if (connection.failoverMode == 0)
        result = (BasePreparedStatement) Class.forName
            (basePreparedStatement40ClassName).newInstance();
      else
        result = (BasePreparedStatement) Class.forName
            (basePreparedStatement40ForFailoverClassName).newInstance();
    } catch (Exception e) {
    }
    // The column set and column names go to init unchanged, and its SQLException reaches the
    // caller.
    if (result != null)
      result.init(connection, name, resultSetType, resultSetConcurrency,
          sensitive, columns, columnNames);
    return result;
  }

  public BasePreparedStatementPoolable createPreparedStatementPoolable(BasePreparedStatement pmt,
      BaseStatementPool pool) {
    BasePreparedStatementPoolable result = null;
    try {
      result =
          (BasePreparedStatementPoolable)
              Class.forName(basePreparedStatementPoolable40ClassName)
                  .newInstance();
      result.init(pmt, pool);
    } catch (Exception e) {
    }
    return result;
  }
  public BaseResultSet createResultSet(BaseStatement statement, BaseColumns columns,
      BaseImplResultSet binaryRS) throws SQLException {
    BaseResultSet result = null;
    try {
      // The failover choice reads the mode through statement.connection. A null statement or
      // connection ends in the catch and gives a null result.
      if (statement.connection.failoverMode == 0)
        result = (BaseResultSet) Class.forName
            (baseResultSet40ClassName).newInstance();
      else
        result = (BaseResultSet) Class.forName
            (baseResultSet40ForFailoverClassName).newInstance();
    } catch (Exception e) {
    }
    // Unlike most wrapper factories, init failures here reach the caller.
    if (result != null)
      result.init(statement, columns, binaryRS);
    return result;
  }
  public BaseResultSetMetaData createResultSetMetaData(Object stmt, BaseExceptions exceptions) {
    BaseResultSetMetaData result = null;
    try {
      result = (BaseResultSetMetaData) Class.forName
          (baseResultSetMetaData40ClassName).newInstance();
      // init runs inside the try, so its failures are swallowed and the instance is returned
      // anyway.
      result.init(stmt, exceptions);
    } catch (Exception e) {
    }
    return result;
  }
  public BaseStatement createStatement(BaseConnection connection, int rsType, int rsConcurency) throws SQLException {
    BaseStatement result = null;
    try {
      // Same choice as in createPreparedStatement: mode 0 gives BaseStatement40, and anything else
      // gives BaseStatement40ForFailover.
      if (connection.failoverMode == 0)
        result = (BaseStatement) Class.forName
        (baseStatement40ClassName).newInstance();
      else
        result = (BaseStatement) Class.forName
        (baseStatement40ForFailoverClassName).newInstance();
    } catch (Exception e) {
    }
    
    if (result != null)
      result.init(connection, rsType, rsConcurency);
    return result;
  }
  public BaseCallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper base,
      CallableStatement cable) {
    BaseCallableStatementWrapper result = null;
    try {
      result = (BaseCallableStatementWrapper) Class.forName
          (baseCallableStatementWrapper40ClassName).newInstance();
      // The callable, prepared and plain statement wrapper, connection wrapper and metadata
      // wrapper factories all call init inside the try, so none of them reports an init error.
      result.init(base, cable);
    } catch (Exception e) {
    }
    return result;
  }
  public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection porConnection, BaseExceptions exceptions) {
    BaseConnectionWrapper result = null;
    try {
      result =
          (BaseConnectionWrapper)
              Class.forName(baseConnectionWrapper40ClassName)
                  .newInstance();
      result.init(porConnection, exceptions);
    } catch (Exception e) {
    }
    return result;
  }
  public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData meta,
      BaseConnectionWrapper waConnection) {
    BaseDatabaseMetaDataWrapper result = null;
    try {
      result = (BaseDatabaseMetaDataWrapper) Class.forName
          (baseDatabaseMetaDataWrapper40ClassName).newInstance();
      result.init(meta, waConnection);
    } catch (Exception e) {
    }
    return result;
  }
  public BasePooledConnection createPooledConnection(BaseConnection connection) {
    BasePooledConnection result = null;
    try {
      result =
          (BasePooledConnection)
              Class.forName(basePooledConnection40ClassName)
                  .newInstance();
    } catch (Exception e) {
    }
    if (result != null) {
      // Unlike the wrapper factories around it, this one runs init outside the try, so what init
      // throws reaches the caller.
      result.init(connection);
    }
    return result;
  }
  public BasePreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper waConnection,
      PreparedStatement pstmt) {
    BasePreparedStatementWrapper result = null;
    try {
      result = (BasePreparedStatementWrapper) Class.forName
          (basePreparedStatementWrapper40ClassName).newInstance();
      result.init(waConnection, pstmt);
    } catch (Exception e) {
    }
    return result;
  }
  /**
   * Both result-set wrapper overloads load the same class and differ only in the init overload
   * called; this one also passes the statement wrapper.
   */
  public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper waStatement, ResultSet rSet,
      BaseConnectionWrapper waConnection) throws SQLException {
    BaseResultSetWrapper result = null;
    try {
      result = (BaseResultSetWrapper) Class.forName
          (baseResultSetWrapper40ClassName).newInstance();
    } catch (Exception e) {
    }
    if (result != null)
      result.init(waStatement, rSet, waConnection);
    return result;
  }
  public BaseResultSetWrapper createResultSetWrapper(ResultSet rSet, BaseConnectionWrapper waConnection)
      throws SQLException {
    BaseResultSetWrapper result = null;
    try {
      result = (BaseResultSetWrapper) Class.forName
          (baseResultSetWrapper40ClassName).newInstance();
    } catch (Exception e) {
    }
    if (result != null)
      result.init(rSet, waConnection);
    return result;
  }
  public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper waConnection, Statement stmt) {
    BaseStatementWrapper result = null;
    try {
      result = (BaseStatementWrapper) Class.forName
          (baseStatementWrapper40ClassName).newInstance();
      result.init(waConnection, stmt);
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Both exception-generator factories load BaseExceptions40 and differ only in the init overload;
   * here init receives just the driver name.
   */
  public BaseExceptions createExceptionsGenerator(String driverName)
      throws SQLException {
    BaseExceptions result = null;
    try {
      result =
          (BaseExceptions)
              Class.forName(baseExceptions40ClassName).newInstance();
    } catch (Exception e) {
    }
    if (result != null)
      result.init(driverName);
    return result;
  }

  /**
   * init runs after the try here, so an SQLException from it reaches the caller.
   */
  public BaseExceptions createExceptionsGenerator(BaseMessages ems,
      boolean visibleToUser) throws SQLException {
    BaseExceptions result = null;
    try {
      result =
          (BaseExceptions)
              Class.forName(baseExceptions40ClassName)
                  .newInstance();
    } catch (Exception e) {
    }
    if (result != null) {
      result.init(ems, visibleToUser);
    }
    return result;
  }

}
