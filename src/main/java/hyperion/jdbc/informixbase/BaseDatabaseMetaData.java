/*
 * Answers JDBC metadata calls for one connection from a driver-specific BaseImplDatabaseMetaData.
 * Scalar answers go through md(n), which checks that the connection is open and asks the driver
 * object to fill the value for call number n; the caller then reads a nullable field and maps null
 * to false, 0, "" or a stated default. Catalog result sets go through query: the driver turns a
 * call code plus filter and sort descriptors into SQL, a statement of the connection runs it, and
 * any restriction the driver left in the filter is applied here row by row before the rows become
 * an in-memory result. Type info, table types, client info properties and the calls with no
 * objects are built from rows held here. A statement created for a result is set to close when
 * that result closes, and is closed at once if building the result throws an SQLException.
 */
package hyperion.jdbc.informixbase;

import hyperion.jdbc.extensions.ExtConstants;
import hyperion.jdbc.extensions.ExtDatabaseMetaData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Locale;

/**
 * java.sql.DatabaseMetaData of every driver. The fixed answers come from the fields of the
 * driver's BaseImplDatabaseMetaData; the result sets come from the SQL that the driver gives for
 * each call (getResultSetSQL), run through a statement of the connection, or are built here
 * (getTypeInfo, getTableTypes, getClientInfoProperties, and the calls these databases have no
 * objects for). See BaseImplDatabaseMetaData for the codes and restrictions.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData {

    /**
     * Short aliases for the column types in the columns(...) specs below, so each spec reads as
     * name, type, name, type.
     */
    private static final int V = Types.VARCHAR;
    private static final int S = Types.SMALLINT;
    private static final int I = Types.INTEGER;

    /**
     * Connection whose state is checked by md, query and most result-set calls before any work,
     * and whose statements run the metadata queries.
     */
    protected BaseConnection connection;

    /**
     * Driver object that supplies the fixed answers, the SQL for each result-set code, the type
     * info and the table types; init runs its setup at most once across all metadata objects that
     * share it.
     */
    protected BaseImplDatabaseMetaData implDatabaseMetaData;

    /**
     * Taken from the connection in init; used only to build the error thrown by unwrap.
     */
    protected BaseExceptions exceptions;

    /**
     * Leaves every field null, so init must run before any other method, since nearly all of them
     * dereference connection or implDatabaseMetaData.
     */
    public BaseDatabaseMetaData() {
    }

    /**
     * Same as the no-argument constructor followed by init.
     */
    public BaseDatabaseMetaData(BaseConnection connection, BaseImplDatabaseMetaData implMetaData)
            throws SQLException {
        init(connection, implMetaData);
    }

    /**
     * Binds this object to a connection and a driver object; connection must not be null because
     * exceptions is read from it.
     */
    public void init(BaseConnection connection, BaseImplDatabaseMetaData implMetaData)
            throws SQLException {
        this.connection = connection;
        this.implDatabaseMetaData = implMetaData;
        this.exceptions = connection.exceptions;
        // setupDone is set only after setup returns, so if setup throws, the next init on the same
        // driver object tries setup again; a null driver object skips setup entirely.
        if (implMetaData != null && !implMetaData.setupDone) {
            implMetaData.setup(connection);
            implMetaData.setupDone = true;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers.

    /**
     * Checks the connection and lets the driver fetch the value of call number md.
     */
    private BaseImplDatabaseMetaData md(int md) throws SQLException {
        // The open check comes first so that a closed connection fails before the driver does any
        // work; the number tells the driver which value the caller is about to read, and the same
        // driver object is returned so the caller can read that field directly.
        connection.validateClosedState();
        implDatabaseMetaData.initializeNonResultSetMetaData(md);
        return implDatabaseMetaData;
    }

    /**
     * An unset Boolean field counts as false, i.e. the capability is reported as unsupported.
     */
    private static boolean b(Boolean value) {
        return value != null && value.booleanValue();
    }

    /**
     * An unset Integer becomes 0, which JDBC uses for the getMax* calls to mean no limit or
     * unknown.
     */
    private static int i(Integer value) {
        return value == null ? 0 : value.intValue();
    }

    /**
     * An unset String becomes "" rather than null.
     */
    private static String s(String value) {
        return value == null ? "" : value;
    }

    /**
     * Columns of a result: pairs of name and java.sql.Types type.
     */
    private static BaseColumns columns(Object... spec) {
        // spec alternates a String name and an Integer java.sql.Types code; an odd-length spec
        // throws ArrayIndexOutOfBoundsException at spec[k + 1]. For example columns("TABLE_SCHEM",
        // V, "TABLE_CATALOG", V) yields two VARCHAR columns, each with precision and display size
        // 128, nullable, read-only and case-sensitive.
        BaseColumns columns = new BaseColumns();
        for (int k = 0; k < spec.length; k += 2) {
            BaseColumn c = new BaseColumn();
            c.name = (String) spec[k];
            c.label = c.name;
            int type = ((Integer) spec[k + 1]).intValue();
            c.setType(type);
            c.typeName = typeName(type);
            // Only VARCHAR columns get a precision and display size here; the other types keep
            // whatever BaseColumn starts with.
            if (type == Types.VARCHAR) {
                c.precision = 128;
                c.displaySize = 128;
            }
            c.isNullable = ResultSetMetaData.columnNullable;
            c.isReadOnly = true;
            c.isWritable = false;
            // Case sensitivity follows the type: text columns are case-sensitive, numeric and
            // boolean columns are not.
            c.isCaseSensitive = type == Types.VARCHAR;
            columns.add(c);
        }
        return columns;
    }

    /**
     * Covers every type used in this class's column specs; any other code falls to "VARCHAR",
     * which also serves VARCHAR itself.
     */
    private static String typeName(int type) {
        switch (type) {
            case Types.SMALLINT: return "SMALLINT";
            case Types.INTEGER: return "INTEGER";
            case Types.BIGINT: return "BIGINT";
            case Types.BOOLEAN: return "BOOLEAN";
            default: return "VARCHAR";
        }
    }

    /**
     * restrictions alternates an Integer restriction number and a value; a null value sets
     * nothing, so a null pattern, catalog or array leaves that part unrestricted. For example
     * filters(1, null, 2, "APP", 3, "T%") sets restrictions 2 and 3 only, while Boolean and
     * Integer values from valueOf are never null and are always set.
     */
    private static BaseResultSetFilterDescriptor filters(Object... restrictions) {
        BaseResultSetFilterDescriptor filters = new BaseResultSetFilterDescriptor();
        for (int k = 0; k < restrictions.length; k += 2) {
            Object value = restrictions[k + 1];
            if (value != null) {
                filters.setRestriction(((Integer) restrictions[k]).intValue(), value);
            }
        }
        return filters;
    }

    /**
     * Sort columns are added in argument order, so the first number is the primary key of the
     * sort; order() with no arguments gives an empty descriptor.
     */
    private static BaseResultSetSortDescriptor order(int... sortColumns) {
        BaseResultSetSortDescriptor order = new BaseResultSetSortDescriptor();
        for (int column : sortColumns) {
            order.addSortColumn(column);
        }
        return order;
    }

    /**
     * A statement of the connection for one metadata result; it closes with its result set.
     */
    private BaseStatement newStatement() throws SQLException {
        // The cast requires the connection's createStatement to return a BaseStatement; any other
        // class fails here with ClassCastException.
        return (BaseStatement) connection.createStatement();
    }

    /**
     * Runs the driver's query for the result-set call code and applies the restrictions the
     * driver left in filters.
     */
    private ResultSet query(int code, BaseColumns columns, BaseResultSetFilterDescriptor filters,
            BaseResultSetSortDescriptor order) throws SQLException {
        // The SQL is generated before a statement is created, so a failure in the driver's SQL
        // generation leaves no statement behind.
        connection.validateClosedState();
        String sql = implDatabaseMetaData.getResultSetSQL(code, filters, order);
        BaseStatement statement = newStatement();
        try {
            // The declared columns travel with the query so the result is described by this call's
            // column names and types.
            BaseResultSet rs = statement.executeDatabaseMetaDataQuery(sql, code, filters, columns);
            ResultSet result = rs;
            // Restrictions still present in the descriptor after getResultSetSQL are applied in
            // memory; when none remain, the driver's result is returned as it is, streaming.
            if (filters != null && filters.hasRestrictions()) {
                result = filterRows(statement, code, rs, columns, filters);
            }
            // Set after the filtered copy is built, because filterRows closes the driver result
            // and hands this same statement to the local result, which then owns closing it.
            statement.closeOnCompletion();
            return result;
        } catch (SQLException e) {
            // Closing here keeps a failed call from leaving a statement open; a second failure
            // while closing is dropped so the caller sees the original error.
            try {
                statement.close();
            } catch (SQLException e2) {
                // the first error is the one to report
            }
            throw e;
        }
    }

    /**
     * Reads the rows of rs and keeps those that pass the restrictions left in filters.
     */
    private ResultSet filterRows(BaseStatement statement, int code, BaseResultSet rs,
            BaseColumns columns, BaseResultSetFilterDescriptor filters) throws SQLException {
        // Prefers the column descriptions carried by the executed result and falls back to the
        // declared ones; n still comes from the declared columns, so each kept row copies exactly
        // the first n values.
        BaseColumns described = (rs.columns != null) ? rs.columns : columns;
        int n = columns.count();
        ArrayList<BaseData[]> rows = new ArrayList<BaseData[]>();
        try {
            // Every row is read and copied into memory before the result is returned, and the
            // driver result is closed in finally even when a test or getObject throws.
            while (rs.next()) {
                if (!passes(code, rs, filters, n)) {
                    continue;
                }
                BaseData[] row = new BaseData[n];
                for (int c = 1; c <= n; c++) {
                    // Each value is wrapped with the connection so the local result can convert it
                    // as the connection's own data.
                    row[c - 1] = new BaseData(rs.getObject(c), connection);
                }
                rows.add(row);
            }
        } finally {
            rs.close();
        }
        // The copied rows become a result over the same statement, so closing that result also
        // closes the statement.
        return localResultSet(statement, described, rows.toArray(new BaseData[rows.size()][]));
    }

    /**
     * The kind of each restriction decides its test: a String is a name pattern on the column with
     * the same number, a String[] is tested by the descriptor's matches on that column, an int[]
     * applies only to UDT rows and a Boolean only to the unique flag of index rows; any other kind
     * or call is not tested here. A row fails as soon as one test fails, and passes when all are
     * skipped or pass.
     */
    private static boolean passes(int code, ResultSet rs, BaseResultSetFilterDescriptor filters,
            int columnCount) throws SQLException {
        for (int number : filters.getRestrictionNumbers()) {
            Object r = filters.getRestriction(number);
            if (r == null) {
                continue;
            }
            if (r instanceof String) {
                // Numbers beyond the column count are skipped; getBestRowIdentifier, for instance,
                // puts catalog, schema and table at 9, 10 and 11 while its result has 8 columns,
                // so those are never tested here.
                if (number <= columnCount && !like((String) r, rs.getString(number))) {
                    return false;
                }
            } else if (r instanceof String[]) {
                if (number <= columnCount && !filters.matches(number, rs.getString(number))) {
                    return false;
                }
            } else if (r instanceof int[] && code == BaseImplDatabaseMetaData.RS_UDTS) {
                // Column 5 is DATA_TYPE in the getUDTs columns; a row is kept only when its type
                // appears in the array, so an empty array drops every row.
                int type = rs.getInt(5);
                boolean found = false;
                for (int t : (int[]) r) {
                    found |= t == type;
                }
                if (!found) {
                    return false;
                }
            } else if (r instanceof Boolean && code == BaseImplDatabaseMetaData.RS_INDEX_INFO
                    && number == 4) {
                // With unique true, a row whose NON_UNIQUE is true is dropped; with unique false,
                // every row passes this test. The approximate flag at number 5 is never tested
                // here.
                if (((Boolean) r).booleanValue() && rs.getBoolean(4)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether a name matches a pattern of the call ('%', '_', '\\' escapes), ignoring case as
     * the databases' own matching of names mostly does; "" matches only a missing name.
     */
    private static boolean like(String pattern, String value) {
        // An empty pattern keeps only rows whose name is null or empty, which is how a catalog or
        // schema of "" selects objects without one.
        if (pattern.length() == 0) {
            return value == null || value.length() == 0;
        }
        // A missing name never matches a non-empty pattern.
        if (value == null) {
            return false;
        }
        // Both sides are lowercased with Locale.ROOT so the outcome does not depend on the default
        // locale; for example, "EMP%" and "Employee" are compared as "emp%" and "employee", using
        // the wildcard rules of the descriptor's matches.
        BaseResultSetFilterDescriptor f = new BaseResultSetFilterDescriptor();
        f.setRestriction(1, pattern.toLowerCase(Locale.ROOT));
        return f.matches(1, value.toLowerCase(Locale.ROOT));
    }

    /**
     * A result over rows held here.
     */
    private ResultSet localResultSet(BaseStatement statement, BaseColumns columns,
            BaseData[][] rows) throws SQLException {
        // Wraps the row array in a row source so the overload below can build a result of the
        // driver's result-set class.
        return localResultSet(statement, columns, new BaseImplResultSetAutoGeneratedKeys(rows));
    }

    private ResultSet localResultSet(BaseStatement statement, BaseColumns columns,
            BaseImplResultSet rows) throws SQLException {
        // A null statement means this call creates and owns one; a statement passed in belongs to
        // query, which closes it itself on failure.
        boolean own = statement == null;
        if (own) {
            statement = newStatement();
        }
        try {
            // The driver's class creator chooses the concrete result-set class, so these in-memory
            // results look like the driver's own.
            ResultSet rs = BaseClassUtility.classCreator.createResultSet(statement, columns, rows);
            statement.closeOnCompletion();
            return rs;
        } catch (SQLException e) {
            if (own) {
                statement.close();
            }
            throw e;
        }
    }

    /**
     * A result with the full column layout and no rows; it still fails on a closed connection
     * because of the check before building it.
     */
    private ResultSet emptyResultSet(BaseColumns columns) throws SQLException {
        connection.validateClosedState();
        return localResultSet(null, columns, new BaseData[0][]);
    }

    // ---------------------------------------------------------------------------------------
    // Result sets.

    public ResultSet getProcedures(String catalog, String schemaPattern,
            String procedureNamePattern) throws SQLException {
        // Sorted by catalog, schema, name and then SPECIFIC_NAME, which is column 9; restrictions
        // 1 to 3 line up with the first three columns, so any the driver leaves are tested here as
        // patterns.
        return query(BaseImplDatabaseMetaData.RS_PROCEDURES,
                columns("PROCEDURE_CAT", V, "PROCEDURE_SCHEM", V, "PROCEDURE_NAME", V,
                        "RESERVED1", V, "RESERVED2", V, "RESERVED3", V, "REMARKS", V,
                        "PROCEDURE_TYPE", S, "SPECIFIC_NAME", V),
                filters(1, catalog, 2, schemaPattern, 3, procedureNamePattern),
                order(1, 2, 3, 9));
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern,
            String procedureNamePattern, String columnNamePattern) throws SQLException {
        // Column 20 is SPECIFIC_NAME; the column-name pattern at restriction 4 lines up with
        // COLUMN_NAME, so it can be tested here if the driver does not apply it.
        return query(BaseImplDatabaseMetaData.RS_PROCEDURE_COLUMNS,
                columns("PROCEDURE_CAT", V, "PROCEDURE_SCHEM", V, "PROCEDURE_NAME", V,
                        "COLUMN_NAME", V, "COLUMN_TYPE", S, "DATA_TYPE", I, "TYPE_NAME", V,
                        "PRECISION", I, "LENGTH", I, "SCALE", S, "RADIX", S, "NULLABLE", S,
                        "REMARKS", V, "COLUMN_DEF", V, "SQL_DATA_TYPE", I, "SQL_DATETIME_SUB", I,
                        "CHAR_OCTET_LENGTH", I, "ORDINAL_POSITION", I, "IS_NULLABLE", V,
                        "SPECIFIC_NAME", V),
                filters(1, catalog, 2, schemaPattern, 3, procedureNamePattern, 4,
                        columnNamePattern),
                order(1, 2, 3, 20));
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern,
            String[] types) throws SQLException {
        // The types array is copied so that later changes to the caller's array cannot alter the
        // filter; a null array sets no restriction, and a left-over one is tested against
        // TABLE_TYPE, which is column 4. Rows sort by type first, then catalog, schema and name.
        return query(BaseImplDatabaseMetaData.RS_TABLES,
                columns("TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V, "TABLE_TYPE", V,
                        "REMARKS", V, "TYPE_CAT", V, "TYPE_SCHEM", V, "TYPE_NAME", V,
                        "SELF_REFERENCING_COL_NAME", V, "REF_GENERATION", V),
                filters(1, catalog, 2, schemaPattern, 3, tableNamePattern, 4,
                        types == null ? null : types.clone()),
                order(4, 1, 2, 3));
    }

    public ResultSet getSchemas() throws SQLException {
        // No restrictions, so the driver's rows come back unfiltered, sorted by catalog and then
        // schema.
        return query(BaseImplDatabaseMetaData.RS_SCHEMAS, schemaColumns(), filters(),
                order(2, 1));
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        // Schema pattern and catalog use numbers 1 and 2 to line up with TABLE_SCHEM and
        // TABLE_CATALOG; a null catalog leaves catalogs unrestricted, while "" keeps only schemas
        // that have no catalog.
        return query(BaseImplDatabaseMetaData.RS_SCHEMAS, schemaColumns(),
                filters(1, schemaPattern, 2, catalog), order(2, 1));
    }

    /**
     * Shared by both getSchemas calls so their results have the same two columns.
     */
    private static BaseColumns schemaColumns() {
        return columns("TABLE_SCHEM", V, "TABLE_CATALOG", V);
    }

    public ResultSet getCatalogs() throws SQLException {
        // No restrictions; one column sorted by catalog name.
        return query(BaseImplDatabaseMetaData.RS_CATALOGS, columns("TABLE_CAT", V), filters(),
                order(1));
    }

    public ResultSet getTableTypes() throws SQLException {
        // A null list from the driver yields an empty result; otherwise there is one VARCHAR row
        // per type, in the driver's order and unsorted.
        connection.validateClosedState();
        BaseTableTypes types = implDatabaseMetaData.getTableTypes();
        int n = (types == null) ? 0 : types.count();
        BaseData[][] rows = new BaseData[n][];
        for (int k = 0; k < n; k++) {
            rows[k] = new BaseData[] {new BaseData(BaseData.TYPE_STRING, types.get(k), connection)};
        }
        return localResultSet(null, columns("TABLE_TYPE", V), rows);
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
            String columnNamePattern) throws SQLException {
        // Column 17 is ORDINAL_POSITION; the four name restrictions line up with the first four
        // columns.
        return query(BaseImplDatabaseMetaData.RS_COLUMNS,
                columns("TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V, "COLUMN_NAME", V,
                        "DATA_TYPE", I, "TYPE_NAME", V, "COLUMN_SIZE", I, "BUFFER_LENGTH", I,
                        "DECIMAL_DIGITS", I, "NUM_PREC_RADIX", I, "NULLABLE", I, "REMARKS", V,
                        "COLUMN_DEF", V, "SQL_DATA_TYPE", I, "SQL_DATETIME_SUB", I,
                        "CHAR_OCTET_LENGTH", I, "ORDINAL_POSITION", I, "IS_NULLABLE", V,
                        "SCOPE_CATALOG", V, "SCOPE_SCHEMA", V, "SCOPE_TABLE", V,
                        "SOURCE_DATA_TYPE", S, "IS_AUTOINCREMENT", V, "IS_GENERATEDCOLUMN", V),
                filters(1, catalog, 2, schemaPattern, 3, tableNamePattern, 4,
                        columnNamePattern),
                order(1, 2, 3, 17));
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table,
            String columnNamePattern) throws SQLException {
        // Sorted by COLUMN_NAME and then PRIVILEGE, columns 4 and 7; catalog, schema and table are
        // plain names in the call, yet any left by the driver are tested here with pattern
        // matching.
        return query(BaseImplDatabaseMetaData.RS_COLUMN_PRIVILEGES,
                columns("TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V, "COLUMN_NAME", V,
                        "GRANTOR", V, "GRANTEE", V, "PRIVILEGE", V, "IS_GRANTABLE", V),
                filters(1, catalog, 2, schema, 3, table, 4, columnNamePattern),
                order(4, 7));
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern,
            String tableNamePattern) throws SQLException {
        // Column 6 is PRIVILEGE, the last sort key after catalog, schema and table name.
        return query(BaseImplDatabaseMetaData.RS_TABLE_PRIVILEGES,
                columns("TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V, "GRANTOR", V,
                        "GRANTEE", V, "PRIVILEGE", V, "IS_GRANTABLE", V),
                filters(1, catalog, 2, schemaPattern, 3, tableNamePattern),
                order(1, 2, 3, 6));
    }

    /**
     * Eight columns shared by getBestRowIdentifier and getVersionColumns.
     */
    private static BaseColumns rowIdColumns() {
        return columns("SCOPE", S, "COLUMN_NAME", V, "DATA_TYPE", I, "TYPE_NAME", V,
                "COLUMN_SIZE", I, "BUFFER_LENGTH", I, "DECIMAL_DIGITS", S, "PSEUDO_COLUMN", S);
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope,
            boolean nullable) throws SQLException {
        // Scope is an Integer and nullable a Boolean outside index info, and the names sit at 9 to
        // 11, past the eight columns, so passes tests none of them; any narrowing must come from
        // the driver's SQL. Rows sort by SCOPE.
        return query(BaseImplDatabaseMetaData.RS_BEST_ROW_IDENTIFIER, rowIdColumns(),
                filters(1, Integer.valueOf(scope), 9, catalog, 10, schema, 11, table, 12,
                        Boolean.valueOf(nullable)),
                order(1));
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table)
            throws SQLException {
        // No sort columns; the names sit at 9 to 11, beyond the eight result columns, so they are
        // never tested here.
        return query(BaseImplDatabaseMetaData.RS_VERSION_COLUMNS, rowIdColumns(),
                filters(9, catalog, 10, schema, 11, table), order());
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table)
            throws SQLException {
        // Sorted by COLUMN_NAME only; catalog, schema and table line up with the first three
        // columns.
        return query(BaseImplDatabaseMetaData.RS_PRIMARY_KEYS,
                columns("TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V, "COLUMN_NAME", V,
                        "KEY_SEQ", S, "PK_NAME", V),
                filters(1, catalog, 2, schema, 3, table), order(4));
    }

    /**
     * Fourteen columns shared by the three key calls: primary-key side in columns 1 to 4,
     * foreign-key side in 5 to 8, KEY_SEQ in 9.
     */
    private static BaseColumns keyColumns() {
        return columns("PKTABLE_CAT", V, "PKTABLE_SCHEM", V, "PKTABLE_NAME", V,
                "PKCOLUMN_NAME", V, "FKTABLE_CAT", V, "FKTABLE_SCHEM", V, "FKTABLE_NAME", V,
                "FKCOLUMN_NAME", V, "KEY_SEQ", S, "UPDATE_RULE", S, "DELETE_RULE", S,
                "FK_NAME", V, "PK_NAME", V, "DEFERRABILITY", S);
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table)
            throws SQLException {
        // The given table is the one holding the foreign keys, so the restrictions use the
        // foreign-key columns 5 to 7; rows sort by the primary-key table and KEY_SEQ.
        return query(BaseImplDatabaseMetaData.RS_IMPORTED_KEYS, keyColumns(),
                filters(5, catalog, 6, schema, 7, table), order(1, 2, 3, 9));
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table)
            throws SQLException {
        // The given table is the one whose key is referenced, so the restrictions use columns 1 to
        // 3; rows sort by the foreign-key table and KEY_SEQ.
        return query(BaseImplDatabaseMetaData.RS_EXPORTED_KEYS, keyColumns(),
                filters(1, catalog, 2, schema, 3, table), order(5, 6, 7, 9));
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema,
            String parentTable, String foreignCatalog, String foreignSchema,
            String foreignTable) throws SQLException {
        // Restricts both sides at once: parent names on columns 1 to 3 and foreign names on 5 to
        // 7, skipping the column names at 4.
        return query(BaseImplDatabaseMetaData.RS_CROSS_REFERENCE, keyColumns(),
                filters(1, parentCatalog, 2, parentSchema, 3, parentTable, 5, foreignCatalog,
                        6, foreignSchema, 7, foreignTable),
                order(5, 6, 7, 9));
    }

    public ResultSet getTypeInfo() throws SQLException {
        // Column 2 is DATA_TYPE; the driver receives that sort order, and its list is sorted by
        // data type here as well before copying.
        connection.validateClosedState();
        BaseTypeInfos infos = implDatabaseMetaData.getTypeInfo(order(2));
        // n is taken before sorting, which does not matter because sorting keeps the count; a null
        // list gives an empty result.
        int n = (infos == null) ? 0 : infos.count();
        if (infos != null) {
            infos.sortByDataType();
        }
        BaseData[][] rows = new BaseData[n][];
        for (int k = 0; k < n; k++) {
            BaseTypeInfo info = infos.get(k);
            // Each row gets 18 values, read through getColumn with indexes 1 to 18, in the order
            // of the 18 columns declared below.
            rows[k] = new BaseData[18];
            for (int c = 1; c <= 18; c++) {
                rows[k][c - 1] = new BaseData(info.getColumn(c), connection);
            }
        }
        return localResultSet(null,
                columns("TYPE_NAME", V, "DATA_TYPE", I, "PRECISION", I, "LITERAL_PREFIX", V,
                        "LITERAL_SUFFIX", V, "CREATE_PARAMS", V, "NULLABLE", S,
                        "CASE_SENSITIVE", Types.BOOLEAN, "SEARCHABLE", S,
                        "UNSIGNED_ATTRIBUTE", Types.BOOLEAN, "FIXED_PREC_SCALE", Types.BOOLEAN,
                        "AUTO_INCREMENT", Types.BOOLEAN, "LOCAL_TYPE_NAME", V, "MINIMUM_SCALE", S,
                        "MAXIMUM_SCALE", S, "SQL_DATA_TYPE", I, "SQL_DATETIME_SUB", I,
                        "NUM_PREC_RADIX", I),
                rows);
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,
            boolean approximate) throws SQLException {
        // Sorted by NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION as columns 4, 7, 6 and 8.
        // The unique flag at 4 is tested here against NON_UNIQUE when the driver leaves it; the
        // approximate flag at 5 only has an effect through the driver's SQL.
        return query(BaseImplDatabaseMetaData.RS_INDEX_INFO,
                columns("TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V, "NON_UNIQUE",
                        Types.BOOLEAN, "INDEX_QUALIFIER", V, "INDEX_NAME", V, "TYPE", S,
                        "ORDINAL_POSITION", S, "COLUMN_NAME", V, "ASC_OR_DESC", V,
                        "CARDINALITY", Types.BIGINT, "PAGES", Types.BIGINT, "FILTER_CONDITION", V),
                filters(1, catalog, 2, schema, 3, table, 4, Boolean.valueOf(unique), 5,
                        Boolean.valueOf(approximate)),
                order(4, 7, 6, 8));
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern,
            int[] types) throws SQLException {
        // The types array is copied, as in getTables; a left-over int[] keeps only rows whose
        // DATA_TYPE, column 5, is in it. Rows sort by data type, then catalog, schema and name.
        return query(BaseImplDatabaseMetaData.RS_UDTS,
                columns("TYPE_CAT", V, "TYPE_SCHEM", V, "TYPE_NAME", V, "CLASS_NAME", V,
                        "DATA_TYPE", I, "REMARKS", V, "BASE_TYPE", S),
                filters(1, catalog, 2, schemaPattern, 3, typeNamePattern, 4,
                        types == null ? null : types.clone()),
                order(5, 1, 2, 3));
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
            throws SQLException {
        // The arguments are ignored; the result always has these six columns and no rows.
        return emptyResultSet(columns("TYPE_CAT", V, "TYPE_SCHEM", V, "TYPE_NAME", V,
                "SUPERTYPE_CAT", V, "SUPERTYPE_SCHEM", V, "SUPERTYPE_NAME", V));
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern,
            String tableNamePattern) throws SQLException {
        // The arguments are ignored; four columns and no rows.
        return emptyResultSet(columns("TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V,
                "SUPERTABLE_NAME", V));
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
            String attributeNamePattern) throws SQLException {
        // The arguments are ignored; the full attribute column layout with no rows.
        return emptyResultSet(columns("TYPE_CAT", V, "TYPE_SCHEM", V, "TYPE_NAME", V,
                "ATTR_NAME", V, "DATA_TYPE", I, "ATTR_TYPE_NAME", V, "ATTR_SIZE", I,
                "DECIMAL_DIGITS", I, "NUM_PREC_RADIX", I, "NULLABLE", I, "REMARKS", V,
                "ATTR_DEF", V, "SQL_DATA_TYPE", I, "SQL_DATETIME_SUB", I, "CHAR_OCTET_LENGTH", I,
                "ORDINAL_POSITION", I, "IS_NULLABLE", V, "SCOPE_CATALOG", V, "SCOPE_SCHEMA", V,
                "SCOPE_TABLE", V, "SOURCE_DATA_TYPE", S));
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern,
            String tableNamePattern, String columnNamePattern) throws SQLException {
        // The arguments are ignored; twelve columns and no rows.
        return emptyResultSet(columns("TABLE_CAT", V, "TABLE_SCHEM", V, "TABLE_NAME", V,
                "COLUMN_NAME", V, "DATA_TYPE", I, "COLUMN_SIZE", I, "DECIMAL_DIGITS", I,
                "NUM_PREC_RADIX", I, "COLUMN_USAGE", V, "REMARKS", V, "CHAR_OCTET_LENGTH", I,
                "IS_NULLABLE", V));
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        // Lists five client info properties in a fixed order; the program id has no maximum from
        // the driver, so its MAX_LEN becomes Integer.MAX_VALUE.
        connection.validateClosedState();
        BaseImplDatabaseMetaData md = implDatabaseMetaData;
        BaseClientInfos infos = new BaseClientInfos();
        addClientInfo(infos, BaseConnection.CLIENT_INFO_ACCOUNTING_INFO,
                md.maxClientAccountingInfo);
        addClientInfo(infos, BaseConnection.CLIENT_INFO_APPLICATION_NAME, md.maxClientAppName);
        addClientInfo(infos, BaseConnection.CLIENT_INFO_CLIENT_HOST_NAME, md.maxClientHostName);
        addClientInfo(infos, BaseConnection.CLIENT_INFO_CLIENT_USER, md.maxClientUser);
        addClientInfo(infos, BaseConnection.CLIENT_INFO_PROGRAM_ID, null);
        return localResultSet(null,
                columns("NAME", V, "MAX_LEN", I, "DEFAULT_VALUE", V, "DESCRIPTION", V),
                new BaseClientInfoImplResultSet(infos));
    }

    /**
     * A null or non-positive maximum is reported as Integer.MAX_VALUE, so null and 0 both give
     * 2147483647, while 30 stays 30; the default value is always "", and the description comes
     * from the driver.
     */
    private void addClientInfo(BaseClientInfos infos, String name, Integer maxLength)
            throws SQLException {
        BaseClientInfo info = new BaseClientInfo();
        info.name = name;
        info.maxLen = Integer.valueOf(maxLength == null || maxLength.intValue() <= 0
                ? Integer.MAX_VALUE : maxLength.intValue());
        info.defaultValue = "";
        info.description = implDatabaseMetaData.getClientInfoPropertiesDescription(name);
        infos.add(info);
    }

    public ResultSet getFunctions(String catalog, String schemaPattern,
            String functionNamePattern) throws SQLException {
        // Column 6 is SPECIFIC_NAME, the last sort key after catalog, schema and function name.
        return query(BaseImplDatabaseMetaData.RS_FUNCTIONS,
                columns("FUNCTION_CAT", V, "FUNCTION_SCHEM", V, "FUNCTION_NAME", V, "REMARKS", V,
                        "FUNCTION_TYPE", S, "SPECIFIC_NAME", V),
                filters(1, catalog, 2, schemaPattern, 3, functionNamePattern),
                order(1, 2, 3, 6));
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern,
            String functionNamePattern, String columnNamePattern) throws SQLException {
        // Column 17 is SPECIFIC_NAME in this layout; the column-name pattern lines up with
        // COLUMN_NAME at 4.
        return query(BaseImplDatabaseMetaData.RS_FUNCTION_COLUMNS,
                columns("FUNCTION_CAT", V, "FUNCTION_SCHEM", V, "FUNCTION_NAME", V,
                        "COLUMN_NAME", V, "COLUMN_TYPE", S, "DATA_TYPE", I, "TYPE_NAME", V,
                        "PRECISION", I, "LENGTH", I, "SCALE", S, "RADIX", S, "NULLABLE", S,
                        "REMARKS", V, "CHAR_OCTET_LENGTH", I, "ORDINAL_POSITION", I,
                        "IS_NULLABLE", V, "SPECIFIC_NAME", V),
                filters(1, catalog, 2, schemaPattern, 3, functionNamePattern, 4,
                        columnNamePattern),
                order(1, 2, 3, 17));
    }

    // ---------------------------------------------------------------------------------------
    // Connection and driver.

    public Connection getConnection() throws SQLException {
        connection.validateClosedState();
        return connection;
    }

    public String getURL() throws SQLException {
        connection.validateClosedState();
        BaseConnectionProperties p = connection.connectProps;
        StringBuilder url = new StringBuilder("jdbc:hyperion:");
        url.append(connection.driverName == null ? "" : connection.driverName.toLowerCase(Locale.ROOT));
        url.append("://");
        if (p != null) {
            url.append(s(p.get("serverName")));
            String port = p.get("portNumber");
            if (port != null && port.length() > 0) {
                url.append(':').append(port);
            }
        }
        return url.toString();
    }

    public String getUserName() throws SQLException {
        connection.validateClosedState();
        // Asked of the driver on each call, after the open check.
        return implDatabaseMetaData.getUserName();
    }

    public String getDriverName() throws SQLException {
        // Does not check the connection state, so it still answers after the connection is closed.
        return "hyperion " + connection.driverName + " JDBC Driver";
    }

    public String getDriverVersion() throws SQLException {
        // Joins the two numbers as text, so major 4 and minor 10 give "4.10" rather than a decimal
        // value.
        return BaseDriver.MAJOR_VERSION + "." + BaseDriver.MINOR_VERSION;
    }

    public int getDriverMajorVersion() {
        return BaseDriver.MAJOR_VERSION;
    }

    public int getDriverMinorVersion() {
        return BaseDriver.MINOR_VERSION;
    }

    public int getJDBCMajorVersion() throws SQLException {
        // The JDBC version reported is fixed at 4.2 for every driver and needs no driver value.
        return 4;
    }

    public int getJDBCMinorVersion() throws SQLException {
        return 2;
    }

    // ---------------------------------------------------------------------------------------
    // Fixed answers, in the order of java.sql.DatabaseMetaData (the numbers passed to
    // initializeNonResultSetMetaData).

    public boolean allProceduresAreCallable() throws SQLException {
        // Each call below passes its own number to md before reading the field that number fills;
        // a number paired with the wrong field would read a value the driver may not have
        // prepared.
        return b(md(1).allProceduresAreCallable);
    }

    public boolean allTablesAreSelectable() throws SQLException {
        return b(md(2).allTablesAreSelectable);
    }

    public boolean isReadOnly() throws SQLException {
        return b(md(3).isReadOnly);
    }

    public boolean nullsAreSortedHigh() throws SQLException {
        return b(md(4).nullsAreSortedHigh);
    }

    public boolean nullsAreSortedLow() throws SQLException {
        return b(md(5).nullsAreSortedLow);
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        return b(md(6).nullsAreSortedAtStart);
    }

    public boolean nullsAreSortedAtEnd() throws SQLException {
        return b(md(7).nullsAreSortedAtEnd);
    }

    public String getDatabaseProductName() throws SQLException {
        return s(md(BaseImplDatabaseMetaData.MD_DATABASE_PRODUCT_NAME).databaseProductName);
    }

    public String getDatabaseProductVersion() throws SQLException {
        return s(md(BaseImplDatabaseMetaData.MD_DATABASE_PRODUCT_VERSION).databaseProductVersion);
    }

    public boolean usesLocalFiles() throws SQLException {
        return b(md(10).usesLocalFiles);
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        return b(md(11).usesLocalFilePerTable);
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return b(md(12).supportsMixedCaseIdentifiers);
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        return b(md(13).storesUpperCaseIdentifiers);
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException {
        return b(md(14).storesLowerCaseIdentifiers);
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        return b(md(15).storesMixedCaseIdentifiers);
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return b(md(16).supportsMixedCaseQuotedIdentifiers);
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return b(md(17).storesUpperCaseQuotedIdentifiers);
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return b(md(18).storesLowerCaseQuotedIdentifiers);
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return b(md(19).storesMixedCaseQuotedIdentifiers);
    }

    public String getIdentifierQuoteString() throws SQLException {
        String q = md(20).identifierQuoteString;
        // An unset quote string becomes a single space, which JDBC defines as meaning identifier
        // quoting is not supported.
        return q == null ? " " : q;
    }

    public String getSQLKeywords() throws SQLException {
        return s(md(21).SQLKeywords);
    }

    public String getNumericFunctions() throws SQLException {
        return s(md(22).numericFunctions);
    }

    public String getStringFunctions() throws SQLException {
        return s(md(23).stringFunctions);
    }

    public String getSystemFunctions() throws SQLException {
        return s(md(24).systemFunctions);
    }

    public String getTimeDateFunctions() throws SQLException {
        return s(md(25).timeDateFunctions);
    }

    public String getSearchStringEscape() throws SQLException {
        return s(md(26).searchStringEscape);
    }

    public String getExtraNameCharacters() throws SQLException {
        return s(md(27).extraNameCharacters);
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        return b(md(28).supportsAlterTableWithAddColumn);
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        return b(md(29).supportsAlterTableWithDropColumn);
    }

    public boolean supportsColumnAliasing() throws SQLException {
        return b(md(30).supportsColumnAliasing);
    }

    public boolean nullPlusNonNullIsNull() throws SQLException {
        return b(md(31).nullPlusNonNullIsNull);
    }

    public boolean supportsConvert() throws SQLException {
        return b(md(32).supportsConvert);
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        // Answered by a driver method rather than a field, since the answer depends on the pair of
        // types.
        return md(33).supportsConvert(fromType, toType);
    }

    public boolean supportsTableCorrelationNames() throws SQLException {
        return b(md(34).supportsTableCorrelationNames);
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return b(md(35).supportsDifferentTableCorrelationNames);
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        return b(md(36).supportsExpressionsInOrderBy);
    }

    public boolean supportsOrderByUnrelated() throws SQLException {
        return b(md(37).supportsOrderByUnrelated);
    }

    public boolean supportsGroupBy() throws SQLException {
        return b(md(38).supportsGroupBy);
    }

    public boolean supportsGroupByUnrelated() throws SQLException {
        return b(md(39).supportsGroupByUnrelated);
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        return b(md(40).supportsGroupByBeyondSelect);
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        return b(md(41).supportsLikeEscapeClause);
    }

    public boolean supportsMultipleResultSets() throws SQLException {
        return b(md(42).supportsMultipleResultSets);
    }

    public boolean supportsMultipleTransactions() throws SQLException {
        return b(md(43).supportsMultipleTransactions);
    }

    public boolean supportsNonNullableColumns() throws SQLException {
        return b(md(44).supportsNonNullableColumns);
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        return b(md(45).supportsMinimumSQLGrammar);
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        return b(md(46).supportsCoreSQLGrammar);
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        return b(md(47).supportsExtendedSQLGrammar);
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        return b(md(48).supportsANSI92EntryLevelSQL);
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        return b(md(49).supportsANSI92IntermediateSQL);
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        return b(md(50).supportsANSI92FullSQL);
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return b(md(51).supportsIntegrityEnhancementFacility);
    }

    public boolean supportsOuterJoins() throws SQLException {
        return b(md(52).supportsOuterJoins);
    }

    public boolean supportsFullOuterJoins() throws SQLException {
        return b(md(53).supportsFullOuterJoins);
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        return b(md(54).supportsLimitedOuterJoins);
    }

    public String getSchemaTerm() throws SQLException {
        return s(md(55).schemaTerm);
    }

    public String getProcedureTerm() throws SQLException {
        return s(md(56).procedureTerm);
    }

    public String getCatalogTerm() throws SQLException {
        return s(md(57).catalogTerm);
    }

    public boolean isCatalogAtStart() throws SQLException {
        return b(md(58).isCatalogAtStart);
    }

    public String getCatalogSeparator() throws SQLException {
        return s(md(59).catalogSeparator);
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException {
        return b(md(60).supportsSchemasInDataManipulation);
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        return b(md(61).supportsSchemasInProcedureCalls);
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        return b(md(62).supportsSchemasInTableDefinitions);
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return b(md(63).supportsSchemasInIndexDefinitions);
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return b(md(64).supportsSchemasInPrivilegeDefinitions);
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        return b(md(65).supportsCatalogsInDataManipulation);
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return b(md(66).supportsCatalogsInProcedureCalls);
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return b(md(67).supportsCatalogsInTableDefinitions);
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return b(md(68).supportsCatalogsInIndexDefinitions);
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return b(md(69).supportsCatalogsInPrivilegeDefinitions);
    }

    public boolean supportsPositionedDelete() throws SQLException {
        return b(md(70).supportsPositionedDelete);
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        return b(md(71).supportsPositionedUpdate);
    }

    public boolean supportsSelectForUpdate() throws SQLException {
        return b(md(72).supportsSelectForUpdate);
    }

    public boolean supportsStoredProcedures() throws SQLException {
        return b(md(73).supportsStoredProcedures);
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        return b(md(74).supportsSubqueriesInComparisons);
    }

    public boolean supportsSubqueriesInExists() throws SQLException {
        return b(md(75).supportsSubqueriesInExists);
    }

    public boolean supportsSubqueriesInIns() throws SQLException {
        return b(md(76).supportsSubqueriesInIns);
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return b(md(77).supportsSubqueriesInQuantifieds);
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        return b(md(78).supportsCorrelatedSubqueries);
    }

    public boolean supportsUnion() throws SQLException {
        return b(md(79).supportsUnion);
    }

    public boolean supportsUnionAll() throws SQLException {
        return b(md(80).supportsUnionAll);
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        return b(md(81).supportsOpenCursorsAcrossCommit);
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return b(md(82).supportsOpenCursorsAcrossRollback);
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return b(md(83).supportsOpenStatementsAcrossCommit);
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return b(md(84).supportsOpenStatementsAcrossRollback);
    }

    public int getMaxBinaryLiteralLength() throws SQLException {
        return i(md(85).maxBinaryLiteralLength);
    }

    public int getMaxCharLiteralLength() throws SQLException {
        return i(md(86).maxCharLiteralLength);
    }

    public int getMaxColumnNameLength() throws SQLException {
        return i(md(87).maxColumnNameLength);
    }

    public int getMaxColumnsInGroupBy() throws SQLException {
        return i(md(88).maxColumnsInGroupBy);
    }

    public int getMaxColumnsInIndex() throws SQLException {
        return i(md(89).maxColumnsInIndex);
    }

    public int getMaxColumnsInOrderBy() throws SQLException {
        return i(md(90).maxColumnsInOrderBy);
    }

    public int getMaxColumnsInSelect() throws SQLException {
        return i(md(91).maxColumnsInSelect);
    }

    public int getMaxColumnsInTable() throws SQLException {
        return i(md(92).maxColumnsInTable);
    }

    public int getMaxConnections() throws SQLException {
        return i(md(93).maxConnections);
    }

    public int getMaxCursorNameLength() throws SQLException {
        return i(md(94).maxCursorNameLength);
    }

    public int getMaxIndexLength() throws SQLException {
        return i(md(95).maxIndexLength);
    }

    public int getMaxSchemaNameLength() throws SQLException {
        return i(md(96).maxSchemaNameLength);
    }

    public int getMaxProcedureNameLength() throws SQLException {
        return i(md(97).maxProcedureNameLength);
    }

    public int getMaxCatalogNameLength() throws SQLException {
        return i(md(98).maxCatalogNameLength);
    }

    public int getMaxRowSize() throws SQLException {
        return i(md(99).maxRowSize);
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return b(md(100).doesMaxRowSizeIncludeBlobs);
    }

    public int getMaxStatementLength() throws SQLException {
        return i(md(101).maxStatementLength);
    }

    public int getMaxStatements() throws SQLException {
        return i(md(102).maxStatements);
    }

    public int getMaxTableNameLength() throws SQLException {
        return i(md(103).maxTableNameLength);
    }

    public int getMaxTablesInSelect() throws SQLException {
        return i(md(104).maxTablesInSelect);
    }

    public int getMaxUserNameLength() throws SQLException {
        return i(md(105).maxUserNameLength);
    }

    public int getDefaultTransactionIsolation() throws SQLException {
        Integer level = md(106).defaultTransactionIsolation;
        // When the driver leaves this unset, READ_COMMITTED is reported.
        return level == null ? Connection.TRANSACTION_READ_COMMITTED : level.intValue();
    }

    public boolean supportsTransactions() throws SQLException {
        return b(md(107).supportsTransactions);
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        BaseImplDatabaseMetaData md = md(108);
        switch (level) {
            case Connection.TRANSACTION_NONE:
                // TRANSACTION_NONE counts as supported exactly when the driver does not report
                // transaction support, an unset value included.
                return !b(md.supportsTransactions);
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                return b(md.supportsTransactionIsolationLevelReadUncommited);
            case Connection.TRANSACTION_READ_COMMITTED:
                return b(md.supportsTransactionIsolationLevelReadCommited);
            case Connection.TRANSACTION_REPEATABLE_READ:
                return b(md.supportsTransactionIsolationLevelRepeatableRead);
            case Connection.TRANSACTION_SERIALIZABLE:
                return b(md.supportsTransactionIsolationLevelSerializable);
            case ExtConstants.TRANSACTION_SNAPSHOT:
            // The snapshot level of the extension constants shares the default branch, so it and
            // any unknown level are reported unsupported.
            default:
                return false;
        }
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions()
            throws SQLException {
        return b(md(109).supportsDataDefinitionAndDataManipulationTransactions);
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return b(md(110).supportsDataManipulationTransactionsOnly);
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return b(md(111).dataDefinitionCausesTransactionCommit);
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return b(md(112).dataDefinitionIgnoredInTransactions);
    }

    /**
     * Forward-only and scroll-insensitive results are always available (the base layer keeps
     * the rows of a forward-only driver result for scrolling); scroll-sensitive ones when the
     * driver has them.
     */
    public boolean supportsResultSetType(int type) throws SQLException {
        // md is still called so that a closed connection fails here; for example, type 0, which
        // matches no case, gives false.
        BaseImplDatabaseMetaData md = md(113);
        switch (type) {
            case ResultSet.TYPE_FORWARD_ONLY:
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
                return true;
            case ResultSet.TYPE_SCROLL_SENSITIVE:
                return b(md.supportsResultSetTypeScrollSensitive);
            default:
                return false;
        }
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        // md is called only for the open check and the driver's preparation; the value comes from
        // supportsResultSetType, so any concurrency other than CONCUR_READ_ONLY is false, e.g.
        // scroll-insensitive with CONCUR_UPDATABLE gives false.
        md(114);
        return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    /**
     * The value of a per-result-set-type capability.
     */
    private static boolean byType(int type, Boolean forwardOnly, Boolean scrollInsensitive,
            Boolean scrollSensitive) {
        // Chooses the driver's field for the given result-set type; an unset field or an unknown
        // type gives false.
        switch (type) {
            case ResultSet.TYPE_FORWARD_ONLY:
                return b(forwardOnly);
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
                return b(scrollInsensitive);
            case ResultSet.TYPE_SCROLL_SENSITIVE:
                return b(scrollSensitive);
            default:
                return false;
        }
    }

    /**
     * The nine visibility and detection calls below all read three per-type fields from the driver
     * and pick one with byType.
     */
    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        BaseImplDatabaseMetaData md = md(115);
        return byType(type, md.ownUpdatesAreVisibleForwardOnly,
                md.ownUpdatesAreVisibleScrollInsensitive, md.ownUpdatesAreVisibleScrollSensitive);
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        BaseImplDatabaseMetaData md = md(116);
        return byType(type, md.ownDeletesAreVisibleForwardOnly,
                md.ownDeletesAreVisibleScrollInsensitive, md.ownDeletesAreVisibleScrollSensitive);
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        BaseImplDatabaseMetaData md = md(117);
        return byType(type, md.ownInsertsAreVisibleForwardOnly,
                md.ownInsertsAreVisibleScrollInsensitive, md.ownInsertsAreVisibleScrollSensitive);
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        BaseImplDatabaseMetaData md = md(118);
        return byType(type, md.othersUpdatesAreVisibleForwardOnly,
                md.othersUpdatesAreVisibleScrollInsensitive,
                md.othersUpdatesAreVisibleScrollSensitive);
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException {
        BaseImplDatabaseMetaData md = md(119);
        return byType(type, md.othersDeletesAreVisibleForwardOnly,
                md.othersDeletesAreVisibleScrollInsensitive,
                md.othersDeletesAreVisibleScrollSensitive);
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        BaseImplDatabaseMetaData md = md(120);
        return byType(type, md.othersInsertsAreVisibleForwardOnly,
                md.othersInsertsAreVisibleScrollInsensitive,
                md.othersInsertsAreVisibleScrollSensitive);
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        BaseImplDatabaseMetaData md = md(121);
        return byType(type, md.updatesAreDetectedForwardOnly,
                md.updatesAreDetectedScrollInsensitive, md.updatesAreDetectedScrollSensitive);
    }

    public boolean deletesAreDetected(int type) throws SQLException {
        BaseImplDatabaseMetaData md = md(122);
        return byType(type, md.deletesAreDetectedForwardOnly,
                md.deletesAreDetectedScrollInsensitive, md.deletesAreDetectedScrollSensitive);
    }

    public boolean insertsAreDetected(int type) throws SQLException {
        BaseImplDatabaseMetaData md = md(123);
        return byType(type, md.insertsAreDetectedForwardOnly,
                md.insertsAreDetectedScrollInsensitive, md.insertsAreDetectedScrollSensitive);
    }

    public boolean supportsBatchUpdates() throws SQLException {
        return b(md(124).supportsBatchUpdates);
    }

    public boolean supportsSavepoints() throws SQLException {
        return b(md(125).supportsSavepoints);
    }

    public boolean supportsNamedParameters() throws SQLException {
        return b(md(126).supportsNamedParameters);
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        return b(md(127).supportsMultipleOpenResults);
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        return b(md(128).supportsGetGeneratedKeys);
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        BaseImplDatabaseMetaData md = md(129);
        // Only the single holdability the driver reports is supported; when the driver leaves it
        // unset, no holdability is reported as supported.
        return md.resultSetHoldability != null
                && md.resultSetHoldability.intValue() == holdability;
    }

    public int getResultSetHoldability() throws SQLException {
        Integer holdability = md(130).resultSetHoldability;
        // When the driver leaves holdability unset, HOLD_CURSORS_OVER_COMMIT is reported.
        return holdability == null ? ResultSet.HOLD_CURSORS_OVER_COMMIT : holdability.intValue();
    }

    public int getDatabaseMajorVersion() throws SQLException {
        return i(md(131).databaseMajorVersion);
    }

    public int getDatabaseMinorVersion() throws SQLException {
        return i(md(132).databaseMinorVersion);
    }

    public int getSQLStateType() throws SQLException {
        // The numbers 133 and 134 are not passed anywhere here, since the two JDBC version calls
        // answer without md; an unset type reports sqlStateSQL.
        Integer type = md(135).sqlStateType;
        return type == null ? DatabaseMetaData.sqlStateSQL : type.intValue();
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        return b(md(136).locatorsUpdateCopy);
    }

    public boolean supportsStatementPooling() throws SQLException {
        // Always true; md is called only for the open check and the driver's preparation.
        md(137);
        return true;
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        md(138);
        // Row ids are reported as valid for an unspecified lifetime when the connection's driver
        // supports them, and unsupported otherwise.
        return connection.implConnection.supportsRowId() ? RowIdLifetime.ROWID_VALID_OTHER
                : RowIdLifetime.ROWID_UNSUPPORTED;
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        return b(md(139).supportsStoredFunctionsUsingCallSyntax);
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return b(md(140).autoCommitFailureClosesAllResultSets);
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException {
        return b(md(141).generatedKeyAlwaysReturned);
    }

    // ---------------------------------------------------------------------------------------
    // ExtDatabaseMetaData.

    public int getClientApplicationNameLength() throws SQLException {
        // An unset length gives 0 here, while getClientInfoProperties reports the same unset value
        // as 2147483647 in MAX_LEN.
        return i(md(142).maxClientAppName);
    }

    public int getClientHostNameLength() throws SQLException {
        return i(md(143).maxClientHostName);
    }

    public int getClientUserLength() throws SQLException {
        return i(md(144).maxClientUser);
    }

    public int getClientAccountingInfoLength() throws SQLException {
        return i(md(145).maxClientAccountingInfo);
    }

    // ---------------------------------------------------------------------------------------
    // java.sql.Wrapper.

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // A null interface skips the lookup and fails with the not-a-wrapper error naming "null",
        // instead of a NullPointerException.
        if (iface != null && BaseWrapperImpl.isWrapperFor(iface, this)) {
            return BaseWrapperImpl.unwrap(iface, this);
        }
        throw exceptions.getException(BaseLocalMessages.NOT_A_WRAPPER,
                new String[] {iface == null ? "null" : iface.getName()});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // A null interface answers false rather than throwing.
        return iface != null && BaseWrapperImpl.isWrapperFor(iface, this);
    }
}
