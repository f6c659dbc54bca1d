/*
 * Implements BaseClassCreator by calling each class's constructor directly, so the classes are
 * linked at compile time and no factory returns null. Any exception from a constructor, checked or
 * unchecked, goes straight to the caller. Statement, prepared-statement and result-set creation
 * pick a failover subclass when the connection's failoverMode is not 0, the same rule
 * BaseClassCreatorForJDBC40 applies.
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

public class BaseClassCreatorForPreJDBC40 implements BaseClassCreator {

    private static String footprint = "$Revision:   1.5.1.0  $";

    /**
     * Returns a new, unconfigured BaseConnection on each call. BaseClassUtility.getConnection then
     * sets implConnection and driverName on it.
     */
    public BaseConnection createConnection() {

        return new BaseConnection();

    }

    public BaseXAConnection createXaConnection(BaseXADataSource xads,
            BaseConnection c) throws SQLException {

        // Each constructor here receives the same arguments that BaseClassCreatorForJDBC40 passes
        // to init after loading the 4.0 class.
        return new BaseXAConnection(xads, c);

    }

    public BaseCallableStatement createCallableStatement(BaseConnection c,
            String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return new BaseCallableStatement(c, sql, resultSetType, resultSetConcurrency);
    }

    public BaseCallableStatementPoolable createCallableStatementPoolable(
            BaseCallableStatement cs, BaseStatementPool sp) {
        return new BaseCallableStatementPoolable(cs, sp);
    }

    public BaseCallbleStatement createCallbleStatement(Connection c) {
        return new BaseCallbleStatement(c);
    }

    public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection c,
            BaseImplDatabaseMetaData imdm) throws SQLException {

        return new BaseDatabaseMetaData(c, imdm);
    }

    public BaseParameterMetaData createParameterMetaData(BaseParameters bp) {
        return new BaseParameterMetaData(bp);
    }

    public BasePreparedStatement createPreparedStatement(BaseConnection c,
            String sql, int resultSetType, int resultSetConcurrency,
            boolean rKeys, BaseColumns gc, String[] gcNames)
            throws SQLException {

        // A failoverMode of 0 builds a BasePreparedStatement; any other value builds
        // BasePreparedStatementForFailover, which the return type shows is a subclass of it. A
        // null c throws NullPointerException here rather than producing null.
        if (c.failoverMode == 0) {
            return new BasePreparedStatement(c, sql, resultSetType, resultSetConcurrency,
                    rKeys, gc, gcNames);
        } else {
            return new BasePreparedStatementForFailover(c, sql, resultSetType,
                    resultSetConcurrency, rKeys, gc, gcNames);
        }
    }

    public BasePreparedStatementPoolable createPreparedStatementPoolable(
            BasePreparedStatement ps, BaseStatementPool sp) {
        return new BasePreparedStatementPoolable(ps, sp);
    }

    public BaseResultSet createResultSet(BaseStatement stmt, BaseColumns cols,
            BaseImplResultSet irs) throws SQLException {
        // A null stmt or stmt.connection throws NullPointerException here, where
        // BaseClassCreatorForJDBC40 returns null instead.
        if (stmt.connection.failoverMode == 0) {
            return new BaseResultSet(stmt, cols, irs);
        } else {
            return new BaseResultSetForFailover(stmt, cols, irs);
        }

    }

    public BaseResultSetMetaData createResultSetMetaData(Object gCols,
            BaseExceptions ex) {
        return new BaseResultSetMetaData(gCols, ex);
    }

    public BaseStatement createStatement(BaseConnection c, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        // Uses the same failoverMode rule as createPreparedStatement, with identical constructor
        // arguments in both branches.
        if (c.failoverMode == 0) {
            return new BaseStatement(c, resultSetType, resultSetConcurrency);
        } else {
            return new BaseStatementForFailover(c, resultSetType,
                    resultSetConcurrency);
        }
    }

    public BaseCallableStatementWrapper createCallableStatementWrapper(
            BaseConnectionWrapper bcw, CallableStatement cs) {
        // Wrapper factories pass their arguments through unchanged, and constructor failures are
        // not caught.
        return new BaseCallableStatementWrapper(bcw, cs);
    }

    public BaseConnectionWrapper createConnectionWrapper(
            BasePooledConnection bpc, BaseExceptions bc) {
        return new BaseConnectionWrapper(bpc, bc);
    }

    public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(
            DatabaseMetaData dmd, BaseConnectionWrapper bcw) {
        return new BaseDatabaseMetaDataWrapper(dmd, bcw);
    }

    public BasePooledConnection createPooledConnection(BaseConnection c) {
        return new BasePooledConnection(c);
    }

    public BasePreparedStatementWrapper createPreparedStatementWrapper(
            BaseConnectionWrapper bcw, PreparedStatement ps) {
        return new BasePreparedStatementWrapper(bcw, ps);
    }

    /**
     * Of the two overloads, this one keeps the statement wrapper and the other has none, matching
     * the two BaseResultSetWrapper constructors they call.
     */
    public BaseResultSetWrapper createResultSetWrapper(BaseStatementWrapper bsw,
            ResultSet rs, BaseConnectionWrapper bcw) throws SQLException {
        return new BaseResultSetWrapper(bsw, rs, bcw);
    }

    public BaseResultSetWrapper createResultSetWrapper(ResultSet rs, BaseConnectionWrapper bcw)
            throws SQLException {
        return new BaseResultSetWrapper(rs, bcw);
    }

    public BaseStatementWrapper createStatementWrapper(BaseConnectionWrapper bcw,
            Statement s) {
        return new BaseStatementWrapper(bcw, s);
    }

    /**
     * Each call builds a new BaseExceptions, and an SQLException from its constructor reaches the
     * caller.
     */
    public BaseExceptions createExceptionsGenerator(String driverName)
            throws SQLException {
        return new BaseExceptions(driverName);
    }

    public BaseExceptions createExceptionsGenerator(BaseMessages bm, boolean e)
            throws SQLException {
        return new BaseExceptions(bm, e);
    }

}
