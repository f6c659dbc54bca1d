/*
 * Offers the same factory methods as the reflective JDBC 4.0 creator but builds each object with a
 * direct constructor call, so nothing is loaded by name and no method returns null. Whatever a
 * constructor throws, SQLException included, reaches the caller unchanged. Statements, prepared
 * statements and result sets still switch to failover subclasses when the connection's
 * failoverMode is not 0. BaseClassUtility installs this creator when the JVM version is below 1.6.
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

public class BaseClassCreatorForPreJDBC40 implements BaseClassCreator {
  private static String footprint = "$Revision:   1.5.1.0  $";

  public BaseClassCreatorForPreJDBC40() {
  }

  /**
   * Returns a bare connection; the caller sets implConnection and driverName afterwards, as
   * BaseClassUtility.getConnection does.
   */
  public BaseConnection createConnection() {
    return(new BaseConnection());
  }
  
  /**
   * The constructor takes the data source and connection that the reflective creator passes to
   * init instead.
   */
  public BaseXAConnection createXaConnection(BaseXADataSource ds, BaseConnection connection) throws SQLException {
    return(new BaseXAConnection(ds, connection));
  }
  
  public BaseCallableStatement createCallableStatement(BaseConnection connection,
      String sql,
      int resultSetType,
      int resultSetConcurrency) throws SQLException {
    return(new BaseCallableStatement(connection, sql, resultSetType, resultSetConcurrency));
  }

  public BaseCallableStatementPoolable createCallableStatementPoolable(BaseCallableStatement csmt,
      BaseStatementPool pool) {
    return(new BaseCallableStatementPoolable(csmt, pool));
  }

  /**
   * Takes a plain java.sql.Connection rather than a BaseConnection, matching the interface
   * signature.
   */
  public BaseCallbleStatement createCallbleStatement(Connection connection) {
    return(new BaseCallbleStatement(connection));
  }
  public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection connection,
      BaseImplDatabaseMetaData implSet) throws SQLException {
    return(new BaseDatabaseMetaData(connection, implSet));
  }

  public BaseParameterMetaData createParameterMetaData(BaseParameters parameters) {
    return(new BaseParameterMetaData(parameters));
  }

  public BasePreparedStatement createPreparedStatement(BaseConnection connection, String name,
      int resultSetType,
      int resultSetConcurrency, boolean sensitive,
      BaseColumns columns,
      String [] columnNames) throws SQLException {
    // failoverMode 0 builds BasePreparedStatement, and any other value, for example 1, builds
    // BasePreparedStatementForFailover with the same arguments. A null connection throws
    // NullPointerException here, whereas the reflective creator returns null.
    if (connection.failoverMode == 0)
      return(new BasePreparedStatement(connection, name, resultSetType, resultSetConcurrency,
          sensitive, columns, columnNames));
    else
      return(new BasePreparedStatementForFailover(connection, name, resultSetType, resultSetConcurrency,
          sensitive, columns, columnNames));
  }

  public BasePreparedStatementPoolable createPreparedStatementPoolable(BasePreparedStatement pmt,
      BaseStatementPool pool) {
    return(new BasePreparedStatementPoolable(pmt, pool));
  }
  public BaseResultSet createResultSet(BaseStatement statement, BaseColumns columns,
      BaseImplResultSet binaryRS)
      throws SQLException {
    // The mode is read through statement.connection, so both must be non-null. Mode 0 gives
    // BaseResultSet, and anything else gives BaseResultSetForFailover.
    if (statement.connection.failoverMode == 0)
      return(new BaseResultSet(statement, columns, binaryRS));
    else
      return(new BaseResultSetForFailover(statement, columns, binaryRS));
  }
  public BaseResultSetMetaData createResultSetMetaData(Object stmt, BaseExceptions exceptions) {
    return(new BaseResultSetMetaData(stmt, exceptions));
  }
  public BaseStatement createStatement(BaseConnection connection, int rsType, int rsConcurency) throws SQLException {
    // Same rule as createPreparedStatement: mode 0 gives BaseStatement, and other values give
    // BaseStatementForFailover.
    if (connection.failoverMode == 0)
      return(new BaseStatement(connection, rsType, rsConcurency));
    else
      return(new BaseStatementForFailover(connection, rsType, rsConcurency));
    
  }
  /**
   * The wrapper factories forward their arguments to the matching constructor; no failover choice
   * applies to them.
   */
  public BaseCallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper base,
      CallableStatement cable) {
    return(new BaseCallableStatementWrapper(base, cable));
  }
  public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection porConnection, BaseExceptions exceptions) {
    return(new BaseConnectionWrapper(porConnection, exceptions));
  }
  public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData meta,
      BaseConnectionWrapper waConnection) {
    return(new BaseDatabaseMetaDataWrapper(meta, waConnection));
  }
  public BasePooledConnection createPooledConnection(BaseConnection connection) {
    return(new BasePooledConnection(connection));
  }
  public BasePreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper waConnection,
      PreparedStatement pstmt) {
    return(new BasePreparedStatementWrapper(waConnection, pstmt));
  }
  /**
   * The two result-set wrapper overloads differ only in whether a statement wrapper is passed to
   * the constructor.
   */
  public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper waStatement, ResultSet rSet,
      BaseConnectionWrapper waConnection) throws SQLException {
    return(new BaseResultSetWrapper(waStatement, rSet, waConnection));
  }
  public BaseResultSetWrapper createResultSetWrapper(ResultSet rSet, BaseConnectionWrapper waConnection)
      throws SQLException {
    return(new BaseResultSetWrapper(rSet, waConnection));
  }
  public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper waConnection, Statement stmt) {
    return(new BaseStatementWrapper(waConnection, stmt));
  }

  /**
   * Two exception-generator factories: one builds from a driver name, the other passes a message
   * set and a visibility flag straight to the constructor.
   */
  public BaseExceptions createExceptionsGenerator(String driverName)
      throws SQLException {
    return(new BaseExceptions(driverName));
  }

  public BaseExceptions createExceptionsGenerator(BaseMessages ems,
      boolean visibleToUser) throws SQLException {
    return(new BaseExceptions(ems, visibleToUser));
  }

}
