/*
 * Describes a MySQL server to JDBC. setup copies the server's version, limits and feature answers
 * into the base class's fields. getResultSetSQL turns each metadata call and its restrictions into
 * a SHOW command or a query, then drops the restrictions that command already applied or that mean
 * nothing on MySQL. getTableTypes and getTypeInfo build their lists in memory. Every part reads
 * the shared connection's current database, its version5orLater flag and its backslash mode.
 */
package hyperion.jdbc.mysql;

import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseImplDatabaseMetaData;
import hyperion.jdbc.informixbase.BaseResultSetFilterDescriptor;
import hyperion.jdbc.informixbase.BaseResultSetSortDescriptor;
import hyperion.jdbc.informixbase.BaseTableTypes;
import hyperion.jdbc.informixbase.BaseTypeInfo;
import hyperion.jdbc.informixbase.BaseTypeInfos;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * DatabaseMetaData of a MySQL server. The result-set calls run SHOW commands (or queries of
 * information_schema and mysql); MySQLImplResultSetDatabaseMetaData turns their rows into the
 * JDBC rows, and builds the rows of getColumns, getProcedureColumns, getFunctionColumns and the
 * key calls itself (getResultSetSQL returns null for those).
 * <p>
 * MySQLImplResultSetDatabaseMetaData reads the restrictions of the call while it fetches, so
 * only those it does not read are removed here (the base applies the others to the rows); a
 * missing catalog is replaced by the current database.
 */
public class MySQLImplDatabaseMetaData extends BaseImplDatabaseMetaData
{
    /**
     * The connection whose databaseName, version5orLater, noBackslashEscapes and server variables
     * every method here reads at call time.
     */
    MySQLImplConnection implConnection;

    public MySQLImplDatabaseMetaData(MySQLImplConnection implConnection)
    {
        this.implConnection = implConnection;
    }

    /**
     * The database a call is about: the catalog given, or the current database when none is.
     */
    static String getDatabase(MySQLImplConnection implConnection, String catalog)
    {
        // An empty catalog counts as absent, so "" means the current database. When no database is
        // selected, databaseName and so the result may be null.
        if (catalog != null && catalog.length() > 0) {
            return catalog;
        }
        return implConnection.databaseName;
    }

    public void setup(BaseConnection connection) throws SQLException
    {
        // super.setup runs first, so the values assigned below take precedence over anything it
        // puts in the same fields.
        super.setup(connection);
        final Boolean T = Boolean.TRUE;
        final Boolean F = Boolean.FALSE;

        databaseProductName = "MySQL";
        databaseProductVersion = implConnection.serverVersion;
        databaseMajorVersion = Integer.valueOf(implConnection.serverMajorVersion);
        databaseMinorVersion = Integer.valueOf(implConnection.serverMinorVersion);

        catalogTerm = "database";
        // MySQL has catalogs only. Schema calls fall to the default case of getResultSetSQL and
        // return no rows.
        schemaTerm = "";
        procedureTerm = "procedure";
        identifierQuoteString = "`";
        // literal doubles backslashes unless noBackslashEscapes is set. So an escaped pattern a\_b
        // reaches the server as 'a\\_b', which the string parser turns back into a\_b for LIKE.
        searchStringEscape = "\\";
        extraNameCharacters = "$";
        SQLKeywords = "AUTO_INCREMENT,BINARY,BLOB,ENUM,FULLTEXT,IF,INFILE,LIMIT,LOAD,LOCK,"
            + "MEDIUMINT,MEDIUMTEXT,MODIFY,OPTIMIZE,PURGE,REGEXP,RENAME,REPLACE,RLIKE,SHOW,"
            + "STRAIGHT_JOIN,TINYINT,TINYTEXT,UNLOCK,UNSIGNED,USE,ZEROFILL";
        numericFunctions = "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,"
            + "LOG10,MOD,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE";
        stringFunctions = "ASCII,CHAR,CONCAT,INSERT,LCASE,LEFT,LENGTH,LOCATE,LTRIM,REPEAT,"
            + "REPLACE,RIGHT,RTRIM,SPACE,SUBSTRING,UCASE";
        systemFunctions = "DATABASE,IFNULL,USER";
        timeDateFunctions = "CURDATE,CURTIME,DAYNAME,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,HOUR,MINUTE,"
            + "MONTH,MONTHNAME,NOW,QUARTER,SECOND,TIMESTAMPADD,TIMESTAMPDIFF,WEEK,YEAR";

        defaultTransactionIsolation = Integer.valueOf(Connection.TRANSACTION_REPEATABLE_READ);

        maxCatalogNameLength = Integer.valueOf(64);
        maxColumnNameLength = Integer.valueOf(64);
        maxColumnsInIndex = Integer.valueOf(16);
        maxColumnsInTable = Integer.valueOf(4096);
        maxIndexLength = Integer.valueOf(3072);
        maxProcedureNameLength = Integer.valueOf(64);
        maxTableNameLength = Integer.valueOf(64);
        maxUserNameLength = Integer.valueOf(80);
        // Derived from the server variable: a max_allowed_packet of 67108864 gives 67108860.
        maxStatementLength = Integer.valueOf(implConnection.serverVarMaxAllowedPacket - 4);
        maxRowSize = Integer.valueOf(65535);

        supportsMixedCaseIdentifiers = T;
        storesMixedCaseIdentifiers = T;
        supportsMixedCaseQuotedIdentifiers = T;
        storesMixedCaseQuotedIdentifiers = T;
        supportsConvert = T;
        supportsDifferentTableCorrelationNames = T;
        supportsMultipleResultSets = T;
        supportsCoreSQLGrammar = T;
        isCatalogAtStart = T;
        supportsCatalogsInDataManipulation = T;
        supportsCatalogsInProcedureCalls = T;
        supportsCatalogsInTableDefinitions = T;
        supportsCatalogsInIndexDefinitions = T;
        supportsCatalogsInPrivilegeDefinitions = T;
        supportsSelectForUpdate = T;
        // Uses the same flag that picks SHOW FULL TABLES and adds the VIEW table type.
        supportsStoredProcedures = Boolean.valueOf(implConnection.version5orLater);
        supportsTransactionIsolationLevelReadUncommited = T;
        supportsTransactionIsolationLevelReadCommited = T;
        supportsTransactionIsolationLevelRepeatableRead = T;
        supportsTransactionIsolationLevelSerializable = T;
        // A DDL statement commits the transaction, so only data manipulation is transactional.
        supportsDataDefinitionAndDataManipulationTransactions = F;
        supportsDataManipulationTransactionsOnly = T;
        dataDefinitionCausesTransactionCommit = T;
        supportsSavepoints = T;
        supportsGetGeneratedKeys = T;
        supportsMultipleOpenResults = T;
    }

    /**
     * Each case returns the SQL for one metadata code, or null for the codes whose rows the result
     * set builds itself. Each removed restriction was either applied by the SQL or has no meaning
     * on MySQL. The restrictions left are applied to the rows by the base.
     */
    protected String getResultSetSQL(int code, BaseResultSetFilterDescriptor filters,
        BaseResultSetSortDescriptor order) throws SQLException
    {
        String catalog;
        String table;
        String pattern;
        switch (code) {
            case RS_TABLES:
                // The defaulted catalog is written back to restriction 1, so whatever reads the
                // restrictions later sees the same database the SQL names.
                catalog = currentIfNull(filters, 1);
                pattern = (String) filters.getRestriction(3);
                // The schema is dropped because MySQL has none; the name pattern is dropped
                // because LIKE applies it on the server.
                filters.removeRestriction(2);
                filters.removeRestriction(3);
                // Without a current database the server reports "No database selected".
                return (implConnection.version5orLater ? "SHOW FULL TABLES" : "SHOW TABLES")
                    + (catalog == null ? "" : " FROM " + MySQLImplConnection.quoteIdentifier(catalog))
                    + (pattern == null ? "" : " LIKE " + literal(pattern));

            case RS_COLUMNS:
            case RS_PROCEDURE_COLUMNS:
            case RS_FUNCTION_COLUMNS:
                // Rows built by the result set; the schema is not used.
                currentIfNull(filters, 1);
                // The return value of currentIfNull is ignored here; it is called only to write
                // the current database into restriction 1.
                filters.removeRestriction(2);
                return null;

            case RS_PROCEDURES:
            case RS_FUNCTIONS:
                currentIfNull(filters, 1);
                pattern = (String) filters.getRestriction(3);
                filters.removeRestriction(2);
                filters.removeRestriction(3);
                // These commands are not limited to one database. Restriction 1 is kept, so the
                // catalog is filtered on the rows rather than in the SQL.
                return (code == RS_PROCEDURES ? "SHOW PROCEDURE STATUS" : "SHOW FUNCTION STATUS")
                    + (pattern == null ? "" : " LIKE " + literal(pattern));

            case RS_BEST_ROW_IDENTIFIER:
            case RS_VERSION_COLUMNS:
                // The catalog comes from restriction 9 and the table from restriction 11. All
                // three restrictions 9 to 11 are removed because the command names both the table
                // and the database.
                catalog = getDatabase(implConnection, (String) filters.getRestriction(9));
                table = (String) filters.getRestriction(11);
                filters.removeRestriction(9);
                filters.removeRestriction(10);
                filters.removeRestriction(11);
                return "SHOW COLUMNS FROM " + MySQLImplConnection.quoteIdentifier(table)
                    + " FROM " + MySQLImplConnection.quoteIdentifier(catalog);

            case RS_CATALOGS:
                return "SHOW DATABASES";

            case RS_COLUMN_PRIVILEGES:
                // getDatabase is used rather than currentIfNull because every restriction is
                // dropped next, leaving nothing to write back. If no database is selected, "1 = 1"
                // keeps the WHERE clause valid so the AND clauses can follow.
                catalog = getDatabase(implConnection, (String) filters.getRestriction(1));
                table = (String) filters.getRestriction(3);
                pattern = (String) filters.getRestriction(4);
                filters.removeAllRestrictions();
                // Selects the eight columns in getColumnPrivileges order, with NULL for the schema
                // and grantor columns, and orders them by column name and then privilege.
                return "SELECT TABLE_SCHEMA, NULL, TABLE_NAME, COLUMN_NAME, NULL, GRANTEE,"
                    + " PRIVILEGE_TYPE, IS_GRANTABLE FROM information_schema.COLUMN_PRIVILEGES"
                    + " WHERE " + (catalog == null ? "1 = 1" : "TABLE_SCHEMA = " + literal(catalog))
                    + " AND TABLE_NAME = " + literal(table)
                    + (pattern == null ? "" : " AND COLUMN_NAME LIKE " + literal(pattern))
                    + " ORDER BY COLUMN_NAME, PRIVILEGE_TYPE";

            case RS_CROSS_REFERENCE:
                // Only restriction 1 gets the current database as a default. Restrictions 5 and 6
                // are removed together with 2.
                currentIfNull(filters, 1);
                filters.removeRestriction(2);
                filters.removeRestriction(5);
                filters.removeRestriction(6);
                return null;

            case RS_EXPORTED_KEYS:
                currentIfNull(filters, 1);
                filters.removeRestriction(2);
                return null;

            case RS_IMPORTED_KEYS:
                // Imported keys take their catalog from restriction 5, which the JDBC column order
                // gives to the foreign-key table, and remove restriction 6 beside it.
                currentIfNull(filters, 5);
                filters.removeRestriction(6);
                return null;

            case RS_INDEX_INFO:
                // SHOW INDEX names both the table and the database, so those restrictions are
                // removed. Any other restriction given stays for the base.
                catalog = currentIfNull(filters, 1);
                table = (String) filters.getRestriction(3);
                filters.removeRestriction(2);
                filters.removeRestriction(3);
                return "SHOW INDEX FROM " + MySQLImplConnection.quoteIdentifier(table)
                    + " FROM " + MySQLImplConnection.quoteIdentifier(catalog);

            case RS_PRIMARY_KEYS:
                catalog = currentIfNull(filters, 1);
                table = (String) filters.getRestriction(3);
                filters.removeRestriction(2);
                filters.removeRestriction(3);
                // MySQL names the primary-key index PRIMARY, so this filter keeps only the primary
                // key's columns.
                return "SHOW INDEX FROM " + MySQLImplConnection.quoteIdentifier(table)
                    + " FROM " + MySQLImplConnection.quoteIdentifier(catalog)
                    + " WHERE Key_name = 'PRIMARY'";

            case RS_TABLE_PRIVILEGES:
                catalog = getDatabase(implConnection, (String) filters.getRestriction(1));
                pattern = (String) filters.getRestriction(3);
                filters.removeAllRestrictions();
                // The grantee is built as user@host, e.g. app and localhost give app@localhost.
                // The last condition skips rows whose table privilege set is empty.
                return "SELECT Db, NULL, Table_name, Grantor, CONCAT(User, '@', Host), Table_priv"
                    + " FROM mysql.tables_priv WHERE " + (catalog == null ? "1 = 1" : "Db = " + literal(catalog))
                    + (pattern == null ? "" : " AND Table_name LIKE " + literal(pattern))
                    + " AND Table_priv <> '' ORDER BY Table_name";

            default:
                // Schemas, user-defined types and the like: MySQL has none.
                filters.removeAllRestrictions();
                // WHERE 1 = 0 is always false, so this returns one column and no rows.
                return "SELECT NULL FROM DUAL WHERE 1 = 0";
        }
    }

    /**
     * The catalog restriction number, set to the current database when the call gave none.
     */
    private String currentIfNull(BaseResultSetFilterDescriptor filters, int number)
    {
        // For example, getTables("", null, "t%") on a connection whose database is shop sets
        // restriction 1 to shop and produces SHOW FULL TABLES FROM the quoted shop LIKE 't%'. With
        // no database selected, null is written back and the FROM clause is left out.
        String catalog = (String) filters.getRestriction(number);
        if (catalog == null || catalog.length() == 0) {
            catalog = implConnection.databaseName;
            filters.setRestriction(number, catalog);
        }
        return catalog;
    }

    /**
     * value as a MySQL string literal.
     */
    private String literal(String value)
    {
        // The value must not be null, and callers test for null first. A quote is always doubled;
        // a backslash is doubled only when the server treats it as an escape. For example,
        // O'Brien\x becomes 'O''Brien\\x'.
        StringBuffer buffer = new StringBuffer(value.length() + 2);
        buffer.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'') {
                buffer.append('\'');
            } else if (c == '\\' && !implConnection.noBackslashEscapes) {
                buffer.append('\\');
            }
            buffer.append(c);
        }
        buffer.append('\'');
        return buffer.toString();
    }

    public BaseTableTypes getTableTypes() throws SQLException
    {
        BaseTableTypes types = new BaseTableTypes();
        types.add("TABLE");
        // Views are listed only from version 5, the same versions for which getResultSetSQL uses
        // SHOW FULL TABLES.
        if (implConnection.version5orLater) {
            types.add("VIEW");
        }
        return types;
    }

    public BaseTypeInfos getTypeInfo(BaseResultSetSortDescriptor order) throws SQLException
    {
        // The order argument is not read. Several names share a JDBC type (INT, INTEGER and
        // MEDIUMINT are all INTEGER), and sortByDataType orders the finished list.
        BaseTypeInfos infos = new BaseTypeInfos();
        add(infos, "BIT", Types.BIT, 1, "b'", "'", "[(M)]", false, false, false);
        add(infos, "BOOL", Types.BIT, 1, null, null, null, false, false, false);
        add(infos, "TINYINT", Types.TINYINT, 3, null, null, "[(M)] [UNSIGNED] [ZEROFILL]", false, true, true);
        add(infos, "BIGINT", Types.BIGINT, 19, null, null, "[(M)] [UNSIGNED] [ZEROFILL]", false, true, true);
        // The real limit of 2^32-1 bytes is larger than an int can hold, so the precision is
        // capped at Integer.MAX_VALUE.
        add(infos, "LONGBLOB", Types.LONGVARBINARY, Integer.MAX_VALUE, "'", "'", null, true, false, false);
        add(infos, "MEDIUMBLOB", Types.LONGVARBINARY, 16777215, "'", "'", null, true, false, false);
        add(infos, "BLOB", Types.LONGVARBINARY, 65535, "'", "'", null, true, false, false);
        add(infos, "TINYBLOB", Types.LONGVARBINARY, 255, "'", "'", null, true, false, false);
        add(infos, "VARBINARY", Types.VARBINARY, 65535, "'", "'", "(M)", true, false, false);
        add(infos, "BINARY", Types.BINARY, 255, "'", "'", "(M)", true, false, false);
        add(infos, "LONGTEXT", Types.LONGVARCHAR, Integer.MAX_VALUE, "'", "'", null, false, false, false);
        add(infos, "MEDIUMTEXT", Types.LONGVARCHAR, 16777215, "'", "'", null, false, false, false);
        add(infos, "TEXT", Types.LONGVARCHAR, 65535, "'", "'", null, false, false, false);
        add(infos, "TINYTEXT", Types.LONGVARCHAR, 255, "'", "'", null, false, false, false);
        add(infos, "CHAR", Types.CHAR, 255, "'", "'", "(M)", false, false, false);
        add(infos, "NUMERIC", Types.NUMERIC, 65, null, null, "[(M[,D])] [ZEROFILL]", false, true, true);
        add(infos, "DECIMAL", Types.DECIMAL, 65, null, null, "[(M[,D])] [ZEROFILL]", false, true, true);
        add(infos, "INTEGER", Types.INTEGER, 10, null, null, "[(M)] [UNSIGNED] [ZEROFILL]", false, true, true);
        add(infos, "INT", Types.INTEGER, 10, null, null, "[(M)] [UNSIGNED] [ZEROFILL]", false, true, true);
        add(infos, "MEDIUMINT", Types.INTEGER, 7, null, null, "[(M)] [UNSIGNED] [ZEROFILL]", false, true, true);
        add(infos, "SMALLINT", Types.SMALLINT, 5, null, null, "[(M)] [UNSIGNED] [ZEROFILL]", false, true, true);
        add(infos, "FLOAT", Types.REAL, 12, null, null, "[(M,D)] [ZEROFILL]", false, true, true);
        add(infos, "DOUBLE", Types.DOUBLE, 22, null, null, "[(M,D)] [ZEROFILL]", false, true, true);
        add(infos, "DOUBLE PRECISION", Types.DOUBLE, 22, null, null, "[(M,D)] [ZEROFILL]", false, true, true);
        add(infos, "REAL", Types.DOUBLE, 22, null, null, "[(M,D)] [ZEROFILL]", false, true, true);
        add(infos, "VARCHAR", Types.VARCHAR, 65535, "'", "'", "(M)", false, false, false);
        add(infos, "ENUM", Types.VARCHAR, 65535, "'", "'", null, false, false, false);
        add(infos, "SET", Types.VARCHAR, 64, "'", "'", null, false, false, false);
        add(infos, "DATE", Types.DATE, 10, "'", "'", null, false, false, false);
        add(infos, "TIME", Types.TIME, 8, "'", "'", null, false, false, false);
        add(infos, "DATETIME", Types.TIMESTAMP, 19, "'", "'", null, false, false, false);
        add(infos, "TIMESTAMP", Types.TIMESTAMP, 19, "'", "'", "[(M)]", false, false, false);
        infos.sortByDataType();
        return infos;
    }

    private static void add(BaseTypeInfos infos, String name, int dataType, int precision,
        String prefix, String suffix, String createParams, boolean caseSensitive,
        boolean numeric, boolean autoIncrement)
    {
        BaseTypeInfo info = new BaseTypeInfo();
        info.typeName = name;
        // Every java.sql.Types constant used here fits in a short; LONGVARBINARY, for instance, is
        // -4.
        info.dataType = Short.valueOf((short) dataType);
        info.maxPrecision = Integer.valueOf(precision);
        info.literalPrefix = prefix;
        info.literalSuffix = suffix;
        info.createParams = createParams;
        info.nullable = Short.valueOf((short) DatabaseMetaData.typeNullable);
        info.caseSensitive = Boolean.valueOf(caseSensitive);
        info.searchable = Short.valueOf((short) DatabaseMetaData.typeSearchable);
        info.unsignedAttribute = Boolean.FALSE;
        info.fixedPrecScale = Boolean.FALSE;
        info.autoIncrement = Boolean.valueOf(autoIncrement);
        info.localTypeName = name;
        info.minimumScale = Short.valueOf((short) 0);
        // Only DECIMAL and NUMERIC allow a scale, up to 30. Every other type, FLOAT included, gets
        // 0.
        info.maximumScale = Short.valueOf((short) (dataType == Types.DECIMAL
            || dataType == Types.NUMERIC ? 30 : 0));
        info.sqlDataType = Integer.valueOf(0);
        info.sqlDatetimeSub = Integer.valueOf(0);
        // The radix is 10 for every entry, binary and text types included.
        info.numPrecRadix = Integer.valueOf(10);
        infos.add(info);
    }
}
