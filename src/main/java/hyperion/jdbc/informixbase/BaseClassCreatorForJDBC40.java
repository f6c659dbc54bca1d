/*
 * Implements BaseClassCreator by loading each JDBC 4.0 class through Class.forName, creating it
 * with its no-arg constructor, casting it to the factory's return type and then handing the
 * factory arguments to an init method. Some factories call init after the try, and only when the
 * load succeeded, so exceptions from init reach the caller. Others call init inside the try, where
 * any exception it throws is caught and the object, already assigned, is returned anyway.
 * Statements, prepared statements and result sets switch to a failover class when the connection's
 * failoverMode is not 0. The only state is the static class-name strings.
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
 * Implementation of BaseClassCreator for JDBC 4.0. The JDBC 4.0 classes are
 * loaded by name; if a class cannot be loaded or instantiated, the factory
 * method returns null.
 */

public class BaseClassCreatorForJDBC40 implements BaseClassCreator {

    private static String footprint = "$Revision:   1.8.1.0  $";

    /**
     * Each name is passed to Class.forName. The class must be loadable, must have an accessible
     * no-arg constructor and must be assignable to the cast in its factory, or that factory yields
     * null. The fields are static and not final, so code in this package can point a factory at
     * another class.
     */
    static String baseStatementWrapper40ClassName = "hyperion.jdbcx.informixbase.BaseStatementWrapper40";

    static String baseCallableStatement40ClassName = "hyperion.jdbc.informixbase.BaseCallableStatement40";

    static String baseCallableStatementPoolable40ClassName = "hyperion.jdbc.informixbase.BaseCallableStatementPoolable40";

    static String baseCallbleStatement40ClassName = "hyperion.jdbc.informixbase.BaseCallbleStatement40";

    static String baseConnection40ClassName = "hyperion.jdbc.informixbase.BaseConnection40";

    static String baseDatabaseMetaData40ClassName = "hyperion.jdbc.informixbase.BaseDatabaseMetaData40";

    static String baseParameterMetaData40ClassName = "hyperion.jdbc.informixbase.BaseParameterMetaData40";

    static String basePreparedStatement40ClassName = "hyperion.jdbc.informixbase.BasePreparedStatement40";

    static String baseXaConnection40ClassName = "hyperion.jdbcx.informixbase.BaseXAConnection40";

    static String basePreparedStatementWrapper40ClassName = "hyperion.jdbcx.informixbase.BasePreparedStatementWrapper40";

    static String baseResultSetWrapper40ClassName = "hyperion.jdbcx.informixbase.BaseResultSetWrapper40";

    static String basePooledConnection40ClassName = "hyperion.jdbcx.informixbase.BasePooledConnection40";

    static String baseDatabaseMetaDataWrapper40ClassName = "hyperion.jdbcx.informixbase.BaseDatabaseMetaDataWrapper40";

    static String baseConnectionWrapper40ClassName = "hyperion.jdbcx.informixbase.BaseConnectionWrapper40";

    static String baseCallableStatementWrapper40ClassName = "hyperion.jdbcx.informixbase.BaseCallableStatementWrapper40";

    static String baseStatement40ClassName = "hyperion.jdbc.informixbase.BaseStatement40";

    static String baseResultSetMetaData40ClassName = "hyperion.jdbc.informixbase.BaseResultSetMetaData40";

    static String baseResultSet40ClassName = "hyperion.jdbc.informixbase.BaseResultSet40";

    static String basePreparedStatementPoolable40ClassName = "hyperion.jdbc.informixbase.BasePreparedStatementPoolable40";

    static String baseExceptions40ClassName = "hyperion.jdbc.informixbase.BaseExceptions40";

    /**
     * These three names replace the plain statement, prepared-statement and result-set names when
     * the connection's failoverMode is not 0.
     */
    static String baseStatement40ForFailoverClassName = "hyperion.jdbc.informixbase.BaseStatement40ForFailover";

    static String basePreparedStatement40ForFailoverClassName = "hyperion.jdbc.informixbase.BasePreparedStatement40ForFailover";

    static String baseResultSet40ForFailoverClassName = "hyperion.jdbc.informixbase.BaseResultSet40ForFailover";

    /**
     * No init call follows, so the instance is returned exactly as its no-arg constructor leaves
     * it. BaseClassUtility.getConnection sets implConnection and driverName on it afterwards.
     */
    public BaseConnection createConnection() {

        BaseConnection bc = null;

        try {
            // catch (Exception) absorbs ClassNotFoundException, InstantiationException,
            // IllegalAccessException, ClassCastException and any exception thrown by the
            // constructor. Errors such as NoClassDefFoundError are not Exceptions and still
            // propagate.
            bc = (BaseConnection) Class.forName(baseConnection40ClassName)
                    .newInstance();

        } catch (Exception e) {
        }
        return bc;

    }

    public BaseXAConnection createXaConnection(BaseXADataSource xads,
            BaseConnection c) throws SQLException {

        BaseXAConnection bxac = null;

        try {
            bxac = (BaseXAConnection) Class.forName(baseXaConnection40ClassName)
                    .newInstance();

        } catch (Exception e) {
        }
        // init is reached only after a successful load and sits outside the try, so an
        // SQLException from it propagates instead of becoming a null result. A failed load skips
        // init and returns null.
        if (bxac != null) {
            bxac.init(xads, c);
        }
        return bxac;

    }

    public BaseCallableStatement createCallableStatement(BaseConnection c,
            String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        BaseCallableStatement bcs = null;

        try {
            bcs = (BaseCallableStatement) Class.forName(
                    baseCallableStatement40ClassName).newInstance();

        } catch (Exception e) {
        }

        // Follows the same order as createXaConnection: load first, then call init outside the try
        // with the SQL text and the result-set type and concurrency.
        if (bcs != null) {
            bcs.init(c, sql, resultSetType, resultSetConcurrency);
        }

        return bcs;

    }

    public BaseCallableStatementPoolable createCallableStatementPoolable(
            BaseCallableStatement cs, BaseStatementPool sp) {
        BaseCallableStatementPoolable bcsp = null;

        try {
            bcsp = (BaseCallableStatementPoolable) Class.forName(
                    baseCallableStatementPoolable40ClassName).newInstance();

        } catch (Exception e) {
        }
        // No checked exception is declared, yet init runs outside the try, so an unchecked
        // exception from init reaches the caller.
        if (bcsp != null) {
            bcsp.init(cs, sp);
        }

        return bcsp;
    }

    public BaseCallbleStatement createCallbleStatement(Connection c) {

        BaseCallbleStatement result = null;

        try {
            result = (BaseCallbleStatement) Class.forName(
                    baseCallbleStatement40ClassName).newInstance();

            // Because init sits inside the try, any exception it throws is caught and result,
            // already assigned, is returned even though init did not finish. A failed load still
            // leaves result null.
            result.init(c);

        } catch (Exception e) {
        }

        return result;

    }

    /**
     * A failure while loading leaves bdmd null; an SQLException from init reaches the caller.
     */
    public BaseDatabaseMetaData createDatabaseMetaData(BaseConnection c,
            BaseImplDatabaseMetaData imdm) throws SQLException {

        BaseDatabaseMetaData bdmd = null;

        try {
            bdmd = (BaseDatabaseMetaData) Class.forName(
                    baseDatabaseMetaData40ClassName).newInstance();

        } catch (Exception e) {
        }

        if (bdmd != null) {
            bdmd.init(c, imdm);
        }
        return bdmd;
    }

    public BaseParameterMetaData createParameterMetaData(BaseParameters bp) {
        BaseParameterMetaData bpmd = null;

        try {
            bpmd = (BaseParameterMetaData) Class.forName(
                    baseParameterMetaData40ClassName).newInstance();

            // An exception from init is caught here as well, and bpmd is returned regardless.
            bpmd.init(bp);

        } catch (Exception e) {
        }

        return bpmd;
    }

    public BasePreparedStatement createPreparedStatement(BaseConnection c,
            String sql, int resultSetType, int resultSetConcurrency,
            boolean rKeys, BaseColumns gc, String[] gcNames)
            throws SQLException {
        BasePreparedStatement result = null;

        try {
            // A failoverMode of 0 picks the plain class and any other value, negative included,
            // picks the failover class. A null c throws NullPointerException inside the try, which
            // is caught, so the method returns null.
            if (c.failoverMode == 0) {
                result = (BasePreparedStatement) Class.forName(
                        basePreparedStatement40ClassName).newInstance();
            } else {
                result = (BasePreparedStatement) Class.forName(
                        basePreparedStatement40ForFailoverClassName)
                        .newInstance();
            }

        } catch (Exception e) {
        }

        if (result != null) {
            // All seven arguments go to init only when a class was loaded, and an SQLException
            // from init reaches the caller.
            result.init(c, sql, resultSetType, resultSetConcurrency, rKeys, gc,
                    gcNames);
        }
        return result;
    }

    public BasePreparedStatementPoolable createPreparedStatementPoolable(
            BasePreparedStatement ps, BaseStatementPool sp) {
        BasePreparedStatementPoolable bpsp = null;

        try {
            bpsp = (BasePreparedStatementPoolable) Class
                    .forName(basePreparedStatementPoolable40ClassName)
                    .newInstance();

            // Here init runs inside the try, so a failure in it is swallowed and bpsp is returned
            // as it stands.
            bpsp.init(ps, sp);

        } catch (Exception e) {
        }
        return bpsp;

    }

    public BaseResultSet createResultSet(BaseStatement stmt, BaseColumns cols,
            BaseImplResultSet irs) throws SQLException {
        BaseResultSet result = null;

        try {
            // Both stmt and stmt.connection are dereferenced inside the try, so if either is null
            // the method returns null. For example, failoverMode 0 loads BaseResultSet40 and
            // failoverMode 1 loads BaseResultSet40ForFailover.
            if (stmt.connection.failoverMode == 0) {
                result = (BaseResultSet) Class
                        .forName(baseResultSet40ClassName).newInstance();
            } else {
                result = (BaseResultSet) Class.forName(
                        baseResultSet40ForFailoverClassName).newInstance();
            }

        } catch (Exception e) {
        }
        if (result != null) {
            result.init(stmt, cols, irs);
        }
        return result;
    }

    public BaseResultSetMetaData createResultSetMetaData(Object gCols,
            BaseExceptions ex) {
        BaseResultSetMetaData brsmd = null;

        try {
            brsmd = (BaseResultSetMetaData) Class.forName(
                    baseResultSetMetaData40ClassName).newInstance();

            // As with parameter metadata, an exception from init is caught and brsmd is still
            // returned.
            brsmd.init(gCols, ex);

        } catch (Exception e) {
        }

        return brsmd;
    }

    public BaseStatement createStatement(BaseConnection c, int resultSetType,
            int resultSetConcurrency) throws SQLException {
        BaseStatement bs = null;

        try {
            // Uses the same rule as createPreparedStatement: 0 selects the plain class and every
            // other value selects the failover class.
            if (c.failoverMode == 0) {
                bs = (BaseStatement) Class.forName(baseStatement40ClassName)
                        .newInstance();
            } else {
                bs = (BaseStatement) Class
                        .forName(baseStatement40ForFailoverClassName)
                        .newInstance();
            }

        } catch (Exception e) {
        }
        if (bs != null) {
            bs.init(c, resultSetType, resultSetConcurrency);
        }
        return bs;
    }

    public BaseCallableStatementWrapper createCallableStatementWrapper(
            BaseConnectionWrapper bcw, CallableStatement cs) {
        BaseCallableStatementWrapper bcsw = null;
        try {
            bcsw = (BaseCallableStatementWrapper) Class.forName(
                    baseCallableStatementWrapper40ClassName).newInstance();

            // The wrapper factories declare no checked exception. Their init runs inside the try,
            // so failures from it are swallowed and the object is returned anyway.
            bcsw.init(bcw, cs);

        } catch (Exception e) {
        }

        return bcsw;
    }

    public BaseConnectionWrapper createConnectionWrapper(BasePooledConnection bpc,
            BaseExceptions bs) {

        BaseConnectionWrapper bcw = null;

        try {
            bcw = (BaseConnectionWrapper) Class.forName(
                    baseConnectionWrapper40ClassName).newInstance();

            // If init fails here, bcw comes back non-null but only partly set up.
            bcw.init(bpc, bs);

        } catch (Exception e) {
        }
        return bcw;

    }

    public BaseDatabaseMetaDataWrapper createDatabaseMetaDataWrapper(
            DatabaseMetaData dmd, BaseConnectionWrapper bcw) {
        BaseDatabaseMetaDataWrapper bdmdw = null;

        try {
            bdmdw = (BaseDatabaseMetaDataWrapper) Class.forName(
                    baseDatabaseMetaDataWrapper40ClassName).newInstance();
            // Follows the same pattern: an exception from init is caught and bdmdw is still
            // returned.
            bdmdw.init(dmd, bcw);

        } catch (Exception e) {
        }

        return bdmdw;
    }

    public BasePooledConnection createPooledConnection(BaseConnection c) {
        BasePooledConnection bpc = null;

        try {
            bpc = (BasePooledConnection) Class.forName(
                    basePooledConnection40ClassName).newInstance();
        } catch (Exception e) {
        }

        if (bpc != null) {
            // init runs outside the try, so an exception from it reaches the caller even though
            // none is declared.
            bpc.init(c);
        }
        return bpc;

    }

    public BasePreparedStatementWrapper createPreparedStatementWrapper(
            BaseConnectionWrapper bcw, PreparedStatement ps) {
        BasePreparedStatementWrapper bpsw = null;

        try {
            bpsw = (BasePreparedStatementWrapper) Class.forName(
                    basePreparedStatementWrapper40ClassName).newInstance();

            // An exception from init is caught, and bpsw is returned as it stands.
            bpsw.init(bcw, ps);

        } catch (Exception e) {
        }
        return bpsw;
    }

    public BaseResultSetWrapper createResultSetWrapper(
            BaseStatementWrapper bsw, ResultSet rs, BaseConnectionWrapper bcw)
            throws SQLException {

        BaseResultSetWrapper brsw = null;

        try {
            brsw = (BaseResultSetWrapper) Class.forName(
                    baseResultSetWrapper40ClassName).newInstance();

            // Although SQLException is declared, init sits inside the try, so an SQLException from
            // it is caught here and never reaches the caller.
            brsw.init(bsw, rs, bcw);

        } catch (Exception e) {
        }

        return brsw;

    }

    public BaseResultSetWrapper createResultSetWrapper(ResultSet rs, BaseConnectionWrapper bcw)
            throws SQLException {

        BaseResultSetWrapper brsw = null;

        try {
            brsw = (BaseResultSetWrapper) Class.forName(
                    baseResultSetWrapper40ClassName).newInstance();

            // This overload has no statement wrapper. It loads the same class and calls the
            // two-argument init.
            brsw.init(rs, bcw);

        } catch (Exception e) {
        }

        return brsw;

    }

    public BaseStatementWrapper createStatementWrapper(
            BaseConnectionWrapper bcw, Statement s) {
        BaseStatementWrapper bsw = null;

        try {
            bsw = (BaseStatementWrapper) Class.forName(
                    baseStatementWrapper40ClassName).newInstance();
            // An exception from init is caught, and bsw is returned as it stands.
            bsw.init(bcw, s);

        } catch (Exception e) {
        }
        return bsw;
    }

    public BaseExceptions createExceptionsGenerator(String driverName)
            throws SQLException {

        BaseExceptions exceptions = null;
        try {
            exceptions = (BaseExceptions) Class.forName(
                    baseExceptions40ClassName).newInstance();

        } catch (Exception e) {
        }
        // init(driverName) runs only after a successful load, and its SQLException propagates.
        if (exceptions != null)
            exceptions.init(driverName);
        return exceptions;
    }

    /**
     * As in the driverName overload, an SQLException thrown by init reaches the caller.
     */
    public BaseExceptions createExceptionsGenerator(BaseMessages bm, boolean e)
            throws SQLException {

        BaseExceptions exceptions = null;
        try {
            exceptions = (BaseExceptions) Class.forName(
                    baseExceptions40ClassName).newInstance();

        } catch (Exception exception) {
        }

        if (exceptions != null) {
            // init(bm, e) is likewise called only when loading succeeded.
            exceptions.init(bm, e);
        }
        return exceptions;
    }

}
