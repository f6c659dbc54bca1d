/*
 * Implements the same factory methods for JVMs older than 1.6, the choice BaseClassUtility makes
 * in its static block, by calling the base classes' constructors directly. No reflection or init
 * step is involved. Each method returns a new object or lets the constructor's exception
 * propagate, so none returns null. As in the JDBC 4.0 creator, a nonzero failoverMode on the
 * connection selects a ForFailover subclass, but only for statements, prepared statements and
 * result sets.
 */
package hyperion.jdbc.sqlserverbase;

import hyperion.jdbcx.sqlserverbase.BaseCallableStatementWrapper;
import hyperion.jdbcx.sqlserverbase.BaseConnectionWrapper;
import hyperion.jdbcx.sqlserverbase.BaseDatabaseMetaDataWrapper;
import hyperion.jdbcx.sqlserverbase.BasePooledConnection;
import hyperion.jdbcx.sqlserverbase.BasePreparedStatementWrapper;
import hyperion.jdbcx.sqlserverbase.BaseResultSetWrapper;
import hyperion.jdbcx.sqlserverbase.BaseStatementWrapper;
import hyperion.jdbcx.sqlserverbase.BaseXAConnection;
import hyperion.jdbcx.sqlserverbase.BaseXADataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Helper factory class used to declare methods used to create classes used in
 * JDBC 1 - 4 Drivers on JVM 1.5 and earlier.
 */
public class BaseClassCreatorForPreJDBC40 implements BaseClassCreator{

    private static String footprint = "$Revision:   1.5.1.0  $";

    /**
     * The connection is created without implConnection or driverName;
     * BaseClassUtility.getConnection sets both after this returns.
     */
    public BaseConnection createConnection(){
        return new BaseConnection();
    }

    public BaseXAConnection createXaConnection(BaseXADataSource x,BaseConnection conn) throws SQLException{
        // Constructor arguments here do the work of the init calls in the JDBC 4.0 creator, so a
        // SQLException from the constructor reaches the caller directly.
        return new BaseXAConnection(x,conn);
    }

    public BaseCallableStatement createCallableStatement(BaseConnection conn,String sql,int resultSetType,int resultSetConcurrency)  throws SQLException{
        return new BaseCallableStatement(conn,sql,resultSetType,resultSetConcurrency);
    }

    public BaseCallableStatementPoolable createCallableStatementPoolable(BaseCallableStatement stmt,BaseStatementPool pool)  {
        return new BaseCallableStatementPoolable(stmt,pool);    	
    }

    public BaseCallbleStatement createCallbleStatement(Connection conn){
        return new BaseCallbleStatement(conn);
    }

    public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection conn,BaseImplDatabaseMetaData metaData) throws SQLException{
        return new BaseDatabaseMetaData(conn,metaData);
    }

    public BaseParameterMetaData createParameterMetaData(BaseParameters params){
        return new BaseParameterMetaData(params);
    }

    public BasePreparedStatement createPreparedStatement(BaseConnection conn,String sql,int resultSetType,int resultSetConcurrency,boolean prepareNow,BaseColumns params,String[] proxySql)  throws SQLException{

    	// failoverMode 0 gives a plain BasePreparedStatement, and any other value, such as 1,
    	// gives BasePreparedStatementForFailover. A null conn throws NullPointerException to the
    	// caller here, where the JDBC 4.0 creator catches it and returns null.
    	if(conn.failoverMode == 0)
            return new BasePreparedStatement(conn,sql,resultSetType,resultSetConcurrency,prepareNow,params,proxySql);
        else
            return new BasePreparedStatementForFailover(conn,sql,resultSetType,resultSetConcurrency,prepareNow,params,proxySql);
    }

    public BasePreparedStatementPoolable createPreparedStatementPoolable(BasePreparedStatement stmt,BaseStatementPool pool) {
        return new BasePreparedStatementPoolable(stmt,pool);
    }

    public BaseResultSet createResultSet(BaseStatement stmt,BaseColumns columns,BaseImplResultSet implRS) throws SQLException{

        // The mode is read through the statement's connection, so a result set follows the
        // failover setting of the connection that created its statement.
        if(stmt.connection.failoverMode == 0)
            return new BaseResultSet(stmt,columns,implRS);
        else
            return new BaseResultSetForFailover(stmt,columns,implRS);
    }

    public BaseResultSetMetaData createResultSetMetaData(Object obj,BaseExceptions exp){
        return new BaseResultSetMetaData(obj,exp);
    }

    public BaseStatement createStatement(BaseConnection conn,int resultSetType,int resultSetConcurrency) throws SQLException{

        // Same rule as createPreparedStatement: only a mode of exactly 0 avoids the failover
        // subclass.
        if(conn.failoverMode == 0)
            return new BaseStatement(conn,resultSetType,resultSetConcurrency);
        else
            return new BaseStatementForFailover(conn,resultSetType,resultSetConcurrency);
    }

    public BaseCallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper conn,CallableStatement cstmt){
        // The wrapper classes from here on come from the jdbcx package and wrap a connection
        // wrapper together with the underlying JDBC object.
        return new BaseCallableStatementWrapper(conn, cstmt);
    }


    public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection pconn,BaseExceptions exp){
        return new BaseConnectionWrapper(pconn,exp);
    }

    public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData dmd,BaseConnectionWrapper connw){
        return new BaseDatabaseMetaDataWrapper(dmd,connw);
    }

    public BasePooledConnection createPooledConnection(BaseConnection conn){
        return new BasePooledConnection(conn);
    }

    public BasePreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper connw,PreparedStatement pstmt){
        return new BasePreparedStatementWrapper(connw ,pstmt);
    }

    public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper stmtw,ResultSet rs,BaseConnectionWrapper connw) throws SQLException{
        // The overload below builds a result set wrapper without a statement wrapper, for result
        // sets that were not produced through one.
        return new BaseResultSetWrapper(stmtw,rs,connw);
    }

    public BaseResultSetWrapper createResultSetWrapper(ResultSet rs,BaseConnectionWrapper connw) throws SQLException{
        return new BaseResultSetWrapper(rs,connw);
    }

    public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper connw,Statement stmt){
        return new BaseStatementWrapper(connw,stmt);
    }

    public BaseExceptions createExceptionsGenerator(String driverName) throws SQLException{
        // Two overloads build the exceptions generator, one from a driver name and one from a
        // message source with an xa flag, and both let constructor errors propagate.
        return new BaseExceptions(driverName);
    }

    public BaseExceptions createExceptionsGenerator(BaseMessages messages,boolean xa) throws SQLException{
        return new BaseExceptions(messages,xa);
    }
}
