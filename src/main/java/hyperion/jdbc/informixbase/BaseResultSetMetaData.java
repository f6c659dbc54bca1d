/*
 * Answers each ResultSetMetaData question by looking up one BaseColumn in the held BaseColumns and
 * returning one of its fields, with null text fields turned into empty strings. Every per-column
 * method goes through getColumn, which first rejects a closed object and then an index outside 1
 * to the column count. Either error is raised before any field is read. The object can be built
 * empty and filled later by init. After close, every call that checks the state throws the
 * closed-result error. getColumnClassName maps the column's java.sql.Types code to a class name
 * through the static getClassNameForType.
 */
package hyperion.jdbc.informixbase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * ResultSetMetaData over the column descriptions (BaseColumns) of a result.
 */
public class BaseResultSetMetaData implements ResultSetMetaData {

    /**
     * The columns described; null once closed.
     */
    protected BaseColumns columns;

    /**
     * Builds every SQLException thrown here; it is set only by init.
     */
    protected BaseExceptions exceptions;

    /**
     * Leaves both fields unset, so init has to run before any other call.
     */
    public BaseResultSetMetaData() {
    }

    /**
     * @param columns the BaseColumns of the result
     */
    public BaseResultSetMetaData(Object columns, BaseExceptions exceptions) {
        init(columns, exceptions);
    }

    public void init(Object columns, BaseExceptions exceptions) {
        // A null columns argument becomes an empty BaseColumns, so a result without column
        // descriptions is not treated as closed. Any other argument is cast, so it has to be a
        // BaseColumns.
        this.columns = (columns != null) ? (BaseColumns) columns : new BaseColumns();
        this.exceptions = exceptions;
    }

    /**
     * Drops the columns; every later call fails.
     */
    public void close() {
        // Only columns is cleared; exceptions stays set so later calls can still build the
        // closed-result error.
        columns = null;
    }

    protected void validateClosedState() throws SQLException {
        if (columns == null) {
            throw exceptions.getException(BaseLocalMessages.RESULTSET_CLOSED);
        }
    }

    protected void validateColumnIndex(int column) throws SQLException {
        // JDBC column indexes start at 1. With 3 columns, for example, 0 and 4 fail with SQLState
        // 07009 and the index in the message, while 1 to 3 pass.
        if (column < 1 || column > BaseResultSet.countColumns(columns)) {
            throw exceptions.getException(BaseLocalMessages.INVALID_COLUMN_INDEX,
                    new String[] {String.valueOf(column)}, "07009");
        }
    }

    /**
     * The column, after the state and index checks.
     */
    protected BaseColumn getColumn(int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);
        // The 1-based JDBC index is passed unchanged to BaseColumns.get.
        return columns.get(column);
    }

    private static String notNull(String s) {
        // Makes the text getters return an empty string where the column has no value.
        return (s == null) ? "" : s;
    }

    /**
     * Name of the Java class that getObject returns for a column of the given SQL type.
     */
    public static String getClassNameForType(int sqlType) {
        // TINYINT and SMALLINT share Integer with INTEGER, and FLOAT shares Double with DOUBLE.
        // Any code not listed, such as OTHER or ARRAY, falls to java.lang.Object.
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
                return "java.lang.String";
            case Types.NUMERIC:
            case Types.DECIMAL:
                return "java.math.BigDecimal";
            case Types.BIT:
            case Types.BOOLEAN:
                return "java.lang.Boolean";
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return "java.lang.Integer";
            case Types.BIGINT:
                return "java.lang.Long";
            case Types.REAL:
                return "java.lang.Float";
            case Types.FLOAT:
            case Types.DOUBLE:
                return "java.lang.Double";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                // Class.getName form of byte[].
                return "[B";
            case Types.DATE:
                return "java.sql.Date";
            case Types.TIME:
                return "java.sql.Time";
            case Types.TIMESTAMP:
                return "java.sql.Timestamp";
            case Types.BLOB:
                return "java.sql.Blob";
            case Types.CLOB:
                return "java.sql.Clob";
            case Types.NCLOB:
                return "java.sql.NClob";
            default:
                return "java.lang.Object";
        }
    }

    // ---------------------------------------------------------------------------------------
    // java.sql.ResultSetMetaData

    public int getColumnCount() throws SQLException {
        validateClosedState();
        // Checks only the closed state; no index is involved.
        return BaseResultSet.countColumns(columns);
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return getColumn(column).isAutoIncrement;
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        return getColumn(column).isCaseSensitive;
    }

    public boolean isSearchable(int column) throws SQLException {
        // 0 and 1 mean the column cannot be used in a WHERE clause.
        return getColumn(column).isSearchable > 1;
    }

    public boolean isCurrency(int column) throws SQLException {
        return getColumn(column).isCurrency;
    }

    public int isNullable(int column) throws SQLException {
        return getColumn(column).isNullable;
    }

    public boolean isSigned(int column) throws SQLException {
        return getColumn(column).isSigned;
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        return getColumn(column).displaySize;
    }

    public String getColumnLabel(int column) throws SQLException {
        BaseColumn c = getColumn(column);
        // An empty or null label falls back to the name. For example, label "" with name "ID"
        // gives "ID", and label and name both null give "".
        return (c.label != null && c.label.length() > 0) ? c.label : notNull(c.name);
    }

    public String getColumnName(int column) throws SQLException {
        return notNull(getColumn(column).name);
    }

    public String getSchemaName(int column) throws SQLException {
        return notNull(getColumn(column).schemaName);
    }

    public int getPrecision(int column) throws SQLException {
        return getColumn(column).precision;
    }

    public int getScale(int column) throws SQLException {
        return getColumn(column).scale;
    }

    public String getTableName(int column) throws SQLException {
        return notNull(getColumn(column).tableName);
    }

    public String getCatalogName(int column) throws SQLException {
        return notNull(getColumn(column).catalogName);
    }

    public int getColumnType(int column) throws SQLException {
        return getColumn(column).type;
    }

    public String getColumnTypeName(int column) throws SQLException {
        return notNull(getColumn(column).typeName);
    }

    public boolean isReadOnly(int column) throws SQLException {
        return getColumn(column).isReadOnly;
    }

    public boolean isWritable(int column) throws SQLException {
        return getColumn(column).isWritable;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        return getColumn(column).isDefinitelyWritable;
    }

    public String getColumnClassName(int column) throws SQLException {
        // Follows only the type code; typeName plays no part.
        return getClassNameForType(getColumn(column).type);
    }

    // ---------------------------------------------------------------------------------------
    // java.sql.Wrapper

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Returns this object when it is an instance of iface, for example
        // ResultSetMetaData.class. Otherwise, a null iface included, it throws NOT_A_WRAPPER
        // naming the class or "null".
        if (iface != null && iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw exceptions.getException(BaseLocalMessages.NOT_A_WRAPPER,
                new String[] {iface == null ? "null" : iface.getName()});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }
}
