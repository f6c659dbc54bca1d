/*
 * Each method builds one object of the base layer or of the jdbcx wrapper layer out of the objects
 * it will sit on. That covers connections and the statements, result sets and metadata made for
 * them, the poolable handles that pair a physical statement with a BaseStatementPool, the wrappers
 * placed between a pooled connection's handle and the physical objects, and the exception
 * generators. BaseConnection treats a null from the statement, metadata and poolable methods as a
 * class that could not be loaded and throws INTERNAL_ERROR. A null exceptions generator makes open
 * fall back to a plain BaseExceptions.
 */
package hyperion.jdbc.informixbase;

import hyperion.jdbcx.informixbase.BaseCallableStatementWrapper;
import hyperion.jdbcx.informixbase.BaseConnectionWrapper;
import hyperion.jdbcx.informixbase.BaseDatabaseMetaDataWrapper;
import hyperion.jdbcx.informixbase.BasePooledConnection;
import hyperion.jdbcx.informixbase.BasePreparedStatementWrapper;
import hyperion.jdbcx.informixbase.BaseResultSetWrapper;
import hyperion.jdbcx.informixbase.BaseStatementWrapper;
import hyperion.jdbcx.informixbase.BaseXAConnection;
import hyperion.jdbcx.informixbase.BaseXADataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Factory for the JDBC objects of the base layer. BaseClassUtility.classCreator holds the
 * implementation chosen for the running JVM (BaseClassCreatorForJDBC40 or
 * BaseClassCreatorForPreJDBC40); every object of the layer is created through it.
 */
public interface BaseClassCreator {

    /**
     * The connection comes back closed, since a new BaseConnection starts with closed true; open
     * must run on it before it can be used.
     */
    public BaseConnection createConnection();

    public BaseXAConnection createXaConnection(BaseXADataSource xads, BaseConnection c)
            throws SQLException;

    public BaseCallableStatement createCallableStatement(BaseConnection c, String sql,
            int resultSetType, int resultSetConcurrency) throws SQLException;

    public BaseCallableStatementPoolable createCallableStatementPoolable(
            BaseCallableStatement cs, BaseStatementPool sp);

    /**
     * BaseConnection.prepareCall returns this object for any SQL that starts with the pool-check
     * prefix, so such a call never reaches the statement pool or the driver.
     */
    public BaseCallbleStatement createCallbleStatement(Connection c);

    public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection c,
            BaseImplDatabaseMetaData imdm) throws SQLException;

    public BaseParameterMetaData createParameterMetaData(BaseParameters bp);

    /**
     * BaseConnection passes rKeys true when generated keys were asked for, always null for gc, and
     * gcNames only when the keys were named by column name.
     */
    public BasePreparedStatement createPreparedStatement(BaseConnection c, String sql,
            int resultSetType, int resultSetConcurrency, boolean rKeys, BaseColumns gc,
            String[] gcNames) throws SQLException;

    public BasePreparedStatementPoolable createPreparedStatementPoolable(
            BasePreparedStatement ps, BaseStatementPool sp);

    public BaseResultSet createResultSet(BaseStatement stmt, BaseColumns cols,
            BaseImplResultSet irs) throws SQLException;

    public BaseResultSetMetaData createResultSetMetaData(Object gCols, BaseExceptions ex);

    public BaseStatement createStatement(BaseConnection c, int resultSetType,
            int resultSetConcurrency) throws SQLException;

    public BaseCallableStatementWrapper createCallableStatementWrapper(
            BaseConnectionWrapper bcw, CallableStatement cs);

    public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection bpc,
            BaseExceptions bs);

    public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(DatabaseMetaData dmd,
            BaseConnectionWrapper bcw);

    public BasePooledConnection createPooledConnection(BaseConnection c);

    public BasePreparedStatementWrapper createPreparedStatementWrapper(
            BaseConnectionWrapper bcw, PreparedStatement ps);

    public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper bsw, ResultSet rs,
            BaseConnectionWrapper bcw) throws SQLException;

    public BaseResultSetWrapper createResultSetWrapper(ResultSet rs, BaseConnectionWrapper bcw)
            throws SQLException;

    public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper bcw, Statement s);

    /**
     * BaseConnection.open calls this with its driverName and replaces a null result with new
     * BaseExceptions(driverName).
     */
    public BaseExceptions createExceptionsGenerator(String driverName) throws SQLException;

    public BaseExceptions createExceptionsGenerator(BaseMessages bm, boolean e)
            throws SQLException;

}
