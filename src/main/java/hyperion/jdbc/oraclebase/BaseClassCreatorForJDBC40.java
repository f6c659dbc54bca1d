/*
 * Builds the driver's JDBC 4.0 objects by loading each class by name through Class.forName and
 * newInstance, then calling the new object's init method with the factory arguments in place of a
 * constructor. Any Exception from loading, instantiating or casting is caught, so a factory
 * returns null when its class is unavailable. In some factories init runs after a null check,
 * outside the try, so its exceptions reach the caller. In others init runs inside the try, so its
 * exceptions are swallowed and the already created object is returned. Statements, prepared
 * statements and result sets switch to a failover class whenever the connection's failoverMode is
 * nonzero.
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

public class BaseClassCreatorForJDBC40 implements BaseClassCreator {

    private static String footprint = "$Revision:   1.8.1.0  $";

    /**
     * The classes are named only by these strings, so they are resolved at run time rather than
     * linked at compile time. The fields are static and not final, so code in the same package can
     * reassign one and change which class a factory instantiates.
     */
    static String baseStatementWrapper40ClassName =
        "hyperion.jdbcx.oraclebase.BaseStatementWrapper40";

    static String baseCallableStatement40ClassName =
        "hyperion.jdbc.oraclebase.BaseCallableStatement40";

    static String baseCallableStatementPoolable40ClassName =
        "hyperion.jdbc.oraclebase.BaseCallableStatementPoolable40";

    static String baseCallbleStatement40ClassName =
        "hyperion.jdbc.oraclebase.BaseCallbleStatement40";

    static String baseConnection40ClassName =
        "hyperion.jdbc.oraclebase.BaseConnection40";

    static String baseDatabaseMetaData40ClassName =
        "hyperion.jdbc.oraclebase.BaseDatabaseMetaData40";

    static String baseParameterMetaData40ClassName =
        "hyperion.jdbc.oraclebase.BaseParameterMetaData40";

    static String basePreparedStatement40ClassName =
        "hyperion.jdbc.oraclebase.BasePreparedStatement40";

    static String baseXaConnection40ClassName =
        "hyperion.jdbcx.oraclebase.BaseXAConnection40";

    static String basePreparedStatementWrapper40ClassName =
        "hyperion.jdbcx.oraclebase.BasePreparedStatementWrapper40";

    static String baseResultSetWrapper40ClassName =
        "hyperion.jdbcx.oraclebase.BaseResultSetWrapper40";

    static String basePooledConnection40ClassName =
        "hyperion.jdbcx.oraclebase.BasePooledConnection40";

    static String baseDatabaseMetaDataWrapper40ClassName =
        "hyperion.jdbcx.oraclebase.BaseDatabaseMetaDataWrapper40";

    static String baseConnectionWrapper40ClassName =
        "hyperion.jdbcx.oraclebase.BaseConnectionWrapper40";

    static String baseCallableStatementWrapper40ClassName =
        "hyperion.jdbcx.oraclebase.BaseCallableStatementWrapper40";

    static String baseStatement40ClassName =
        "hyperion.jdbc.oraclebase.BaseStatement40";

    static String baseResultSetMetaData40ClassName =
        "hyperion.jdbc.oraclebase.BaseResultSetMetaData40";

    static String baseResultSet40ClassName =
        "hyperion.jdbc.oraclebase.BaseResultSet40";

    static String basePreparedStatementPoolable40ClassName =
        "hyperion.jdbc.oraclebase.BasePreparedStatementPoolable40";

    static String baseExceptions40ClassName =
        "hyperion.jdbc.oraclebase.BaseExceptions40";

    /**
     * These three failover names replace their plain counterparts when the connection's
     * failoverMode is anything other than 0.
     */
    static String baseStatement40ForFailoverClassName =
        "hyperion.jdbc.oraclebase.BaseStatement40ForFailover";

    static String basePreparedStatement40ForFailoverClassName =
        "hyperion.jdbc.oraclebase.BasePreparedStatement40ForFailover";

    static String baseResultSet40ForFailoverClassName =
        "hyperion.jdbc.oraclebase.BaseResultSet40ForFailover";

    
    public BaseClassCreatorForJDBC40() {
    }


    /**
     * No init is called here; the caller receives a bare instance, or null if the class cannot be
     * found, instantiated or cast, because every Exception is caught.
     */
    public BaseConnection createConnection() {
        BaseConnection conn = null;
        
        try {
           conn = (BaseConnection) Class.forName(
                baseConnection40ClassName).newInstance(); 
        } catch (Exception e) {
        }

        return conn;        
    }
    

    /**
     * Loading failures yield null, but init runs after the try, so any exception init throws
     * reaches the caller unchanged.
     */
    public BaseXAConnection createXaConnection(BaseXADataSource ds, 
        BaseConnection conn) throws SQLException {

        BaseXAConnection xaConn = null;
        
        try {
        
            xaConn = (BaseXAConnection) Class.forName(
                baseXaConnection40ClassName).newInstance();        
                
        } catch (Exception e) {
        
        }

        // The null check skips init when loading failed, so the caller gets null back instead of a
        // NullPointerException from calling init on null.
        if (xaConn != null) {

            xaConn.init(ds, conn);
        }
        
        return xaConn;
    }


    /**
     * Same shape as the XA factory: a load failure gives null, while an exception from init(conn,
     * sql, resultSetType, resultSetConcurrency) propagates.
     */
    public BaseCallableStatement createCallableStatement(
        BaseConnection conn, String sql, int resultSetType,
        int resultSetConcurrency) throws SQLException {
        
        BaseCallableStatement callableStatement = null;
        
        try {
        
            callableStatement = (BaseCallableStatement) Class.forName(
                baseCallableStatement40ClassName).newInstance();
        
        } catch (Exception e) {
        }
        
        if (callableStatement != null) {
        
            callableStatement.init(conn, sql, resultSetType, 
                resultSetConcurrency);
        }
        
        return callableStatement;
    }


    /**
     * init runs outside the try, so its exceptions propagate. Because this method declares no
     * checked exception, the language only allows init here to throw unchecked ones.
     */
    public BaseCallableStatementPoolable createCallableStatementPoolable(
        BaseCallableStatement callableStatement, BaseStatementPool statementPool) {
        
        BaseCallableStatementPoolable callableStatementPoolable = null;
        
        try {
        
            callableStatementPoolable = (BaseCallableStatementPoolable) 
                Class.forName(
                baseCallableStatementPoolable40ClassName).newInstance();
            
        } catch (Exception e) {
        }
        
        if (callableStatementPoolable != null) {
        
            callableStatementPoolable.init(callableStatement, statementPool);                
        }
        
        return callableStatementPoolable;
    }

    
    /**
     * init is inside the try, so an exception from init(conn) is caught after the variable is
     * already assigned. For example, if the class loads and init throws, the method still returns
     * that non-null, partly initialized object. Null means only that loading or casting failed.
     */
    public BaseCallbleStatement createCallbleStatement(Connection conn) {
        
        BaseCallbleStatement callbleStatement = null;
        
        try {
        
            callbleStatement = (BaseCallbleStatement) Class.forName(
                baseCallbleStatement40ClassName).newInstance();
            
            callbleStatement.init(conn);            
            
        } catch (Exception e) {

        }
        
        return callbleStatement;
    }



    /**
     * Unlike createCallbleStatement, an SQLException from init reaches the caller.
     */
    public BaseDatabaseMetaData createDatabaseMetaData(
        BaseConnection conn, BaseImplDatabaseMetaData implDatabaseMetaData) throws SQLException {
    
        BaseDatabaseMetaData metaData = null;
        
        try {
        
            metaData = (BaseDatabaseMetaData) 
                Class.forName(
                    baseDatabaseMetaData40ClassName).newInstance();            

        } catch (Exception e) {
        
        }
    
        if (metaData != null) {
            metaData.init(conn, implDatabaseMetaData);
        }
        return metaData;
    }


    /**
     * Follows the in-try init shape. A ClassCastException from the cast is caught too, leaving
     * null. An exception from init(bp) leaves the created object as the result.
     */
    public BaseParameterMetaData createParameterMetaData(
        BaseParameters bp) {

        BaseParameterMetaData parameterMetaData = null;
        
        try {
            parameterMetaData = (BaseParameterMetaData)
                Class.forName(
                    baseParameterMetaData40ClassName).newInstance();            
            
            parameterMetaData.init(bp);        
        
        } catch (Exception e) {
        }
        
        return parameterMetaData;
    }


    /**
     * The class is chosen by conn.failoverMode: 0 selects the plain prepared statement, and any
     * other value, such as 1 or -1, selects the failover class. The read happens inside the try,
     * so a null conn raises a NullPointerException that is caught, and the method returns null
     * rather than throwing.
     */
    public BasePreparedStatement createPreparedStatement(
        BaseConnection conn, String ps, int resultSetType, 
        int resultSetConcurrency, boolean batchInserts, 
        BaseColumns generatedKey, String[] cols) throws SQLException {
        
        BasePreparedStatement preparedStatement = null;
        
        try {

            if (conn.failoverMode == 0) {
            
                preparedStatement = (BasePreparedStatement) Class.forName(
                    basePreparedStatement40ClassName).newInstance();            
                    
            } else {
            
                preparedStatement = (BasePreparedStatement) Class.forName(
                    basePreparedStatement40ForFailoverClassName).newInstance();
            }
        
        } catch (Exception e) {
        
        }
        
        if (preparedStatement != null) {
        
            // init runs only for a loaded object and outside the try, so errors from preparing the
            // SQL text reach the caller.
            preparedStatement.init(conn, ps, resultSetType, 
                resultSetConcurrency, batchInserts, generatedKey, cols);                
        }
        
        return preparedStatement;            
    }


    /**
     * init is inside the try. A failure in init(preparedStatement, statementPool) is swallowed,
     * and the created object is still returned.
     */
    public BasePreparedStatementPoolable createPreparedStatementPoolable(
        BasePreparedStatement preparedStatement, BaseStatementPool statementPool) {
        
        BasePreparedStatementPoolable preparedStatementPoolable = null;
        
        try {
            
            preparedStatementPoolable = (BasePreparedStatementPoolable) 
                Class.forName(
                    basePreparedStatementPoolable40ClassName).newInstance();                
        
            preparedStatementPoolable.init(preparedStatement, statementPool);

        } catch (Exception e) {
        
        }
                    
        return preparedStatementPoolable;
    }


    /**
     * The failover choice reads statement.connection rather than a separate connection argument. A
     * null statement, or a statement with a null connection, ends in a caught NullPointerException
     * and a null result.
     */
    public BaseResultSet createResultSet(BaseStatement statement,
        BaseColumns rsMetaData, BaseImplResultSet implResultSet) throws SQLException {
        
        BaseResultSet resultSet = null;
        
        try {

            // 0 selects the plain result set class; every other failoverMode value selects the
            // failover class.
            if (statement.connection.failoverMode == 0) {
            
                resultSet = (BaseResultSet) Class.forName(
                    baseResultSet40ClassName).newInstance();
            
            } else {
            
                resultSet = (BaseResultSet) Class.forName(
                    baseResultSet40ForFailoverClassName).newInstance();
            }
                    
        } catch (Exception e) {
        
        }
        
        if (resultSet != null) {
        
            resultSet.init(statement, rsMetaData, implResultSet);
        }
        
        return resultSet;
    }


    /**
     * resultSet is typed Object and handed to init unchanged. init runs inside the try, so its
     * errors never reach the caller.
     */
    public BaseResultSetMetaData createResultSetMetaData(
        Object resultSet, BaseExceptions ex) {
    
        BaseResultSetMetaData resultSetMetaData = null;
        
        try {
        
            resultSetMetaData = (BaseResultSetMetaData) 
                Class.forName(
                    baseResultSetMetaData40ClassName).newInstance();            
        
            resultSetMetaData.init(resultSet, ex);
            
        } catch (Exception e) {
        
        }
        
        return resultSetMetaData;        
    }


    /**
     * The plain or failover class is picked by the same failoverMode test as prepared statements.
     * A null conn is caught here and returns null, while init errors after a successful load
     * propagate.
     */
    public BaseStatement createStatement(BaseConnection conn,
        int resultSetType, int resultSetConcurrency) throws SQLException {
        
        BaseStatement statement = null;
        
        try {
        
            if (conn.failoverMode == 0) {
        
                statement = (BaseStatement) Class.forName(
                    baseStatement40ClassName).newInstance();
            
            } else {
            
                statement = (BaseStatement) Class.forName(
                    baseStatement40ForFailoverClassName).newInstance();            
            }
                    
        } catch (Exception e) {
        
        }
        
        if (statement != null) {
        
            statement.init(conn, resultSetType, resultSetConcurrency);
        }
        
        return statement;        
    }
    


// hyperion.jdbcx.oraclebase



    public BaseCallableStatementWrapper createCallableStatementWrapper(
        BaseConnectionWrapper connectionWrapper, CallableStatement callableStatement) {
        
        // Most wrapper factories below follow one pattern: load, then init inside the try. Init
        // errors never reach the caller, and null means the class didn't load or cast.
        BaseCallableStatementWrapper callableStatementWrapper = null;
        try {

            callableStatementWrapper = (BaseCallableStatementWrapper) 
                Class.forName(
                    baseCallableStatementWrapper40ClassName).newInstance();            
                    
            callableStatementWrapper.init(connectionWrapper,
                callableStatement);
        
        } catch (Exception e) {
        
        }
    
        return callableStatementWrapper;
    }



    public BaseConnectionWrapper createConnectionWrapper(
        BasePooledConnection basePooledConnection, BaseExceptions ex) {
        
        BaseConnectionWrapper connectionWrapper = null;

        try {

            connectionWrapper = (BaseConnectionWrapper) 
                Class.forName(
                    baseConnectionWrapper40ClassName).newInstance();            
                    
            connectionWrapper.init(basePooledConnection, ex);
        
        } catch (Exception e) {
        
        }
            
    
        return connectionWrapper;
    }
    
    
    public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(
        DatabaseMetaData databaseMetaData, 
        BaseConnectionWrapper connectionWrapper) {
        
        BaseDatabaseMetaDataWrapper databaseMetaDataWrapper = null;

        try {

            databaseMetaDataWrapper = (BaseDatabaseMetaDataWrapper) 
                Class.forName(
                    baseDatabaseMetaDataWrapper40ClassName).newInstance();            

            databaseMetaDataWrapper.init(
                databaseMetaData, connectionWrapper);
                
        } catch (Exception e) {
        
        }
                
        return databaseMetaDataWrapper;
    }
    

    
    /**
     * Unlike the wrapper factories around it, init runs outside the try, so an exception from
     * init(conn) reaches the caller. With no throws clause, that can only be an unchecked
     * exception.
     */
    public BasePooledConnection createPooledConnection(
        BaseConnection conn) {

        BasePooledConnection pooledConn = null;
        
        try {
            
            pooledConn = (BasePooledConnection) 
                Class.forName(
                    basePooledConnection40ClassName).newInstance();            
                    
        } catch (Exception e) {
        
        }

        if (pooledConn != null) {
            pooledConn.init(conn);
        }
        return pooledConn;
    }
  
        
    
    /**
     * The parameter called baseCallableStatement holds a PreparedStatement and is passed to init
     * as is.
     */
    public BasePreparedStatementWrapper createPreparedStatementWrapper(
        BaseConnectionWrapper conn, PreparedStatement baseCallableStatement) {
    
        BasePreparedStatementWrapper statementWrapper = null;
        
        try {
        
            statementWrapper = (BasePreparedStatementWrapper) Class.forName(
                basePreparedStatementWrapper40ClassName).newInstance();            
                
            statementWrapper.init(conn, baseCallableStatement);
            
        } catch (Exception e) {
        
        }
        
        return statementWrapper;
    }
    

    /**
     * This three-argument overload calls init outside the try, so its exceptions propagate. The
     * two-argument overload calls init inside the try, so its exceptions are swallowed, even
     * though both declare SQLException.
     */
    public BaseResultSetWrapper createResultSetWrapper(
        BaseStatementWrapper statement, ResultSet resultSet, 
        BaseConnectionWrapper conn) throws SQLException {
    
        BaseResultSetWrapper resultSetWrapper = null;

        try {
    
            resultSetWrapper = (BaseResultSetWrapper) Class.forName(
                baseResultSetWrapper40ClassName).newInstance();            
            
    
        } catch (Exception e) {
        
        }
        
        if (resultSetWrapper != null) {
        
            resultSetWrapper.init(statement, resultSet, conn);
        }
        
        return resultSetWrapper;
    }


    /**
     * init(resultSet, conn) failures are caught here, so the caller may receive a wrapper whose
     * init did not finish.
     */
    public BaseResultSetWrapper createResultSetWrapper(
        ResultSet resultSet, BaseConnectionWrapper conn) throws SQLException {
        
        BaseResultSetWrapper resultSetWrapper = null;

        try {
    
            resultSetWrapper = (BaseResultSetWrapper) Class.forName(
                baseResultSetWrapper40ClassName).newInstance();            
            
            resultSetWrapper.init(resultSet, conn);
    
        } catch (Exception e) {
        
        }
        
        return resultSetWrapper;
    }


    public BaseStatementWrapper createStatementWrapper(
        BaseConnectionWrapper conn, Statement statement) {
        
        BaseStatementWrapper statementWrapper = null;

        try {
        
            statementWrapper = (BaseStatementWrapper) Class.forName(
                baseStatementWrapper40ClassName).newInstance();            

            statementWrapper.init(conn, statement);        
            
        } catch (Exception e) {
        
        }
        
        return statementWrapper;
    }
    

    /**
     * init is outside the try here, so a SQLException from it propagates, as in the other
     * overload.
     */
    public BaseExceptions createExceptionsGenerator(String driverName) throws SQLException {
        
        BaseExceptions exceptions = null;
        
        try {
            
            exceptions = (BaseExceptions) Class.forName(
                baseExceptions40ClassName).newInstance();            

        } catch (Exception e) {
        
        }
        
        if (exceptions != null) {
        
             exceptions.init(driverName);
        }
        
        return exceptions;
    }


    /**
     * Loads the same exceptions class as the driver-name overload, but passes a message source and
     * a printStacktrace flag to init. init again runs outside the try after the null check.
     */
    public BaseExceptions createExceptionsGenerator(BaseMessages messages, boolean printStacktrace)
        throws SQLException {

        BaseExceptions exceptions = null;

        try {

            exceptions = (BaseExceptions) Class.forName(
                baseExceptions40ClassName).newInstance();

        } catch (Exception e) {

        }

        if (exceptions != null) {
            exceptions.init(messages, printStacktrace);
        }
        return exceptions;
    }    
}
