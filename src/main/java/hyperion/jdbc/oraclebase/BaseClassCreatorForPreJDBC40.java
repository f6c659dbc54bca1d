/*
 * Builds the same set of driver objects as the BaseClassCreator interface requires by calling the
 * classes' constructors directly instead of loading them by name. Each factory that takes
 * arguments passes them to the constructor in the same order the JDBC 4.0 creator passes them to
 * init. Every factory returns a new, non-null object, and any exception a constructor throws goes
 * straight to the caller. Statements, prepared statements and result sets use the ForFailover
 * subclass when the connection's failoverMode is nonzero. The class holds no state beyond its
 * revision string, so one instance can serve all callers.
 */
package hyperion.jdbc.oraclebase;

import hyperion.jdbcx.oraclebase.BaseCallableStatementWrapper;
import hyperion.jdbcx.oraclebase.BaseConnectionWrapper;
import hyperion.jdbcx.oraclebase.BaseDatabaseMetaDataWrapper;
import hyperion.jdbcx.oraclebase.BasePooledConnection;
import hyperion.jdbcx.oraclebase.BasePreparedStatementWrapper;
import hyperion.jdbcx.oraclebase.BaseResultSetWrapper;
import hyperion.jdbcx.oraclebase.BaseStatementWrapper;
import hyperion.jdbcx.oraclebase.BaseXAConnection;
import hyperion.jdbcx.oraclebase.BaseXADataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
 Creator class for the pre-JDBC 4.0 classes
 */
public class BaseClassCreatorForPreJDBC40 implements BaseClassCreator {


    private static String footprint = "$Revision:   1.5.1.0  $";



    public BaseClassCreatorForPreJDBC40() {
    }


    /**
     * The class is referenced directly, so this never returns null. The implConnection and
     * driverName fields are left for the caller to fill.
     */
    public BaseConnection createConnection() {
        
        BaseConnection conn = new BaseConnection();
        
        return conn;
    }


    /**
     * Both arguments go to the constructor, so an SQLException from setting up the XA connection
     * propagates to the caller.
     */
    public BaseXAConnection createXaConnection(BaseXADataSource ds, 
        BaseConnection conn) throws SQLException {

        BaseXAConnection xaConn = new BaseXAConnection(ds, conn);
        
        return xaConn;
    }
    
    

    /**
     * Any SQLException from the constructor, for example one raised while handling the sql text,
     * reaches the caller.
     */
    public BaseCallableStatement createCallableStatement(
        BaseConnection conn, String sql, int resultSetType,
        int resultSetConcurrency) throws SQLException {
        
        BaseCallableStatement callableStatement = new BaseCallableStatement(
             conn, sql, resultSetType, resultSetConcurrency);
        
        return callableStatement;
    }



    /**
     * No exception is declared, so only unchecked exceptions from the constructor can escape.
     */
    public BaseCallableStatementPoolable createCallableStatementPoolable(
        BaseCallableStatement callableStatement, BaseStatementPool statementPool) {

        BaseCallableStatementPoolable callableStatementPoolable = 
            new BaseCallableStatementPoolable(callableStatement, statementPool);        
        
        return callableStatementPoolable;
    }

    
    

    /**
     * The argument is a plain java.sql.Connection, not a BaseConnection.
     */
    public BaseCallbleStatement createCallbleStatement(Connection conn) {
        
        BaseCallbleStatement callbleStatement = new BaseCallbleStatement(conn);        
        
        return callbleStatement;
    }



    /**
     * Wraps the implementation metadata object given by the caller; the constructor's SQLException
     * passes through.
     */
    public BaseDatabaseMetaData createDatabaseMetaData(
        BaseConnection conn, BaseImplDatabaseMetaData implDatabaseMetaData) throws SQLException {

        BaseDatabaseMetaData baseDatabaseMetaData = 
            new BaseDatabaseMetaData(conn, implDatabaseMetaData);
    
        return baseDatabaseMetaData;        
    }



    public BaseParameterMetaData createParameterMetaData(
        BaseParameters bp) {
        
        BaseParameterMetaData parameterMetaData = new BaseParameterMetaData(bp);
        
        return parameterMetaData;
    }



    public BasePreparedStatement createPreparedStatement(
        BaseConnection conn, String ps, int resultSetType, 
        int resultSetConcurrency, boolean batchInserts, 
        BaseColumns generatedKey, String[] cols) throws SQLException {
                
        BasePreparedStatement preparedStatement = null;
        
        // conn.failoverMode 0 builds the plain statement, and any other value builds the failover
        // one. A null conn throws a NullPointerException to the caller, because nothing here
        // catches it.
        if (conn.failoverMode == 0) {
        
            preparedStatement = new BasePreparedStatement(
                conn, ps, resultSetType, resultSetConcurrency,
                batchInserts, generatedKey, cols);
        
        } else {
        
            // The failover object is assigned to a BasePreparedStatement variable, so
            // BasePreparedStatementForFailover is a subtype of it, and callers see the same type
            // either way.
            preparedStatement = new BasePreparedStatementForFailover(
                conn, ps, resultSetType, resultSetConcurrency,
                batchInserts, generatedKey, cols);
        }
        
        return preparedStatement;        
    }
    

    public BasePreparedStatementPoolable createPreparedStatementPoolable(
        BasePreparedStatement preparedStatement, BaseStatementPool statementPool) {
        
        BasePreparedStatementPoolable preparedStatementPoolable = 
            new BasePreparedStatementPoolable(preparedStatement, statementPool);        
        
        return preparedStatementPoolable;
    }



    public BaseResultSet createResultSet(BaseStatement statement,
        BaseColumns rsMetaData, BaseImplResultSet implResultSet) throws SQLException {
        
        BaseResultSet resultSet = null;
        
        // The failover decision uses the connection stored on the statement, so the statement must
        // already hold a non-null connection.
        if (statement.connection.failoverMode == 0) {
            
            resultSet = new BaseResultSet(statement, rsMetaData, implResultSet);
        
        } else {
        
            resultSet = new BaseResultSetForFailover(statement, rsMetaData, implResultSet);
        }
    
        return resultSet;
    }



    /**
     * resultSet is typed Object, so the constructor receives whatever object the caller passes,
     * without a type check here.
     */
    public BaseResultSetMetaData createResultSetMetaData(
        Object resultSet, BaseExceptions ex) {

        BaseResultSetMetaData resultSetMetaData = new BaseResultSetMetaData(resultSet, ex);
        
        return resultSetMetaData;
    }

    /**
     * The same failoverMode rule as prepared statements: 0 builds BaseStatement, and any other
     * value builds BaseStatementForFailover.
     */
    public BaseStatement createStatement(BaseConnection conn,
        int resultSetType, int resultSetConcurrency) throws SQLException {
        
        BaseStatement statement = null;
        
        if (conn.failoverMode == 0) {
            
            statement = new BaseStatement(
                conn, resultSetType, resultSetConcurrency);
        
        } else {
        
            statement = new BaseStatementForFailover(
                conn, resultSetType, resultSetConcurrency);
        }
        
        return statement;
    }
    


// hyperion.jdbcx.oraclebase



    public BaseCallableStatementWrapper createCallableStatementWrapper(
        BaseConnectionWrapper connectionWrapper, CallableStatement callableStatement) {
        
        // The wrapper is constructed around the given connection wrapper and the underlying
        // callable statement; the constructor may throw only unchecked exceptions.
        BaseCallableStatementWrapper callableStatementWrapper = 
            new BaseCallableStatementWrapper(connectionWrapper,
                callableStatement);
    
        return callableStatementWrapper;
    }



    public BaseConnectionWrapper createConnectionWrapper(
        BasePooledConnection basePooledConnection, BaseExceptions ex) {
    
        BaseConnectionWrapper connectionWrapper = 
            new BaseConnectionWrapper(basePooledConnection, ex);
    
        return connectionWrapper;        
    }
    
    
    public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(
        DatabaseMetaData databaseMetaData, 
        BaseConnectionWrapper connectionWrapper) {
    
        BaseDatabaseMetaDataWrapper databaseMetaDataWrapper = 
            new BaseDatabaseMetaDataWrapper(
                databaseMetaData,
                connectionWrapper);    
    
        return databaseMetaDataWrapper;
    }
    

    
    /**
     * The pooled connection is built over the physical BaseConnection the caller passes.
     */
    public BasePooledConnection createPooledConnection(
        BaseConnection conn) {
    
        BasePooledConnection pooledConn = new BasePooledConnection(conn);
        
        return pooledConn;        
    }
  
        
    
    public BasePreparedStatementWrapper createPreparedStatementWrapper(
        BaseConnectionWrapper conn, PreparedStatement baseCallableStatement) {
    
        BasePreparedStatementWrapper statementWrapper = 
            new BasePreparedStatementWrapper(conn, baseCallableStatement);
            
        return statementWrapper;        
    }
    

    /**
     * There are two overloads: this one records the owning statement wrapper, while the
     * two-argument one omits it.
     */
    public BaseResultSetWrapper createResultSetWrapper(
        BaseStatementWrapper statement, ResultSet resultSet, 
        BaseConnectionWrapper conn) throws SQLException {
    
        BaseResultSetWrapper resultSetWrapper = 
            new BaseResultSetWrapper(
                statement, resultSet, conn);
        
        return resultSetWrapper;
    }


    public BaseResultSetWrapper createResultSetWrapper(
        ResultSet resultSet, BaseConnectionWrapper conn) throws SQLException {
                
        BaseResultSetWrapper resultSetWrapper = 
            new BaseResultSetWrapper(
                resultSet, conn);
        
        return resultSetWrapper;    
    }


    public BaseStatementWrapper createStatementWrapper(
        BaseConnectionWrapper conn, Statement statement) {
        
        BaseStatementWrapper statementWrapper = new BaseStatementWrapper(
            conn, statement);
    
        return statementWrapper;
    }
    

    /**
     * There are two ways to build the exception generator: from a driver name, or from a message
     * source with a printStacktrace flag. Both always return a new object.
     */
    public BaseExceptions createExceptionsGenerator(String driverName) throws SQLException {

        BaseExceptions exceptions = new BaseExceptions(driverName);
        
        return exceptions;
    }


    public BaseExceptions createExceptionsGenerator(BaseMessages messages, 
        boolean printStacktrace) throws SQLException {

        BaseExceptions exceptions = new BaseExceptions(messages, printStacktrace);
        
        return exceptions;
    }    
}
