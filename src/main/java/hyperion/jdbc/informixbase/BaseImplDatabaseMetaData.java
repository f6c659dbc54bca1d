/*
 * Lays down what each driver must supply for DatabaseMetaData: numeric codes that name the
 * result-set and non-result-set calls, a block of nullable descriptor fields, and abstract methods
 * for the SQL and rows of the result-set calls. A driver may preset fields in its constructor. Its
 * setup then calls super.setup, which fills each field still null with a common default, and
 * afterwards overrides what differs. BaseDatabaseMetaData reads these fields once setupDone is
 * true, and calls initializeNonResultSetMetaData before each plain answer. supportsConvert(int,
 * int) builds its answer from the supportsConvert field and two private type classifiers, so it
 * depends on setup having run.
 */
package hyperion.jdbc.informixbase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Driver side of DatabaseMetaData. BaseDatabaseMetaData answers the JDBC calls from the fields
 * below (which setup fills in; a driver's setup calls super.setup and then sets its own values)
 * and from the methods a driver writes out.
 * <p>
 * Result-set calls are identified by a code (the constants RS_*). For each, BaseDatabaseMetaData
 * puts the arguments of the call into a BaseResultSetFilterDescriptor as restrictions keyed by
 * the number of the result column they restrict (for example getTables: 1 catalog, 2 schema
 * pattern, 3 table name pattern, 4 String[] types; getSchemas: 1 schema pattern, 2 catalog), asks
 * getResultSetSQL for the SQL that produces the rows and runs it through a statement whose
 * impl statement has databaseMetaDataResultSet set to the code. The driver removes the
 * restrictions its SQL applies; BaseDatabaseMetaData applies those that remain to the rows.
 * getBestRowIdentifier and getVersionColumns pass 1 scope (Integer), 9 catalog, 10 schema,
 * 11 table and 12 nullable (Boolean); getIndexInfo 1 catalog, 2 schema, 3 table, 4 unique and
 * 5 approximate (Boolean); getImportedKeys 5, 6, 7 (the foreign key table);
 * getExportedKeys 1, 2, 3; getCrossReference 1, 2, 3 (primary) and 5, 6, 7 (foreign);
 * getUDTs 1, 2, 3 and 4 (int[] types). getSchemas() without arguments passes no restrictions.
 * <p>
 * The non-result-set calls first call initializeNonResultSetMetaData with their number (the
 * constants MD_*), so that a driver can fetch a value only when it is asked for.
 */
public abstract class BaseImplDatabaseMetaData {

    // Codes of the result-set calls (BaseImplStatement.databaseMetaDataResultSet).
    public static final int RS_TABLES = 1;
    /**
     * The RS_* codes run from 1 to 25 without gaps, one per result-set call. Each call is
     * recognized only by its number, so two calls must never share a value.
     */
    public static final int RS_COLUMNS = 2;
    public static final int RS_TYPE_INFO = 3;
    public static final int RS_TABLE_TYPES = 4;
    public static final int RS_PROCEDURES = 5;
    public static final int RS_PROCEDURE_COLUMNS = 6;
    public static final int RS_BEST_ROW_IDENTIFIER = 7;
    public static final int RS_CATALOGS = 8;
    public static final int RS_COLUMN_PRIVILEGES = 9;
    public static final int RS_CROSS_REFERENCE = 10;
    public static final int RS_EXPORTED_KEYS = 11;
    public static final int RS_IMPORTED_KEYS = 12;
    public static final int RS_INDEX_INFO = 13;
    public static final int RS_PRIMARY_KEYS = 14;
    public static final int RS_SCHEMAS = 15;
    public static final int RS_TABLE_PRIVILEGES = 16;
    public static final int RS_UDTS = 17;
    public static final int RS_VERSION_COLUMNS = 18;
    public static final int RS_SUPER_TYPES = 19;
    public static final int RS_SUPER_TABLES = 20;
    public static final int RS_ATTRIBUTES = 21;
    public static final int RS_CLIENT_INFO_PROPERTIES = 22;
    public static final int RS_FUNCTIONS = 23;
    public static final int RS_FUNCTION_COLUMNS = 24;
    public static final int RS_PSEUDO_COLUMNS = 25;

    // Numbers of some non-result-set calls (initializeNonResultSetMetaData); the others are
    // numbered on in the order of java.sql.DatabaseMetaData (see BaseDatabaseMetaData).
    public static final int MD_ALL_PROCEDURES_ARE_CALLABLE = 1;
    /**
     * Numbers 4 to 7 have no constant here but still belong to calls in the DatabaseMetaData
     * order. A driver that tests metaDataType must use exactly the numbers BaseDatabaseMetaData
     * passes, so these values cannot be renumbered on their own side.
     */
    public static final int MD_ALL_TABLES_ARE_SELECTABLE = 2;
    public static final int MD_IS_READ_ONLY = 3;
    public static final int MD_DATABASE_PRODUCT_NAME = 8;
    public static final int MD_DATABASE_PRODUCT_VERSION = 9;

    /**
     * The connection, set by setup.
     */
    public BaseConnection connection;

    /**
     * True once BaseDatabaseMetaData has called setup.
     */
    public boolean setupDone;

    /**
     * The fields are boxed (String, Integer, Boolean) so that null can mean "not chosen yet".
     * setup relies on this: it gives a default only to a field that is still null.
     */
    public String databaseProductName;
    public String databaseProductVersion;
    public Integer databaseMajorVersion;
    public Integer databaseMinorVersion;

    /**
     * JDBC reports the function lists as comma-separated names. setup leaves them empty, which
     * reports no functions, until a driver fills them.
     */
    public String catalogTerm;
    public String schemaTerm;
    public String procedureTerm;
    public String catalogSeparator;
    public String searchStringEscape;
    public String extraNameCharacters;
    public String identifierQuoteString;
    public String SQLKeywords;
    public String numericFunctions;
    public String stringFunctions;
    public String systemFunctions;
    public String timeDateFunctions;

    /**
     * These hold constants of java.sql.DatabaseMetaData, Connection and ResultSet, not free
     * numbers. A value outside those constants would be handed back to JDBC callers as it is.
     */
    public Integer sqlStateType;
    public Integer defaultTransactionIsolation;
    public Integer resultSetHoldability;

    /**
     * Every limit defaults to zero in setup, which JDBC reads as "no limit or not known". A driver
     * sets only the limits it actually knows.
     */
    public Integer maxBinaryLiteralLength;
    public Integer maxCatalogNameLength;
    public Integer maxCharLiteralLength;
    public Integer maxColumnNameLength;
    public Integer maxColumnsInGroupBy;
    public Integer maxColumnsInIndex;
    public Integer maxColumnsInOrderBy;
    public Integer maxColumnsInSelect;
    public Integer maxColumnsInTable;
    public Integer maxConnections;
    public Integer maxCursorNameLength;
    public Integer maxIndexLength;
    public Integer maxProcedureNameLength;
    public Integer maxRowSize;
    public Integer maxSchemaNameLength;
    public Integer maxStatementLength;
    public Integer maxStatements;
    public Integer maxTableNameLength;
    public Integer maxTablesInSelect;
    public Integer maxUserNameLength;
    public Integer maxClientAppName;
    public Integer maxClientHostName;
    public Integer maxClientUser;
    public Integer maxClientAccountingInfo;

    /**
     * After setup none of these is null, unless a driver's own setup later assigns null on
     * purpose.
     */
    public Boolean allProceduresAreCallable;
    public Boolean allTablesAreSelectable;
    public Boolean isReadOnly;
    public Boolean nullsAreSortedHigh;
    public Boolean nullsAreSortedLow;
    public Boolean nullsAreSortedAtStart;
    public Boolean nullsAreSortedAtEnd;
    public Boolean usesLocalFiles;
    public Boolean usesLocalFilePerTable;
    public Boolean supportsMixedCaseIdentifiers;
    public Boolean storesUpperCaseIdentifiers;
    public Boolean storesLowerCaseIdentifiers;
    public Boolean storesMixedCaseIdentifiers;
    public Boolean supportsMixedCaseQuotedIdentifiers;
    public Boolean storesUpperCaseQuotedIdentifiers;
    public Boolean storesLowerCaseQuotedIdentifiers;
    public Boolean storesMixedCaseQuotedIdentifiers;
    public Boolean supportsAlterTableWithAddColumn;
    public Boolean supportsAlterTableWithDropColumn;
    public Boolean supportsColumnAliasing;
    public Boolean nullPlusNonNullIsNull;
    public Boolean supportsConvert;
    public Boolean supportsTableCorrelationNames;
    public Boolean supportsDifferentTableCorrelationNames;
    public Boolean supportsExpressionsInOrderBy;
    public Boolean supportsOrderByUnrelated;
    public Boolean supportsGroupBy;
    public Boolean supportsGroupByUnrelated;
    public Boolean supportsGroupByBeyondSelect;
    public Boolean supportsLikeEscapeClause;
    public Boolean supportsMultipleResultSets;
    public Boolean supportsMultipleTransactions;
    public Boolean supportsNonNullableColumns;
    public Boolean supportsMinimumSQLGrammar;
    public Boolean supportsCoreSQLGrammar;
    public Boolean supportsExtendedSQLGrammar;
    public Boolean supportsANSI92EntryLevelSQL;
    public Boolean supportsANSI92IntermediateSQL;
    public Boolean supportsANSI92FullSQL;
    public Boolean supportsIntegrityEnhancementFacility;
    public Boolean supportsOuterJoins;
    public Boolean supportsFullOuterJoins;
    public Boolean supportsLimitedOuterJoins;
    public Boolean isCatalogAtStart;
    public Boolean supportsSchemasInDataManipulation;
    public Boolean supportsSchemasInProcedureCalls;
    public Boolean supportsSchemasInTableDefinitions;
    public Boolean supportsSchemasInIndexDefinitions;
    public Boolean supportsSchemasInPrivilegeDefinitions;
    public Boolean supportsCatalogsInDataManipulation;
    public Boolean supportsCatalogsInProcedureCalls;
    public Boolean supportsCatalogsInTableDefinitions;
    public Boolean supportsCatalogsInIndexDefinitions;
    public Boolean supportsCatalogsInPrivilegeDefinitions;
    public Boolean supportsPositionedDelete;
    public Boolean supportsPositionedUpdate;
    public Boolean supportsSelectForUpdate;
    public Boolean supportsStoredProcedures;
    public Boolean supportsSubqueriesInComparisons;
    public Boolean supportsSubqueriesInExists;
    public Boolean supportsSubqueriesInIns;
    public Boolean supportsSubqueriesInQuantifieds;
    public Boolean supportsCorrelatedSubqueries;
    public Boolean supportsUnion;
    public Boolean supportsUnionAll;
    public Boolean supportsOpenCursorsAcrossCommit;
    public Boolean supportsOpenCursorsAcrossRollback;
    public Boolean supportsOpenStatementsAcrossCommit;
    public Boolean supportsOpenStatementsAcrossRollback;
    public Boolean doesMaxRowSizeIncludeBlobs;
    public Boolean supportsTransactions;
    public Boolean supportsTransactionIsolationLevelReadUncommited;
    public Boolean supportsTransactionIsolationLevelReadCommited;
    public Boolean supportsTransactionIsolationLevelRepeatableRead;
    public Boolean supportsTransactionIsolationLevelSerializable;
    public Boolean supportsDataDefinitionAndDataManipulationTransactions;
    public Boolean supportsDataManipulationTransactionsOnly;
    public Boolean dataDefinitionCausesTransactionCommit;
    public Boolean dataDefinitionIgnoredInTransactions;
    public Boolean supportsResultSetTypeScrollInsensitive;
    public Boolean supportsResultSetTypeScrollSensitive;
    public Boolean ownUpdatesAreVisibleForwardOnly;
    public Boolean ownDeletesAreVisibleForwardOnly;
    public Boolean ownInsertsAreVisibleForwardOnly;
    public Boolean othersUpdatesAreVisibleForwardOnly;
    public Boolean othersDeletesAreVisibleForwardOnly;
    public Boolean othersInsertsAreVisibleForwardOnly;
    public Boolean updatesAreDetectedForwardOnly;
    public Boolean deletesAreDetectedForwardOnly;
    public Boolean insertsAreDetectedForwardOnly;
    public Boolean ownUpdatesAreVisibleScrollInsensitive;
    public Boolean ownDeletesAreVisibleScrollInsensitive;
    public Boolean ownInsertsAreVisibleScrollInsensitive;
    public Boolean othersUpdatesAreVisibleScrollInsensitive;
    public Boolean othersDeletesAreVisibleScrollInsensitive;
    public Boolean othersInsertsAreVisibleScrollInsensitive;
    public Boolean updatesAreDetectedScrollInsensitive;
    public Boolean deletesAreDetectedScrollInsensitive;
    public Boolean insertsAreDetectedScrollInsensitive;
    public Boolean ownUpdatesAreVisibleScrollSensitive;
    public Boolean ownDeletesAreVisibleScrollSensitive;
    public Boolean ownInsertsAreVisibleScrollSensitive;
    public Boolean othersUpdatesAreVisibleScrollSensitive;
    public Boolean othersDeletesAreVisibleScrollSensitive;
    public Boolean othersInsertsAreVisibleScrollSensitive;
    public Boolean updatesAreDetectedScrollSensitive;
    public Boolean deletesAreDetectedScrollSensitive;
    public Boolean insertsAreDetectedScrollSensitive;
    public Boolean supportsBatchUpdates;
    public Boolean supportsSavepoints;
    public Boolean supportsNamedParameters;
    public Boolean supportsMultipleOpenResults;
    public Boolean supportsGetGeneratedKeys;
    public Boolean locatorsUpdateCopy;
    public Boolean supportsStoredFunctionsUsingCallSyntax;
    public Boolean autoCommitFailureClosesAllResultSets;
    public Boolean generatedKeyAlwaysReturned;

    /**
     * All descriptor fields start as null here. A subclass constructor may assign some of them,
     * and setup keeps those values.
     */
    public BaseImplDatabaseMetaData() {
    }

    /**
     * Gives the fields that are still null the values that hold for most SQL databases (values
     * a driver set earlier, e.g. in its constructor, stay); a driver overrides this, calls
     * super.setup first and then sets its own values.
     */
    public void setup(BaseConnection connection) throws SQLException {
        // Stored first so that getUserName, and any code of a driver's setup that runs after
        // super.setup, can reach the connection.
        this.connection = connection;
        // Shared shorthands, so each default below reads as one short line.
        final Boolean T = Boolean.TRUE;
        final Boolean F = Boolean.FALSE;
        final Integer zero = Integer.valueOf(0);

        // If the driver supplies nothing, the product shows as an empty name with version "" and
        // major/minor version 0.0.
        databaseProductName = def(databaseProductName, "");
        databaseProductVersion = def(databaseProductVersion, "");
        databaseMajorVersion = def(databaseMajorVersion, zero);
        databaseMinorVersion = def(databaseMinorVersion, zero);

        // These defaults name catalogs "database" and schemas "owner". A driver whose database
        // uses other terms must set them itself.
        catalogTerm = def(catalogTerm, "database");
        schemaTerm = def(schemaTerm, "owner");
        procedureTerm = def(procedureTerm, "procedure");
        catalogSeparator = def(catalogSeparator, ".");
        // A backslash becomes the escape in search patterns. For example, the pattern my\_tab
        // matches only the literal name my_tab, not myXtab.
        searchStringEscape = def(searchStringEscape, "\\");
        extraNameCharacters = def(extraNameCharacters, "");
        identifierQuoteString = def(identifierQuoteString, "\"");
        SQLKeywords = def(SQLKeywords, "");
        numericFunctions = def(numericFunctions, "");
        stringFunctions = def(stringFunctions, "");
        systemFunctions = def(systemFunctions, "");
        timeDateFunctions = def(timeDateFunctions, "");

        // By default SQLExceptions are reported as carrying SQL-standard SQLSTATE codes.
        sqlStateType =
                def(sqlStateType, Integer.valueOf(java.sql.DatabaseMetaData.sqlStateSQL));
        defaultTransactionIsolation = def(defaultTransactionIsolation,
                Integer.valueOf(Connection.TRANSACTION_READ_COMMITTED));
        resultSetHoldability =
                def(resultSetHoldability, Integer.valueOf(ResultSet.HOLD_CURSORS_OVER_COMMIT));

        maxBinaryLiteralLength = def(maxBinaryLiteralLength, zero);
        maxCatalogNameLength = def(maxCatalogNameLength, zero);
        maxCharLiteralLength = def(maxCharLiteralLength, zero);
        maxColumnNameLength = def(maxColumnNameLength, zero);
        maxColumnsInGroupBy = def(maxColumnsInGroupBy, zero);
        maxColumnsInIndex = def(maxColumnsInIndex, zero);
        maxColumnsInOrderBy = def(maxColumnsInOrderBy, zero);
        maxColumnsInSelect = def(maxColumnsInSelect, zero);
        maxColumnsInTable = def(maxColumnsInTable, zero);
        maxConnections = def(maxConnections, zero);
        maxCursorNameLength = def(maxCursorNameLength, zero);
        maxIndexLength = def(maxIndexLength, zero);
        maxProcedureNameLength = def(maxProcedureNameLength, zero);
        maxRowSize = def(maxRowSize, zero);
        maxSchemaNameLength = def(maxSchemaNameLength, zero);
        maxStatementLength = def(maxStatementLength, zero);
        maxStatements = def(maxStatements, zero);
        maxTableNameLength = def(maxTableNameLength, zero);
        maxTablesInSelect = def(maxTablesInSelect, zero);
        maxUserNameLength = def(maxUserNameLength, zero);
        maxClientAppName = def(maxClientAppName, zero);
        maxClientHostName = def(maxClientHostName, zero);
        maxClientUser = def(maxClientUser, zero);
        maxClientAccountingInfo = def(maxClientAccountingInfo, zero);

        // Of the four null-sort flags, only nullsAreSortedLow defaults to true. A driver that sets
        // another of them to true needs to set nullsAreSortedLow to false, or two contradictory
        // positions are reported.
        allProceduresAreCallable = def(allProceduresAreCallable, T);
        allTablesAreSelectable = def(allTablesAreSelectable, T);
        isReadOnly = def(isReadOnly, F);
        nullsAreSortedHigh = def(nullsAreSortedHigh, F);
        nullsAreSortedLow = def(nullsAreSortedLow, T);
        nullsAreSortedAtStart = def(nullsAreSortedAtStart, F);
        nullsAreSortedAtEnd = def(nullsAreSortedAtEnd, F);
        usesLocalFiles = def(usesLocalFiles, F);
        usesLocalFilePerTable = def(usesLocalFilePerTable, F);
        // Unquoted and quoted identifiers both default to being stored in mixed case. Among the
        // three stores* flags of each kind, only the mixed-case one is true.
        supportsMixedCaseIdentifiers = def(supportsMixedCaseIdentifiers, F);
        storesUpperCaseIdentifiers = def(storesUpperCaseIdentifiers, F);
        storesLowerCaseIdentifiers = def(storesLowerCaseIdentifiers, F);
        storesMixedCaseIdentifiers = def(storesMixedCaseIdentifiers, T);
        supportsMixedCaseQuotedIdentifiers = def(supportsMixedCaseQuotedIdentifiers, T);
        storesUpperCaseQuotedIdentifiers = def(storesUpperCaseQuotedIdentifiers, F);
        storesLowerCaseQuotedIdentifiers = def(storesLowerCaseQuotedIdentifiers, F);
        storesMixedCaseQuotedIdentifiers = def(storesMixedCaseQuotedIdentifiers, T);
        supportsAlterTableWithAddColumn = def(supportsAlterTableWithAddColumn, T);
        supportsAlterTableWithDropColumn = def(supportsAlterTableWithDropColumn, T);
        supportsColumnAliasing = def(supportsColumnAliasing, T);
        nullPlusNonNullIsNull = def(nullPlusNonNullIsNull, T);
        // While this stays FALSE or null, supportsConvert(int, int) answers false for every pair,
        // including a type to itself.
        supportsConvert = def(supportsConvert, F);
        supportsTableCorrelationNames = def(supportsTableCorrelationNames, T);
        supportsDifferentTableCorrelationNames = def(supportsDifferentTableCorrelationNames, F);
        supportsExpressionsInOrderBy = def(supportsExpressionsInOrderBy, T);
        supportsOrderByUnrelated = def(supportsOrderByUnrelated, T);
        supportsGroupBy = def(supportsGroupBy, T);
        supportsGroupByUnrelated = def(supportsGroupByUnrelated, T);
        supportsGroupByBeyondSelect = def(supportsGroupByBeyondSelect, T);
        supportsLikeEscapeClause = def(supportsLikeEscapeClause, T);
        supportsMultipleResultSets = def(supportsMultipleResultSets, F);
        supportsMultipleTransactions = def(supportsMultipleTransactions, T);
        supportsNonNullableColumns = def(supportsNonNullableColumns, T);
        supportsMinimumSQLGrammar = def(supportsMinimumSQLGrammar, T);
        supportsCoreSQLGrammar = def(supportsCoreSQLGrammar, F);
        supportsExtendedSQLGrammar = def(supportsExtendedSQLGrammar, F);
        // These three are assigned directly, not through def, so any value a driver set before
        // super.setup is replaced. A driver must set them after super.setup.
        supportsANSI92EntryLevelSQL = T;
        supportsANSI92IntermediateSQL = F;
        supportsANSI92FullSQL = F;
        supportsIntegrityEnhancementFacility = def(supportsIntegrityEnhancementFacility, F);
        supportsOuterJoins = def(supportsOuterJoins, T);
        supportsFullOuterJoins = def(supportsFullOuterJoins, F);
        supportsLimitedOuterJoins = def(supportsLimitedOuterJoins, T);
        isCatalogAtStart = def(isCatalogAtStart, T);
        supportsSchemasInDataManipulation = def(supportsSchemasInDataManipulation, F);
        supportsSchemasInProcedureCalls = def(supportsSchemasInProcedureCalls, F);
        supportsSchemasInTableDefinitions = def(supportsSchemasInTableDefinitions, F);
        supportsSchemasInIndexDefinitions = def(supportsSchemasInIndexDefinitions, F);
        supportsSchemasInPrivilegeDefinitions = def(supportsSchemasInPrivilegeDefinitions, F);
        supportsCatalogsInDataManipulation = def(supportsCatalogsInDataManipulation, F);
        supportsCatalogsInProcedureCalls = def(supportsCatalogsInProcedureCalls, F);
        supportsCatalogsInTableDefinitions = def(supportsCatalogsInTableDefinitions, F);
        supportsCatalogsInIndexDefinitions = def(supportsCatalogsInIndexDefinitions, F);
        supportsCatalogsInPrivilegeDefinitions = def(supportsCatalogsInPrivilegeDefinitions, F);
        supportsPositionedDelete = def(supportsPositionedDelete, F);
        supportsPositionedUpdate = def(supportsPositionedUpdate, F);
        supportsSelectForUpdate = def(supportsSelectForUpdate, F);
        supportsStoredProcedures = def(supportsStoredProcedures, F);
        supportsSubqueriesInComparisons = def(supportsSubqueriesInComparisons, T);
        supportsSubqueriesInExists = def(supportsSubqueriesInExists, T);
        supportsSubqueriesInIns = def(supportsSubqueriesInIns, T);
        supportsSubqueriesInQuantifieds = def(supportsSubqueriesInQuantifieds, T);
        supportsCorrelatedSubqueries = def(supportsCorrelatedSubqueries, T);
        supportsUnion = def(supportsUnion, T);
        supportsUnionAll = def(supportsUnionAll, T);
        // By default cursors close at commit and rollback, but statements stay open.
        // BaseDatabaseMetaData reports both as they are given here.
        supportsOpenCursorsAcrossCommit = def(supportsOpenCursorsAcrossCommit, F);
        supportsOpenCursorsAcrossRollback = def(supportsOpenCursorsAcrossRollback, F);
        supportsOpenStatementsAcrossCommit = def(supportsOpenStatementsAcrossCommit, T);
        supportsOpenStatementsAcrossRollback = def(supportsOpenStatementsAcrossRollback, T);
        doesMaxRowSizeIncludeBlobs = def(doesMaxRowSizeIncludeBlobs, F);
        supportsTransactions = def(supportsTransactions, T);
        supportsTransactionIsolationLevelReadUncommited =
                def(supportsTransactionIsolationLevelReadUncommited, F);
        supportsTransactionIsolationLevelReadCommited =
                def(supportsTransactionIsolationLevelReadCommited, T);
        supportsTransactionIsolationLevelRepeatableRead =
                def(supportsTransactionIsolationLevelRepeatableRead, F);
        supportsTransactionIsolationLevelSerializable =
                def(supportsTransactionIsolationLevelSerializable, F);
        supportsDataDefinitionAndDataManipulationTransactions =
                def(supportsDataDefinitionAndDataManipulationTransactions, T);
        supportsDataManipulationTransactionsOnly = def(supportsDataManipulationTransactionsOnly, F);
        dataDefinitionCausesTransactionCommit = def(dataDefinitionCausesTransactionCommit, F);
        dataDefinitionIgnoredInTransactions = def(dataDefinitionIgnoredInTransactions, F);
        // Scroll-insensitive result sets are reported as supported, scroll-sensitive ones are not.
        // The visibility and detection flags below all default to false for every result-set type.
        supportsResultSetTypeScrollInsensitive = def(supportsResultSetTypeScrollInsensitive, T);
        supportsResultSetTypeScrollSensitive = def(supportsResultSetTypeScrollSensitive, F);
        ownUpdatesAreVisibleForwardOnly = def(ownUpdatesAreVisibleForwardOnly, F);
        ownDeletesAreVisibleForwardOnly = def(ownDeletesAreVisibleForwardOnly, F);
        ownInsertsAreVisibleForwardOnly = def(ownInsertsAreVisibleForwardOnly, F);
        othersUpdatesAreVisibleForwardOnly = def(othersUpdatesAreVisibleForwardOnly, F);
        othersDeletesAreVisibleForwardOnly = def(othersDeletesAreVisibleForwardOnly, F);
        othersInsertsAreVisibleForwardOnly = def(othersInsertsAreVisibleForwardOnly, F);
        updatesAreDetectedForwardOnly = def(updatesAreDetectedForwardOnly, F);
        deletesAreDetectedForwardOnly = def(deletesAreDetectedForwardOnly, F);
        insertsAreDetectedForwardOnly = def(insertsAreDetectedForwardOnly, F);
        ownUpdatesAreVisibleScrollInsensitive = def(ownUpdatesAreVisibleScrollInsensitive, F);
        ownDeletesAreVisibleScrollInsensitive = def(ownDeletesAreVisibleScrollInsensitive, F);
        ownInsertsAreVisibleScrollInsensitive = def(ownInsertsAreVisibleScrollInsensitive, F);
        othersUpdatesAreVisibleScrollInsensitive = def(othersUpdatesAreVisibleScrollInsensitive, F);
        othersDeletesAreVisibleScrollInsensitive = def(othersDeletesAreVisibleScrollInsensitive, F);
        othersInsertsAreVisibleScrollInsensitive = def(othersInsertsAreVisibleScrollInsensitive, F);
        updatesAreDetectedScrollInsensitive = def(updatesAreDetectedScrollInsensitive, F);
        deletesAreDetectedScrollInsensitive = def(deletesAreDetectedScrollInsensitive, F);
        insertsAreDetectedScrollInsensitive = def(insertsAreDetectedScrollInsensitive, F);
        ownUpdatesAreVisibleScrollSensitive = def(ownUpdatesAreVisibleScrollSensitive, F);
        ownDeletesAreVisibleScrollSensitive = def(ownDeletesAreVisibleScrollSensitive, F);
        ownInsertsAreVisibleScrollSensitive = def(ownInsertsAreVisibleScrollSensitive, F);
        othersUpdatesAreVisibleScrollSensitive = def(othersUpdatesAreVisibleScrollSensitive, F);
        othersDeletesAreVisibleScrollSensitive = def(othersDeletesAreVisibleScrollSensitive, F);
        othersInsertsAreVisibleScrollSensitive = def(othersInsertsAreVisibleScrollSensitive, F);
        updatesAreDetectedScrollSensitive = def(updatesAreDetectedScrollSensitive, F);
        deletesAreDetectedScrollSensitive = def(deletesAreDetectedScrollSensitive, F);
        insertsAreDetectedScrollSensitive = def(insertsAreDetectedScrollSensitive, F);
        // Savepoints default to false, matching BaseImplConnection.setSavepoint, which throws
        // unless a driver overrides it.
        supportsBatchUpdates = def(supportsBatchUpdates, T);
        supportsSavepoints = def(supportsSavepoints, F);
        supportsNamedParameters = def(supportsNamedParameters, F);
        supportsMultipleOpenResults = def(supportsMultipleOpenResults, F);
        supportsGetGeneratedKeys = def(supportsGetGeneratedKeys, F);
        // locatorsUpdateCopy defaults to true: LOB updates are reported as made to a copy rather
        // than to the stored value.
        locatorsUpdateCopy = def(locatorsUpdateCopy, T);
        supportsStoredFunctionsUsingCallSyntax = def(supportsStoredFunctionsUsingCallSyntax, T);
        autoCommitFailureClosesAllResultSets = def(autoCommitFailureClosesAllResultSets, F);
        generatedKeyAlwaysReturned = def(generatedKeyAlwaysReturned, F);
    }

    /**
     * Returns current unless it is null, so a value preset by the driver wins. For example,
     * catalogTerm "schema" set in a constructor stays "schema", while a null catalogTerm becomes
     * "database".
     */
    private static <T> T def(T current, T value) {
        return current != null ? current : value;
    }

    /**
     * Called before a non-result-set call (number MD_* or its place in DatabaseMetaData) is
     * answered, so that the driver can fetch a value when it is first needed. This default does
     * nothing.
     */
    public void initializeNonResultSetMetaData(int metaDataType) throws SQLException {
    }

    /**
     * True when the database converts values of java.sql.Types fromType to toType with the
     * CONVERT function. This default allows a type to itself, any type to and from character
     * types, and numeric types among each other, when supportsConvert is true.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        // Using Boolean.TRUE.equals means a null field (setup not run yet) counts the same as
        // FALSE, so no null unboxing can throw.
        if (!Boolean.TRUE.equals(supportsConvert)) {
            return false;
        }
        // The checks are tried in order. INTEGER to VARCHAR is true on the character test, INTEGER
        // to INTEGER on the equality test, and INTEGER to DATE falls through to the numeric test.
        if (fromType == toType || isCharacter(fromType) || isCharacter(toType)) {
            return true;
        }
        // Both sides must be numeric. DECIMAL to BIGINT is true, but INTEGER to DATE is false
        // because DATE is in neither class.
        return isNumeric(fromType) && isNumeric(toType);
    }

    /**
     * The SQL that produces the rows of the result-set call code (RS_*), or null when the driver
     * builds the rows itself in its impl statement. The driver removes from filters the
     * restrictions that its SQL applies. order gives the columns the rows are to be sorted by.
     */
    protected abstract String getResultSetSQL(int code, BaseResultSetFilterDescriptor filters,
            BaseResultSetSortDescriptor order) throws SQLException;

    /**
     * The rows of getTypeInfo.
     */
    public abstract BaseTypeInfos getTypeInfo(BaseResultSetSortDescriptor order)
            throws SQLException;

    /**
     * The rows of getTableTypes.
     */
    public abstract BaseTableTypes getTableTypes() throws SQLException;

    /**
     * The user name of the connection as the database knows it. This default returns the
     * "user" connection property.
     */
    protected String getUserName() throws SQLException {
        // The result is null if this is called before setup has stored the connection, or if the
        // connection has no properties yet.
        if (connection != null && connection.connectProps != null) {
            return connection.connectProps.get("user");
        }
        return null;
    }

    /**
     * Description of a client info property (getClientInfoProperties); "" when there is none.
     */
    protected String getClientInfoPropertiesDescription(String propertyName)
            throws SQLException {
        // Returning "" rather than null gives every client info property a non-null description.
        return "";
    }

    /**
     * Only the six character types count here. CLOB and NCLOB are not included, so CLOB to INTEGER
     * is false unless both types are equal.
     */
    private static boolean isCharacter(int type) {
        switch (type) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
                return true;
            default:
                return false;
        }
    }

    /**
     * BIT and BOOLEAN are counted as numeric. This makes BOOLEAN to DECIMAL convertible whenever
     * supportsConvert is TRUE.
     */
    private static boolean isNumeric(int type) {
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return true;
            default:
                return false;
        }
    }
}
