/*
 * Implements the driver's object factory for JVMs at version 1.6 or later, the choice
 * BaseClassUtility makes in its static block. It builds the JDBC 4.0 subclasses by reflection from
 * the class-name strings below, so those classes are loaded only when a create method runs. Each
 * method calls Class.forName(name).newInstance(), which needs a public no-argument constructor,
 * and then passes its arguments to an init method on the new object instead of to a constructor.
 * Reflection failures are caught, and the method returns null instead of throwing. Statements,
 * prepared statements and result sets get a failover subclass when the connection's failoverMode
 * is nonzero.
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
 * the JDBC 4 Drivers.
 */
public class BaseClassCreatorForJDBC40 implements BaseClassCreator{

    private static String footprint = "$Revision:   1.8.1.0  $";

    /**
     * Fully qualified names handed to Class.forName: the jdbcx names are wrapper, pooled and XA
     * classes, and the jdbc names are core driver objects. Each name must be a subclass of the
     * type its create method casts to. Otherwise the ClassCastException is caught along with any
     * load or instantiation error, and the method returns null.
     */
    static String baseStatementWrapper40ClassName = "hyperion.jdbcx.sqlserverbase.BaseStatementWrapper40";
    static String baseCallableStatement40ClassName = "hyperion.jdbc.sqlserverbase.BaseCallableStatement40";
    static String baseCallableStatementPoolable40ClassName = "hyperion.jdbc.sqlserverbase.BaseCallableStatementPoolable40";
    static String baseCallbleStatement40ClassName = "hyperion.jdbc.sqlserverbase.BaseCallbleStatement40";
    static String baseConnection40ClassName = "hyperion.jdbc.sqlserverbase.BaseConnection40";
    static String baseDatabaseMetaData40ClassName = "hyperion.jdbc.sqlserverbase.BaseDatabaseMetaData40";
    static String baseParameterMetaData40ClassName = "hyperion.jdbc.sqlserverbase.BaseParameterMetaData40";
    static String basePreparedStatement40ClassName = "hyperion.jdbc.sqlserverbase.BasePreparedStatement40";
    static String baseXaConnection40ClassName = "hyperion.jdbcx.sqlserverbase.BaseXAConnection40";
    static String basePreparedStatementWrapper40ClassName = "hyperion.jdbcx.sqlserverbase.BasePreparedStatementWrapper40";
    static String baseResultSetWrapper40ClassName = "hyperion.jdbcx.sqlserverbase.BaseResultSetWrapper40";
    static String basePooledConnection40ClassName = "hyperion.jdbcx.sqlserverbase.BasePooledConnection40";
    static String baseDatabaseMetaDataWrapper40ClassName = "hyperion.jdbcx.sqlserverbase.BaseDatabaseMetaDataWrapper40";
    static String baseConnectionWrapper40ClassName = "hyperion.jdbcx.sqlserverbase.BaseConnectionWrapper40";
    static String baseCallableStatementWrapper40ClassName = "hyperion.jdbcx.sqlserverbase.BaseCallableStatementWrapper40";
    static String baseStatement40ClassName = "hyperion.jdbc.sqlserverbase.BaseStatement40";
    static String baseResultSetMetaData40ClassName = "hyperion.jdbc.sqlserverbase.BaseResultSetMetaData40";
    static String baseResultSet40ClassName = "hyperion.jdbc.sqlserverbase.BaseResultSet40";
    static String basePreparedStatementPoolable40ClassName = "hyperion.jdbc.sqlserverbase.BasePreparedStatementPoolable40";
    static String baseExceptions40ClassName = "hyperion.jdbc.sqlserverbase.BaseExceptions40"; 

    /**
     * Used in place of the plain 40 names only when the connection's failoverMode is not 0, and
     * only for statements, prepared statements and result sets.
     */
    static String baseStatement40ForFailoverClassName = "hyperion.jdbc.sqlserverbase.BaseStatement40ForFailover";
    static String basePreparedStatement40ForFailoverClassName = "hyperion.jdbc.sqlserverbase.BasePreparedStatement40ForFailover";
    static String baseResultSet40ForFailoverClassName = "hyperion.jdbc.sqlserverbase.BaseResultSet40ForFailover";

    /**
     * No init call is made here, so the connection comes back with its fields unset;
     * BaseClassUtility.getConnection assigns implConnection and driverName after this returns. The
     * result is null if the class cannot be loaded or instantiated.
     */
    public BaseConnection createConnection(){

        BaseConnection conn = null;

        try{
          conn = (BaseConnection)Class.forName(baseConnection40ClassName).newInstance();
        }catch(Exception e){}

        return conn;
    }

    public BaseXAConnection createXaConnection(BaseXADataSource x,BaseConnection conn) throws SQLException{

        BaseXAConnection xaConn = null;

        try{
          xaConn = (BaseXAConnection)Class.forName(baseXaConnection40ClassName).newInstance();
        }catch(Exception e){}

        // init runs outside the try, so a SQLException from init reaches the caller, while a load
        // or instantiation failure leaves xaConn null and skips init. The callable statement,
        // poolable callable statement, database metadata, prepared statement, result set,
        // statement and pooled connection methods follow the same split.
        if(xaConn != null)
          xaConn.init(x,conn);

        return xaConn;
    }

    public BaseCallableStatement createCallableStatement(BaseConnection conn,String sql,int resultSetType,int resultSetConcurrency)  throws SQLException{

        BaseCallableStatement stmt = null;

        try{
          stmt = (BaseCallableStatement)Class.forName(baseCallableStatement40ClassName).newInstance();
        }catch(Exception e){}

        if(stmt != null)
          stmt.init(conn,sql,resultSetType,resultSetConcurrency);

        return stmt;
    }

    public BaseCallableStatementPoolable createCallableStatementPoolable(BaseCallableStatement stmt,BaseStatementPool pool){

        BaseCallableStatementPoolable stmtPoolable = null;

        try{
          stmtPoolable = (BaseCallableStatementPoolable)Class.forName(baseCallableStatementPoolable40ClassName).newInstance();
        }catch(Exception e){}

        if(stmtPoolable != null)
          stmtPoolable.init(stmt,pool);

        return stmtPoolable;
    }

    public BaseCallbleStatement createCallbleStatement(Connection conn){

        BaseCallbleStatement stmt = null;

        try{
          // Here init runs inside the try, so any exception it throws is swallowed. Because stmt
          // was already assigned before init ran, the object is still returned even when init
          // fails; null comes back only when loading or instantiation fails.
          stmt = (BaseCallbleStatement)Class.forName(baseCallbleStatement40ClassName).newInstance();
          stmt.init(conn);
        }catch(Exception e){}

        return stmt;
    }

    public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection conn,BaseImplDatabaseMetaData metaData) throws SQLException{

        BaseDatabaseMetaData dmd = null;

        try{
          dmd = (BaseDatabaseMetaData)Class.forName(baseDatabaseMetaData40ClassName).newInstance();
        }catch(Exception e){}

        if(dmd != null)
          dmd.init(conn,metaData);
        return dmd;
    }

    public BaseParameterMetaData createParameterMetaData(BaseParameters params){

        BaseParameterMetaData pmd = null;

        try{
          pmd = (BaseParameterMetaData)Class.forName(baseParameterMetaData40ClassName).newInstance();
          // Same pattern as createCallbleStatement: an exception from init is swallowed, and the
          // already assigned object is returned.
          pmd.init(params);
        }catch(Exception e){}

        return pmd;
    }

    public BasePreparedStatement createPreparedStatement(BaseConnection conn,String sql,int resultSetType,int resultSetConcurrency,boolean prepareNow,BaseColumns params,String[] proxySql)  throws SQLException{

        BasePreparedStatement stmt = null;

        try{
          // failoverMode 0 loads BasePreparedStatement40, and any other value, such as 1, loads
          // BasePreparedStatement40ForFailover. Because conn is read inside the try, a null conn
          // causes a NullPointerException that is caught, so the method returns null without
          // calling init.
          if(conn.failoverMode == 0)
            stmt = (BasePreparedStatement)Class.forName(basePreparedStatement40ClassName).newInstance();
          else
            stmt = (BasePreparedStatement)Class.forName(basePreparedStatement40ForFailoverClassName).newInstance();
        }catch(Exception e){}

        if(stmt != null)
          stmt.init(conn,sql,resultSetType,resultSetConcurrency,prepareNow,params,proxySql);

        return stmt;
    }

    public BasePreparedStatementPoolable createPreparedStatementPoolable(BasePreparedStatement stmt,BaseStatementPool pool){

        BasePreparedStatementPoolable stmtPoolable = null;

        try{
          stmtPoolable = (BasePreparedStatementPoolable)Class.forName(basePreparedStatementPoolable40ClassName).newInstance();
          // init sits inside the try, so a failure there still returns the assigned poolable
          // object, unlike createCallableStatementPoolable, where init runs only after a
          // successful instantiation.
          stmtPoolable.init(stmt,pool);
        }catch(Exception e){}

        return stmtPoolable;
    }

    public BaseResultSet createResultSet(BaseStatement stmt,BaseColumns columns,BaseImplResultSet implRS) throws SQLException{

        BaseResultSet rs = null;

        try{
          // The mode is read through the statement's connection field, so a result set follows the
          // failover setting of the connection that made its statement. A null stmt or connection
          // is caught and gives null.
          if(stmt.connection.failoverMode == 0)
            rs = (BaseResultSet)Class.forName(baseResultSet40ClassName).newInstance();
          else
            rs = (BaseResultSet)Class.forName(baseResultSet40ForFailoverClassName).newInstance();
        }catch(Exception e){}

        if(rs != null)
          rs.init(stmt,columns,implRS);

        return rs;
    }


    /**
     * obj is typed as Object and passed unchanged to init, so this method puts no constraint on
     * what it describes.
     */
    public BaseResultSetMetaData createResultSetMetaData(Object obj,BaseExceptions exp){

        BaseResultSetMetaData rsmd = null;

        try{
          rsmd = (BaseResultSetMetaData)Class.forName(baseResultSetMetaData40ClassName).newInstance();
          rsmd.init(obj,exp);
        }catch(Exception e){}

        return rsmd;
    }

    public BaseStatement createStatement(BaseConnection conn,int resultSetType,int resultSetConcurrency) throws SQLException{

        BaseStatement stmt = null;

        try{
          // Same choice as createPreparedStatement: a mode of 0 gives BaseStatement40, and any
          // other value gives BaseStatement40ForFailover.
          if(conn.failoverMode == 0)
            stmt = (BaseStatement)Class.forName(baseStatement40ClassName).newInstance();
          else
            stmt = (BaseStatement)Class.forName(baseStatement40ForFailoverClassName).newInstance();
        }catch(Exception e){}

        if(stmt != null)
          stmt.init(conn,resultSetType,resultSetConcurrency);

        return stmt;
    }

    public BaseCallableStatementWrapper createCallableStatementWrapper(BaseConnectionWrapper conn,CallableStatement cstmt){

        BaseCallableStatementWrapper cstmtw = null;

        try{
          // Each wrapper and connection-wrapper method from here on keeps init inside the try, so
          // none of them throws. Each returns null if instantiation fails, or the object even if
          // its init failed.
          cstmtw = (BaseCallableStatementWrapper)Class.forName(baseCallableStatementWrapper40ClassName).newInstance();
          cstmtw.init(conn, cstmt);
        }catch(Exception e){}

        return cstmtw;
    }


    public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection pconn,BaseExceptions exp){

        BaseConnectionWrapper connw = null;

        try{
          connw = (BaseConnectionWrapper)Class.forName(baseConnectionWrapper40ClassName).newInstance();
          connw.init(pconn,exp);
        }catch(Exception e){}

        return connw;
    }

    public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData dmd,BaseConnectionWrapper connw){
        BaseDatabaseMetaDataWrapper dmdw = null;

        try{
          dmdw =  (BaseDatabaseMetaDataWrapper)Class.forName(baseDatabaseMetaDataWrapper40ClassName).newInstance();
          dmdw.init(dmd, connw);
        }catch(Exception e){}

        return dmdw;
    }

    public BasePooledConnection createPooledConnection(BaseConnection conn){

        BasePooledConnection pconn = null;

        try{
          pconn = (BasePooledConnection)Class.forName(basePooledConnection40ClassName).newInstance();
        }catch(Exception e){}

        if(pconn != null)
          pconn.init(conn);
        return pconn;
    }

    public BasePreparedStatementWrapper createPreparedStatementWrapper(BaseConnectionWrapper connw,PreparedStatement pstmt){

        BasePreparedStatementWrapper pstmtw = null;

         try{
           pstmtw = (BasePreparedStatementWrapper)Class.forName(basePreparedStatementWrapper40ClassName).newInstance();
           pstmtw.init(connw ,pstmt);
         }catch(Exception e){}

         return pstmtw;
    }

    public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper stmtw,ResultSet rs,BaseConnectionWrapper connw) throws SQLException{

        BaseResultSetWrapper rsw = null;

        try{
          // Ties the wrapped result set to both its statement wrapper and its connection wrapper.
          // The overload below omits the statement wrapper for result sets that have none. In
          // both, exceptions from init are swallowed despite the throws clause.
          rsw =  (BaseResultSetWrapper)Class.forName(baseResultSetWrapper40ClassName).newInstance();
          rsw.init(stmtw,rs,connw);
        }catch(Exception e){}

        return rsw;
    }

    public BaseResultSetWrapper createResultSetWrapper(ResultSet rs,BaseConnectionWrapper connw) throws SQLException{

        BaseResultSetWrapper rsw = null;

        try{
          rsw =  (BaseResultSetWrapper)Class.forName(baseResultSetWrapper40ClassName).newInstance();
          rsw.init(rs,connw);
        }catch(Exception e){}

        return rsw;
    }

    public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper connw,Statement stmt){

        BaseStatementWrapper stmtw = null;

        try{
          stmtw =  (BaseStatementWrapper)Class.forName(baseStatementWrapper40ClassName).newInstance();
          stmtw.init(connw,stmt);
        }catch(Exception e){}

        return stmtw;
    }

    public BaseExceptions createExceptionsGenerator(String driverName) throws SQLException{

        BaseExceptions exp = null;

        try{
          // init runs after the try only when instantiation succeeded. A SQLException from
          // init(driverName) therefore propagates, while a missing BaseExceptions40 class yields
          // null.
          exp = (BaseExceptions)Class.forName(baseExceptions40ClassName).newInstance();
        }catch(Exception e){}

        if(exp != null)
          exp.init(driverName);

        return exp;
    }

    public BaseExceptions createExceptionsGenerator(BaseMessages messages,boolean xa) throws SQLException{

         BaseExceptions exp = null;

         try{
           // As in the String overload, init runs after the try, so an exception from it reaches
           // the caller.
           exp = (BaseExceptions)Class.forName(baseExceptions40ClassName).newInstance();
         }catch(Exception e){}

         if(exp != null)
           exp.init(messages,xa);
         return exp;
    }
}
