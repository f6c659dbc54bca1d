/*
 * Presents a database's metadata to callers through a connection handle rather than through the
 * physical connection. Each forwarding call first runs md(), which asks the handle's physical()
 * check to stop the call once the handle is closed, and then calls the stored physical metadata.
 * Result sets that come back are replaced by wrappers from the shared class creator, bound to the
 * same handle. Any SQLException raised on the way goes through the handle's error method before
 * the caller sees it. The object holds two pieces of state, the physical metadata and the owning
 * handle, and init must set both before any other call. Among the public calls other than init,
 * only the two driver version numbers, getConnection, isWrapperFor and unwrap skip the handle
 * check.
 */
package hyperion.jdbcx.informixbase;

import hyperion.jdbc.informixbase.BaseClassUtility;
import hyperion.jdbc.informixbase.BaseLocalMessages;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * The database metadata handed out by a BaseConnectionWrapper: forwards to the physical
 * metadata while the handle is open, wraps the result sets, and getConnection returns the handle.
 */
public class BaseDatabaseMetaDataWrapper implements DatabaseMetaData {

    /** The physical metadata. */
    public DatabaseMetaData metaData;

    /** The connection handle that created this object. */
    public BaseConnectionWrapper connectionWrapper;

    /**
     * Leaves both fields null, so an object built this way must be given init before use; until
     * then md() and error fail with a NullPointerException on the missing handle, and the driver
     * version getters fail the same way on the missing metadata.
     */
    public BaseDatabaseMetaDataWrapper() {
    }

    /**
     * Binds the metadata to its handle at once by delegating to init, so both ways of building the
     * object set the fields in one place.
     */
    public BaseDatabaseMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper bcw) {
        init(dmd, bcw);
    }

    /**
     * Stores both references as given, with no null check. Each method reads the fields again on
     * every call, so calling init again on a live object sends every later call to the new pair.
     */
    public void init(DatabaseMetaData dmd, BaseConnectionWrapper bcw) {
        this.metaData = dmd;
        this.connectionWrapper = bcw;
    }

    /** Returns the physical metadata, or throws "connection closed" once the handle is closed. */
    protected DatabaseMetaData md() throws SQLException {
        // This call is made only for its check; any result of physical() is unused, and the
        // metadata handed back is the one stored by init, not one fetched again from the
        // connection.
        connectionWrapper.physical();
        return metaData;
    }

    /**
     * Gives the handle the final say over which exception reaches the caller: each forwarder
     * throws the object returned here, so the caller sees whatever the handle's error method
     * builds from e, and that may not be e itself.
     */
    protected SQLException error(SQLException e) {
        return connectionWrapper.error(e);
    }

    protected ResultSet wrap(ResultSet rs) throws SQLException {
        // A null from the physical metadata comes back as null without the factory being asked, so
        // the caller gets the same null the physical driver returned.
        if (rs == null) {
            return null;
        }
        // The factory in BaseClassUtility builds the wrapper and binds it to the handle that owns
        // this metadata, so the caller receives the wrapper instead of the physical result set.
        BaseResultSetWrapper wrapper = BaseClassUtility.classCreator.createResultSetWrapper(rs, connectionWrapper);
        // A null wrapper is reported as an internal error naming the result set wrapper. Every
        // call to wrap sits inside a forwarder's try block, so this exception also passes through
        // error before the caller sees it.
        if (wrapper == null) {
            throw connectionWrapper.exceptions.getException(BaseLocalMessages.INTERNAL_ERROR,
                    new String[] { "result set wrapper" });
        }
        return wrapper;
    }

    /**
     * Returns the handle, not the physical connection, and does not call md(). It therefore still
     * answers after the handle is closed, and a caller comparing connections sees this metadata's
     * handle.
     */
    public Connection getConnection() throws SQLException {
        return connectionWrapper;
    }

    /**
     * Answers only from this object's own types, such as DatabaseMetaData, java.sql.Wrapper,
     * Object and this class, and never asks the physical metadata. A null iface throws
     * NullPointerException from the isInstance call.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    /**
     * Casts this object only, so unwrap(DatabaseMetaData.class) returns this wrapper itself and
     * never the physical metadata. For any other interface it throws the handle's NOT_A_WRAPPER
     * exception with the interface name; that exception is built directly and does not pass
     * through error.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw connectionWrapper.exceptions.getException(BaseLocalMessages.NOT_A_WRAPPER,
                new String[] { iface.getName() });
    }

    // java.sql.DatabaseMetaData, forwarded to the physical metadata

    public boolean allProceduresAreCallable() throws SQLException {
        // Pattern shared by every forwarder below: md() runs inside the try, so a closed-handle
        // exception and a failure of the physical call reach the same catch and both go through
        // error. Nothing is cached, so each call reaches the physical metadata again.
        try { return md().allProceduresAreCallable(); } catch (SQLException e) { throw error(e); }
    }

    public boolean allTablesAreSelectable() throws SQLException {
        try { return md().allTablesAreSelectable(); } catch (SQLException e) { throw error(e); }
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        // The answer describes the physical driver's result sets; whether the wrappers made by
        // wrap behave the same is decided in BaseResultSetWrapper, not here.
        try { return md().autoCommitFailureClosesAllResultSets(); } catch (SQLException e) { throw error(e); }
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        try { return md().dataDefinitionCausesTransactionCommit(); } catch (SQLException e) { throw error(e); }
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        try { return md().dataDefinitionIgnoredInTransactions(); } catch (SQLException e) { throw error(e); }
    }

    public boolean deletesAreDetected(int type) throws SQLException {
        // The result set type is forwarded unchanged with no range check, so the physical metadata
        // judges any unknown value; ResultSet.TYPE_FORWARD_ONLY, for example, arrives as 1003.
        try { return md().deletesAreDetected(type); } catch (SQLException e) { throw error(e); }
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        try { return md().doesMaxRowSizeIncludeBlobs(); } catch (SQLException e) { throw error(e); }
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException {
        try { return md().generatedKeyAlwaysReturned(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        // Trace for a closed handle: md() throws inside the try, the catch passes that exception
        // to error, and neither the physical getAttributes nor wrap runs, so no physical result
        // set is opened.
        try { return wrap(md().getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        // scope and nullable pass through untouched. A null physical result comes back as null
        // because wrap returns early, while any other result is replaced by a wrapper.
        try { return wrap(md().getBestRowIdentifier(catalog, schema, table, scope, nullable)); } catch (SQLException e) { throw error(e); }
    }

    public String getCatalogSeparator() throws SQLException {
        // Plain values such as this String come straight from the physical metadata; only
        // ResultSet results go through wrap.
        try { return md().getCatalogSeparator(); } catch (SQLException e) { throw error(e); }
    }

    public String getCatalogTerm() throws SQLException {
        try { return md().getCatalogTerm(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getCatalogs() throws SQLException {
        // Even with no arguments the handle check comes first, so once the handle is closed this
        // throws instead of returning the catalog list.
        try { return wrap(md().getCatalogs()); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        try { return wrap(md().getClientInfoProperties()); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        try { return wrap(md().getColumnPrivileges(catalog, schema, table, columnNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        // The pattern arguments reach the physical metadata exactly as given, including null or
        // "%". The escape character a caller needs for a literal underscore comes from
        // getSearchStringEscape, which answers for the same physical metadata.
        try { return wrap(md().getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        // The six arguments keep their order, parent table first and foreign table second;
        // swapping the two groups here would reverse which table's keys are reported.
        try { return wrap(md().getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable)); } catch (SQLException e) { throw error(e); }
    }

    public int getDatabaseMajorVersion() throws SQLException {
        // Version numbers are fetched from the physical metadata on each call; this wrapper stores
        // none of them.
        try { return md().getDatabaseMajorVersion(); } catch (SQLException e) { throw error(e); }
    }

    public int getDatabaseMinorVersion() throws SQLException {
        try { return md().getDatabaseMinorVersion(); } catch (SQLException e) { throw error(e); }
    }

    public String getDatabaseProductName() throws SQLException {
        try { return md().getDatabaseProductName(); } catch (SQLException e) { throw error(e); }
    }

    public String getDatabaseProductVersion() throws SQLException {
        try { return md().getDatabaseProductVersion(); } catch (SQLException e) { throw error(e); }
    }

    public int getDefaultTransactionIsolation() throws SQLException {
        // The int is the physical driver's isolation constant, returned without mapping;
        // Connection.TRANSACTION_READ_COMMITTED, for example, is 2.
        try { return md().getDefaultTransactionIsolation(); } catch (SQLException e) { throw error(e); }
    }

    public int getDriverMajorVersion() {
        // DatabaseMetaData declares this method without SQLException, and md() throws that checked
        // exception, so the field is read directly. As a result it still answers after the handle
        // is closed, and it throws NullPointerException if init never ran.
        return metaData.getDriverMajorVersion();
    }

    public int getDriverMinorVersion() {
        // This is the same direct read as the major number, so a closed handle still reports both
        // driver numbers, while getDriverName and getDriverVersion below, which use md(), throw.
        return metaData.getDriverMinorVersion();
    }

    public String getDriverName() throws SQLException {
        try { return md().getDriverName(); } catch (SQLException e) { throw error(e); }
    }

    public String getDriverVersion() throws SQLException {
        try { return md().getDriverVersion(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        // Exported keys are other tables' foreign keys that refer to this table's primary key;
        // getImportedKeys asks the opposite direction. Both results are wrapped the same way.
        try { return wrap(md().getExportedKeys(catalog, schema, table)); } catch (SQLException e) { throw error(e); }
    }

    public String getExtraNameCharacters() throws SQLException {
        try { return md().getExtraNameCharacters(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        // The function and column patterns are forwarded unchanged, and the rows describe the
        // physical database's functions through a wrapper bound to the handle.
        try { return wrap(md().getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        try { return wrap(md().getFunctions(catalog, schemaPattern, functionNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public String getIdentifierQuoteString() throws SQLException {
        try { return md().getIdentifierQuoteString(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        try { return wrap(md().getImportedKeys(catalog, schema, table)); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        // unique and approximate go through as given: unique true requests only unique indexes,
        // and approximate true lets the physical driver answer from values that may not be
        // current.
        try { return wrap(md().getIndexInfo(catalog, schema, table, unique, approximate)); } catch (SQLException e) { throw error(e); }
    }

    public int getJDBCMajorVersion() throws SQLException {
        // Reports the JDBC level of the physical driver, not of this wrapper, even though this
        // class itself implements the interface.
        try { return md().getJDBCMajorVersion(); } catch (SQLException e) { throw error(e); }
    }

    public int getJDBCMinorVersion() throws SQLException {
        try { return md().getJDBCMinorVersion(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxBinaryLiteralLength() throws SQLException {
        // Each getMax method returns the physical limit unchanged; by the interface's convention 0
        // means no limit or an unknown one, and this wrapper does not replace it with another
        // number.
        try { return md().getMaxBinaryLiteralLength(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxCatalogNameLength() throws SQLException {
        try { return md().getMaxCatalogNameLength(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxCharLiteralLength() throws SQLException {
        try { return md().getMaxCharLiteralLength(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxColumnNameLength() throws SQLException {
        try { return md().getMaxColumnNameLength(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxColumnsInGroupBy() throws SQLException {
        try { return md().getMaxColumnsInGroupBy(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxColumnsInIndex() throws SQLException {
        try { return md().getMaxColumnsInIndex(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxColumnsInOrderBy() throws SQLException {
        try { return md().getMaxColumnsInOrderBy(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxColumnsInSelect() throws SQLException {
        try { return md().getMaxColumnsInSelect(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxColumnsInTable() throws SQLException {
        try { return md().getMaxColumnsInTable(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxConnections() throws SQLException {
        try { return md().getMaxConnections(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxCursorNameLength() throws SQLException {
        try { return md().getMaxCursorNameLength(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxIndexLength() throws SQLException {
        try { return md().getMaxIndexLength(); } catch (SQLException e) { throw error(e); }
    }

    public long getMaxLogicalLobSize() throws SQLException {
        // The interface gives this method a default body, and overriding it here sends the call to
        // the physical metadata instead. The result is a long, so sizes above Integer.MAX_VALUE
        // come back without truncation.
        try { return md().getMaxLogicalLobSize(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxProcedureNameLength() throws SQLException {
        try { return md().getMaxProcedureNameLength(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxRowSize() throws SQLException {
        try { return md().getMaxRowSize(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxSchemaNameLength() throws SQLException {
        try { return md().getMaxSchemaNameLength(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxStatementLength() throws SQLException {
        try { return md().getMaxStatementLength(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxStatements() throws SQLException {
        try { return md().getMaxStatements(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxTableNameLength() throws SQLException {
        try { return md().getMaxTableNameLength(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxTablesInSelect() throws SQLException {
        try { return md().getMaxTablesInSelect(); } catch (SQLException e) { throw error(e); }
    }

    public int getMaxUserNameLength() throws SQLException {
        try { return md().getMaxUserNameLength(); } catch (SQLException e) { throw error(e); }
    }

    public String getNumericFunctions() throws SQLException {
        // Function lists like this one are comma-separated names from the physical driver,
        // returned as one String without parsing.
        try { return md().getNumericFunctions(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        // The primary key rows come back through wrap, so a caller closing them closes the wrapper
        // bound to the handle.
        try { return wrap(md().getPrimaryKeys(catalog, schema, table)); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        try { return wrap(md().getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public String getProcedureTerm() throws SQLException {
        try { return md().getProcedureTerm(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        try { return wrap(md().getProcedures(catalog, schemaPattern, procedureNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        // The same four-argument pattern shape as getColumns, forwarded unchanged and wrapped on
        // return.
        try { return wrap(md().getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public int getResultSetHoldability() throws SQLException {
        // Reports the physical default holdability without mapping;
        // ResultSet.HOLD_CURSORS_OVER_COMMIT is 1 and CLOSE_CURSORS_AT_COMMIT is 2.
        try { return md().getResultSetHoldability(); } catch (SQLException e) { throw error(e); }
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        // The enum constant is returned as is; unlike a ResultSet it holds no link to the physical
        // connection, so it is not wrapped.
        try { return md().getRowIdLifetime(); } catch (SQLException e) { throw error(e); }
    }

    public String getSQLKeywords() throws SQLException {
        try { return md().getSQLKeywords(); } catch (SQLException e) { throw error(e); }
    }

    public int getSQLStateType() throws SQLException {
        // The int is returned unmapped: DatabaseMetaData.sqlStateXOpen is 1 and sqlStateSQL is 2,
        // and callers compare against those constants.
        try { return md().getSQLStateType(); } catch (SQLException e) { throw error(e); }
    }

    public String getSchemaTerm() throws SQLException {
        try { return md().getSchemaTerm(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getSchemas() throws SQLException {
        // Each getSchemas overload forwards to the matching physical overload; the no-argument
        // form is not rewritten as the two-argument form with nulls, so the physical driver
        // answers each form itself.
        try { return wrap(md().getSchemas()); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        try { return wrap(md().getSchemas(catalog, schemaPattern)); } catch (SQLException e) { throw error(e); }
    }

    public String getSearchStringEscape() throws SQLException {
        // Callers building patterns for the wrapped catalog calls should escape with this string,
        // since those patterns reach the same physical metadata.
        try { return md().getSearchStringEscape(); } catch (SQLException e) { throw error(e); }
    }

    public String getStringFunctions() throws SQLException {
        try { return md().getStringFunctions(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        try { return wrap(md().getSuperTables(catalog, schemaPattern, tableNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        try { return wrap(md().getSuperTypes(catalog, schemaPattern, typeNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public String getSystemFunctions() throws SQLException {
        try { return md().getSystemFunctions(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        try { return wrap(md().getTablePrivileges(catalog, schemaPattern, tableNamePattern)); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getTableTypes() throws SQLException {
        try { return wrap(md().getTableTypes()); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        // The types array is passed on as the same reference, and null, which the interface reads
        // as every table type, is not replaced. For example, types {"TABLE"} reaches the physical
        // getTables unchanged and the result comes back wrapped.
        try { return wrap(md().getTables(catalog, schemaPattern, tableNamePattern, types)); } catch (SQLException e) { throw error(e); }
    }

    public String getTimeDateFunctions() throws SQLException {
        try { return md().getTimeDateFunctions(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getTypeInfo() throws SQLException {
        // One row per data type supported by the physical database, returned through a wrapper
        // like every other ResultSet here.
        try { return wrap(md().getTypeInfo()); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        // The int[] types filter is forwarded as the same reference; null is left for the physical
        // metadata to interpret.
        try { return wrap(md().getUDTs(catalog, schemaPattern, typeNamePattern, types)); } catch (SQLException e) { throw error(e); }
    }

    public String getURL() throws SQLException {
        // The URL describes the physical connection; this wrapper substitutes nothing for the
        // handle.
        try { return md().getURL(); } catch (SQLException e) { throw error(e); }
    }

    public String getUserName() throws SQLException {
        try { return md().getUserName(); } catch (SQLException e) { throw error(e); }
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        try { return wrap(md().getVersionColumns(catalog, schema, table)); } catch (SQLException e) { throw error(e); }
    }

    public boolean insertsAreDetected(int type) throws SQLException {
        try { return md().insertsAreDetected(type); } catch (SQLException e) { throw error(e); }
    }

    public boolean isCatalogAtStart() throws SQLException {
        try { return md().isCatalogAtStart(); } catch (SQLException e) { throw error(e); }
    }

    public boolean isReadOnly() throws SQLException {
        // Asks the physical metadata whether the database is read-only; beyond the closed check in
        // md(), the handle is not consulted.
        try { return md().isReadOnly(); } catch (SQLException e) { throw error(e); }
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        try { return md().locatorsUpdateCopy(); } catch (SQLException e) { throw error(e); }
    }

    public boolean nullPlusNonNullIsNull() throws SQLException {
        try { return md().nullPlusNonNullIsNull(); } catch (SQLException e) { throw error(e); }
    }

    public boolean nullsAreSortedAtEnd() throws SQLException {
        // The four null-ordering answers each take a separate call, so a caller combining them
        // makes four trips through md() and the physical metadata.
        try { return md().nullsAreSortedAtEnd(); } catch (SQLException e) { throw error(e); }
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        try { return md().nullsAreSortedAtStart(); } catch (SQLException e) { throw error(e); }
    }

    public boolean nullsAreSortedHigh() throws SQLException {
        try { return md().nullsAreSortedHigh(); } catch (SQLException e) { throw error(e); }
    }

    public boolean nullsAreSortedLow() throws SQLException {
        try { return md().nullsAreSortedLow(); } catch (SQLException e) { throw error(e); }
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException {
        // The result set type is passed unchanged, as in deletesAreDetected, and the answer is the
        // physical driver's.
        try { return md().othersDeletesAreVisible(type); } catch (SQLException e) { throw error(e); }
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        try { return md().othersInsertsAreVisible(type); } catch (SQLException e) { throw error(e); }
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        try { return md().othersUpdatesAreVisible(type); } catch (SQLException e) { throw error(e); }
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        try { return md().ownDeletesAreVisible(type); } catch (SQLException e) { throw error(e); }
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        try { return md().ownInsertsAreVisible(type); } catch (SQLException e) { throw error(e); }
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        try { return md().ownUpdatesAreVisible(type); } catch (SQLException e) { throw error(e); }
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException {
        // Identifier case rules come from the physical database; code that changes the case of
        // names before getTables or getColumns should read these answers rather than assume one.
        try { return md().storesLowerCaseIdentifiers(); } catch (SQLException e) { throw error(e); }
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        try { return md().storesLowerCaseQuotedIdentifiers(); } catch (SQLException e) { throw error(e); }
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        try { return md().storesMixedCaseIdentifiers(); } catch (SQLException e) { throw error(e); }
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        try { return md().storesMixedCaseQuotedIdentifiers(); } catch (SQLException e) { throw error(e); }
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        try { return md().storesUpperCaseIdentifiers(); } catch (SQLException e) { throw error(e); }
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        try { return md().storesUpperCaseQuotedIdentifiers(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        try { return md().supportsANSI92EntryLevelSQL(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        try { return md().supportsANSI92FullSQL(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        try { return md().supportsANSI92IntermediateSQL(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        try { return md().supportsAlterTableWithAddColumn(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        try { return md().supportsAlterTableWithDropColumn(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsBatchUpdates() throws SQLException {
        try { return md().supportsBatchUpdates(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        try { return md().supportsCatalogsInDataManipulation(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        try { return md().supportsCatalogsInIndexDefinitions(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        try { return md().supportsCatalogsInPrivilegeDefinitions(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        try { return md().supportsCatalogsInProcedureCalls(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        try { return md().supportsCatalogsInTableDefinitions(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsColumnAliasing() throws SQLException {
        try { return md().supportsColumnAliasing(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsConvert() throws SQLException {
        // This no-argument overload and the two-argument one below are separate physical calls; a
        // true here does not imply a true for every pair of types.
        try { return md().supportsConvert(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        // Both type codes are forwarded unchanged; for example
        // supportsConvert(java.sql.Types.INTEGER, java.sql.Types.VARCHAR) sends 4 and 12.
        try { return md().supportsConvert(fromType, toType); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        try { return md().supportsCoreSQLGrammar(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        try { return md().supportsCorrelatedSubqueries(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        try { return md().supportsDataDefinitionAndDataManipulationTransactions(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        try { return md().supportsDataManipulationTransactionsOnly(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        try { return md().supportsDifferentTableCorrelationNames(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        try { return md().supportsExpressionsInOrderBy(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        try { return md().supportsExtendedSQLGrammar(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsFullOuterJoins() throws SQLException {
        try { return md().supportsFullOuterJoins(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        try { return md().supportsGetGeneratedKeys(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsGroupBy() throws SQLException {
        try { return md().supportsGroupBy(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        try { return md().supportsGroupByBeyondSelect(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsGroupByUnrelated() throws SQLException {
        try { return md().supportsGroupByUnrelated(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        try { return md().supportsIntegrityEnhancementFacility(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        try { return md().supportsLikeEscapeClause(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        try { return md().supportsLimitedOuterJoins(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        try { return md().supportsMinimumSQLGrammar(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        try { return md().supportsMixedCaseIdentifiers(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        try { return md().supportsMixedCaseQuotedIdentifiers(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        try { return md().supportsMultipleOpenResults(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsMultipleResultSets() throws SQLException {
        try { return md().supportsMultipleResultSets(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsMultipleTransactions() throws SQLException {
        try { return md().supportsMultipleTransactions(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsNamedParameters() throws SQLException {
        try { return md().supportsNamedParameters(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsNonNullableColumns() throws SQLException {
        try { return md().supportsNonNullableColumns(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        try { return md().supportsOpenCursorsAcrossCommit(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        try { return md().supportsOpenCursorsAcrossRollback(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        try { return md().supportsOpenStatementsAcrossCommit(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        try { return md().supportsOpenStatementsAcrossRollback(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsOrderByUnrelated() throws SQLException {
        try { return md().supportsOrderByUnrelated(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsOuterJoins() throws SQLException {
        try { return md().supportsOuterJoins(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsPositionedDelete() throws SQLException {
        try { return md().supportsPositionedDelete(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        try { return md().supportsPositionedUpdate(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsRefCursors() throws SQLException {
        // The interface gives this method a default body; overriding it here means the physical
        // driver answers instead of that default.
        try { return md().supportsRefCursors(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        // The pair is forwarded as given, for example TYPE_SCROLL_INSENSITIVE 1004 with
        // CONCUR_READ_ONLY 1007, and the answer describes the physical driver.
        try { return md().supportsResultSetConcurrency(type, concurrency); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        try { return md().supportsResultSetHoldability(holdability); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsResultSetType(int type) throws SQLException {
        try { return md().supportsResultSetType(type); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSavepoints() throws SQLException {
        try { return md().supportsSavepoints(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException {
        try { return md().supportsSchemasInDataManipulation(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        try { return md().supportsSchemasInIndexDefinitions(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        try { return md().supportsSchemasInPrivilegeDefinitions(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        try { return md().supportsSchemasInProcedureCalls(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        try { return md().supportsSchemasInTableDefinitions(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSelectForUpdate() throws SQLException {
        try { return md().supportsSelectForUpdate(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSharding() throws SQLException {
        // Another method with a default body in the interface; this override sends it to the
        // physical metadata like the rest.
        try { return md().supportsSharding(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsStatementPooling() throws SQLException {
        try { return md().supportsStatementPooling(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        try { return md().supportsStoredFunctionsUsingCallSyntax(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsStoredProcedures() throws SQLException {
        try { return md().supportsStoredProcedures(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        try { return md().supportsSubqueriesInComparisons(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSubqueriesInExists() throws SQLException {
        try { return md().supportsSubqueriesInExists(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSubqueriesInIns() throws SQLException {
        try { return md().supportsSubqueriesInIns(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        try { return md().supportsSubqueriesInQuantifieds(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsTableCorrelationNames() throws SQLException {
        try { return md().supportsTableCorrelationNames(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        // The level is forwarded unmapped; Connection.TRANSACTION_SERIALIZABLE, for example,
        // arrives as 8.
        try { return md().supportsTransactionIsolationLevel(level); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsTransactions() throws SQLException {
        try { return md().supportsTransactions(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsUnion() throws SQLException {
        try { return md().supportsUnion(); } catch (SQLException e) { throw error(e); }
    }

    public boolean supportsUnionAll() throws SQLException {
        try { return md().supportsUnionAll(); } catch (SQLException e) { throw error(e); }
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        try { return md().updatesAreDetected(type); } catch (SQLException e) { throw error(e); }
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        try { return md().usesLocalFilePerTable(); } catch (SQLException e) { throw error(e); }
    }

    public boolean usesLocalFiles() throws SQLException {
        // As with every forwarder, a closed handle turns this into an exception rather than a
        // false answer, so a caller must not read an exception as meaning the feature is absent.
        try { return md().usesLocalFiles(); } catch (SQLException e) { throw error(e); }
    }
}
