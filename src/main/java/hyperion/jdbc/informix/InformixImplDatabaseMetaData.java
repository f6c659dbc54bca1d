package hyperion.jdbc.informix;

import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.sqli.InformixSQLIRequest;
import hyperion.jdbc.informixbase.BaseColumns;
import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseData;
import hyperion.jdbc.informixbase.BaseImplDatabaseMetaData;
import hyperion.jdbc.informixbase.BaseParameter;
import hyperion.jdbc.informixbase.BaseResultSetFilterDescriptor;
import hyperion.jdbc.informixbase.BaseResultSetSortDescriptor;
import hyperion.jdbc.informixbase.BaseTableTypes;
import hyperion.jdbc.informixbase.BaseTypeInfo;
import hyperion.jdbc.informixbase.BaseTypeInfos;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * DatabaseMetaData of an Informix connection. The result-set calls query the system catalog;
 * the rows the server returns are turned into the JDBC rows by fetch (names trimmed, Informix type
 * codes turned into java.sql.Types, key positions found), sorted here, and the restrictions this
 * class does not put into its SQL are applied by BaseDatabaseMetaData.
 * <p>
 * Catalog tables and columns used (all as informix.&lt;table&gt;):
 * <pre>
 *   systables       tabid INTEGER, tabname, owner, tabtype CHAR(1) ('T' table, 'V' view,
 *                   'S'/'P' synonym); tabid below 100 is a system table; names that start with
 *                   a blank are skipped
 *   syscolumns      tabid, colname, colno SMALLINT, coltype SMALLINT (type code, +256 when NOT
 *                   NULL), collength SMALLINT (the describe qualifier; for varchar and nvarchar
 *                   (min &lt;&lt; 8) + max), extended_id INTEGER
 *   sysconstraints  constrid INTEGER, constrname, tabid, constrtype CHAR(1) ('P' primary key),
 *                   idxname
 *   sysindexes      idxname, tabid, idxtype CHAR(1) ('U' unique), part1 .. part16 SMALLINT
 *                   (colno of each key column, negative when descending)
 *   sysreferences   constrid (the foreign key), primary (constrid of the key it references),
 *                   updrule, delrule CHAR(1) ('C' cascade, 'R' restrict)
 *   systabauth      grantor, grantee, tabid, tabauth CHAR(9) (privilege letters s u * i d x a r n,
 *                   '-' when not held, upper case when grantable)
 *   syscolauth      grantor, grantee, tabid, colno, colauth CHAR(3) (s u r, as in tabauth)
 *   sysprocedures   procid INTEGER, procname, owner, isproc CHAR(1) ('t' procedure, 'f' function)
 *   sysproccolumns  procid, paramname, paramid SMALLINT, paramtype SMALLINT, paramlen SMALLINT,
 *                   paramattr SMALLINT (1 IN, 2 INOUT, 3 result column, 4 OUT, 5 return value)
 * </pre>
 * The calls without a catalog query here (catalogs: the current database; version columns, UDTs)
 * are answered without the server. The newer queries take their name values as parameters.
 */
public class InformixImplDatabaseMetaData extends BaseImplDatabaseMetaData
{
	/** The database the connection opened (the catalog of every row). */
	public String		databaseName;

	/** The user name the server reported at login. */
	public String		userName;

	/** Number of result columns of each result-set call code. */
	private static final int[] WIDTH = new int[26];
	/**
	 * Each entry is the number of columns in that call's JDBC rows. fetch makes this many columns
	 * and copies row[i] into column i + 1, so no array that makeRow or addPrivileges builds for a
	 * code may be longer than its width. Codes must stay below 26, the size of this array and of
	 * orders.
	 */
	static
	{
		WIDTH[RS_TABLES] = 10;
		WIDTH[RS_COLUMNS] = 24;
		WIDTH[RS_PROCEDURES] = 9;
		WIDTH[RS_PROCEDURE_COLUMNS] = 20;
		WIDTH[RS_BEST_ROW_IDENTIFIER] = 8;
		WIDTH[RS_CATALOGS] = 1;
		WIDTH[RS_COLUMN_PRIVILEGES] = 8;
		WIDTH[RS_CROSS_REFERENCE] = 14;
		WIDTH[RS_EXPORTED_KEYS] = 14;
		WIDTH[RS_IMPORTED_KEYS] = 14;
		WIDTH[RS_INDEX_INFO] = 13;
		WIDTH[RS_PRIMARY_KEYS] = 6;
		WIDTH[RS_SCHEMAS] = 2;
		WIDTH[RS_TABLE_PRIVILEGES] = 7;
		WIDTH[RS_UDTS] = 7;
		WIDTH[RS_VERSION_COLUMNS] = 8;
		WIDTH[RS_FUNCTIONS] = 6;
		WIDTH[RS_FUNCTION_COLUMNS] = 17;
	}

	/** The order asked for with the last query of each code. */
	private final BaseResultSetSortDescriptor[] orders = new BaseResultSetSortDescriptor[26];

	/** The values of the ? markers of the last catalog query. */
	private final List parameters = new ArrayList();

	/** The index whose columns getBestRowIdentifier gives (the first in its query's order). */
	private String bestIndex;

	/** JDBC functionColumn kinds of the procedureColumn kinds 0 .. 5. */
	private static final int[] FUNCTION_KINDS = { DatabaseMetaData.functionColumnUnknown,
		DatabaseMetaData.functionColumnIn, DatabaseMetaData.functionColumnInOut,
		DatabaseMetaData.functionColumnResult, DatabaseMetaData.functionColumnOut,
		DatabaseMetaData.functionReturn };

	/** Privileges of the letters of tabauth and colauth, in the order of "suidxarn". */
	private static final String[] PRIVILEGES = { "SELECT", "UPDATE", "INSERT", "DELETE", "INDEX",
		"ALTER", "REFERENCES", "UNDER" };

	public InformixImplDatabaseMetaData()
	{
	}

	/**
	 * Informix's answers to the fixed DatabaseMetaData calls.
	 */
	public void setup(BaseConnection connection) throws SQLException
	{
		InformixImplConnection ic = (InformixImplConnection) connection.implConnection;
		final Boolean T = Boolean.TRUE;
		final Boolean F = Boolean.FALSE;

		// An empty or missing product name becomes "Informix". The version fields below are only
		// filled in while still null, so values already set are kept.
		databaseProductName = (ic.databaseProductName == null || ic.databaseProductName.length() == 0)
			? "Informix" : ic.databaseProductName;
		if (databaseProductVersion == null)
			databaseProductVersion = ic.databaseProductVersion;
		if (databaseMajorVersion == null)
			databaseMajorVersion = Integer.valueOf(ic.versionMajor);
		if (databaseMinorVersion == null)
			databaseMinorVersion = Integer.valueOf(ic.versionMinor);

		catalogTerm = "database";
		schemaTerm = "owner";
		procedureTerm = "procedure";
		catalogSeparator = ":";
		searchStringEscape = "\\";
		// A single space is the JDBC answer for "identifier quoting not supported".
		identifierQuoteString = ic.useDelimitedIdentifier ? "\"" : " ";
		extraNameCharacters = "";
		SQLKeywords = "after,ansi,attach,before,byte,cache,cluster,connect,database,datetime,"
			+ "dba,dbinfo,define,detach,dirty,distinct,each,exclusive,exit,explain,extent,"
			+ "fraction,function,if,index,informix,interval,let,lock,matches,mode,modify,money,"
			+ "nchar,nvarchar,online,outer,page,pdqpriority,procedure,raise,resource,resume,"
			+ "return,returning,row,rowid,schema,serial,serial8,share,smallfloat,stability,"
			+ "start,statistics,synonym,temp,text,trace,trigger,unlock,wait,while,with";
		numericFunctions = "abs,acos,asin,atan,atan2,ceiling,cos,cot,exp,floor,log,log10,mod,"
			+ "pi,power,round,sin,sqrt,tan,truncate";
		stringFunctions = "concat,left,length,ltrim,rtrim,substring";
		systemFunctions = "database,user";
		timeDateFunctions = "curdate,curtime,dayofmonth,dayofweek,month,now,timestampadd,"
			+ "timestampdiff,year";

		defaultTransactionIsolation = Integer.valueOf(Connection.TRANSACTION_READ_COMMITTED);
		maxCatalogNameLength = Integer.valueOf(128);
		maxColumnNameLength = Integer.valueOf(128);
		maxCursorNameLength = Integer.valueOf(128);
		maxIndexLength = Integer.valueOf(390);
		maxProcedureNameLength = Integer.valueOf(128);
		maxSchemaNameLength = Integer.valueOf(32);
		maxTableNameLength = Integer.valueOf(128);
		maxUserNameLength = Integer.valueOf(32);
		maxColumnsInIndex = Integer.valueOf(16);
		maxColumnsInTable = Integer.valueOf(32767);
		maxRowSize = Integer.valueOf(32767);
		maxCharLiteralLength = Integer.valueOf(32767);
		maxStatementLength = Integer.valueOf(65535);

		nullsAreSortedHigh = F;
		nullsAreSortedLow = T;
		supportsMixedCaseIdentifiers = F;
		storesUpperCaseIdentifiers = F;
		storesLowerCaseIdentifiers = T;
		storesMixedCaseIdentifiers = F;
		supportsMixedCaseQuotedIdentifiers = T;
		storesMixedCaseQuotedIdentifiers = T;
		supportsLikeEscapeClause = T;
		supportsOuterJoins = T;
		supportsLimitedOuterJoins = T;
		supportsFullOuterJoins = F;
		supportsSchemasInDataManipulation = T;
		supportsSchemasInProcedureCalls = T;
		supportsSchemasInTableDefinitions = T;
		supportsSchemasInIndexDefinitions = T;
		supportsSchemasInPrivilegeDefinitions = T;
		supportsCatalogsInDataManipulation = T;
		supportsCatalogsInProcedureCalls = T;
		supportsCatalogsInTableDefinitions = T;
		supportsCatalogsInIndexDefinitions = T;
		supportsCatalogsInPrivilegeDefinitions = T;
		supportsSelectForUpdate = T;
		supportsStoredProcedures = T;
		supportsTransactions = Boolean.valueOf(ic.transSupported);
		supportsTransactionIsolationLevelReadUncommited = T;
		supportsTransactionIsolationLevelReadCommited = T;
		supportsTransactionIsolationLevelRepeatableRead = T;
		supportsTransactionIsolationLevelSerializable = T;
		supportsOpenCursorsAcrossCommit = T;
		supportsOpenStatementsAcrossCommit = T;
		supportsOpenStatementsAcrossRollback = T;
		supportsBatchUpdates = T;
		supportsGetGeneratedKeys = T;
		supportsMultipleResultSets = F;
		supportsConvert = F;

		super.setup(connection);
	}

	protected String getUserName() throws SQLException
	{
		// An empty login name counts as none and falls back to the base class.
		if (userName != null && userName.length() > 0)
			return (userName);
		return (super.getUserName());
	}

	// ------------------------------------------------------------------ result-set calls

	/**
	 * The catalog query of a result-set call (null when the rows are made without the server).
	 * Name patterns other than "%" are also put into the query (compared in lower case); the
	 * restrictions stay for BaseDatabaseMetaData, which compares them ignoring case.
	 */
	protected String getResultSetSQL(int code, BaseResultSetFilterDescriptor filters,
		BaseResultSetSortDescriptor order) throws SQLException
	{
		// The rows are sorted in fetch, not by the query, so the order is kept by code until then.
		// Codes outside 0 .. 25 keep no order and are left unsorted.
		if (code >= 0 && code < orders.length)
			orders[code] = order;
		// parameters() binds whatever the where() calls below add, so the statement must be made
		// from this call's SQL before the next call.
		parameters.clear();
		String table;
		String sql;
		switch (code)
		{
		case RS_TABLES:
			// Every listed tabtype is fetched here. makeRow handles tabid below 100 and names that
			// start with a blank.
			sql = "SELECT t.tabname, t.owner, t.tabtype, t.tabid FROM informix.systables t"
				+ " WHERE t.tabtype IN ('T', 'V', 'S', 'P')"
				+ like("t.tabname", restriction(filters, 3));
			return (sql);

		case RS_COLUMNS:
			sql = "SELECT t.tabname, t.owner, c.colname, c.colno, c.coltype, c.collength,"
				+ " c.extended_id FROM informix.systables t, informix.syscolumns c"
				+ " WHERE c.tabid = t.tabid"
				+ like("t.tabname", restriction(filters, 3))
				+ like("c.colname", restriction(filters, 4));
			return (sql);

		case RS_PRIMARY_KEYS:
			table = restriction(filters, 3);
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT t.tabname, t.owner, c.colname, c.colno, x.constrname");
			for (int k = 1; k <= 16; k++)
				sb.append(", i.part").append(k);
			sb.append(" FROM informix.systables t, informix.sysconstraints x,")
				.append(" informix.sysindexes i, informix.syscolumns c")
				.append(" WHERE x.tabid = t.tabid AND x.constrtype = 'P'")
				.append(" AND i.tabid = t.tabid AND i.idxname = x.idxname")
				.append(" AND c.tabid = t.tabid AND c.colno IN (");
			// Gives one syscolumns row for each key column; makeRow finds its KEY_SEQ again from
			// the 16 parts selected above.
			for (int k = 1; k <= 16; k++)
				sb.append(k == 1 ? "" : ", ").append("i.part").append(k);
			sb.append(")");
			// A null or empty name leaves the table unrestricted. Otherwise the name is compared
			// for equality, not LIKE, as a literal whose quotes quote has doubled.
			if (table != null && table.length() > 0)
				sb.append(" AND LOWER(t.tabname) = '").append(quote(table.toLowerCase(Locale.ROOT)))
					.append("'");
			return (sb.toString());

		case RS_PROCEDURES:
		case RS_FUNCTIONS:
			// getProcedures lists procedures and functions alike, and makeRow tells them apart by
			// isproc; getFunctions gets only the 'f' rows.
			sql = "SELECT p.procname, p.owner, p.isproc FROM informix.sysprocedures p"
				+ (code == RS_FUNCTIONS ? " WHERE p.isproc = 'f'" : " WHERE p.procid > 0")
				+ like("p.procname", restriction(filters, 3));
			return (sql);

		case RS_PROCEDURE_COLUMNS:
			sql = "SELECT p.procname, p.owner, c.paramname, c.paramid, c.paramattr, c.paramtype,"
				+ " c.paramlen FROM informix.sysprocedures p, informix.sysproccolumns c"
				+ " WHERE c.procid = p.procid"
				+ like("p.procname", restriction(filters, 3));
			return (sql);

		case RS_SCHEMAS:
			return ("SELECT DISTINCT t.owner FROM informix.systables t");

		case RS_IMPORTED_KEYS:
		case RS_EXPORTED_KEYS:
		case RS_CROSS_REFERENCE:
			// Gives one row per matching pair of key columns. Term k pairs the k-th part of the
			// foreign key's index with the k-th part of the referenced key's, so columns line up
			// by position. AND binds tighter than OR, so no inner parentheses are needed, and
			// substring(4) drops the leading " OR ". Restriction 3 is matched against the
			// referenced table and 7 against the referencing one, which is also the order of the ?
			// markers.
			sql = "SELECT pt.tabname, pt.owner, pc.colname, ft.tabname, ft.owner, fc.colname,"
				+ " fc.colno, r.updrule, r.delrule, fx.constrname, px.constrname" + parts(", fi.part#")
				+ " FROM informix.sysreferences r, informix.sysconstraints fx,"
				+ " informix.sysconstraints px, informix.systables ft, informix.systables pt,"
				+ " informix.sysindexes fi, informix.sysindexes pk, informix.syscolumns fc,"
				+ " informix.syscolumns pc WHERE fx.constrid = r.constrid AND px.constrid = r.primary"
				+ " AND ft.tabid = fx.tabid AND pt.tabid = px.tabid AND fi.tabid = ft.tabid"
				+ " AND fi.idxname = fx.idxname AND pk.tabid = pt.tabid AND pk.idxname = px.idxname"
				+ " AND fc.tabid = ft.tabid AND pc.tabid = pt.tabid AND ("
				+ parts(" OR fi.part# = fc.colno AND pk.part# = pc.colno").substring(4) + ")"
				+ where("pt.tabname", restriction(filters, 3), false)
				+ where("ft.tabname", restriction(filters, 7), false);
			return (sql);

		case RS_INDEX_INFO:
			// ABS lets descending key parts, stored negative, match colno, and substring(2) drops
			// the leading ", ". Each index column gives one row; makeRow finds its position.
			sql = "SELECT t.tabname, t.owner, i.idxname, i.idxtype, c.colname, c.colno"
				+ parts(", i.part#") + " FROM informix.systables t, informix.sysindexes i,"
				+ " informix.syscolumns c WHERE i.tabid = t.tabid AND c.tabid = t.tabid"
				+ " AND c.colno IN (" + parts(", ABS(i.part#)").substring(2) + ")"
				+ where("t.tabname", restriction(filters, 3), false);
			return (sql);

		case RS_BEST_ROW_IDENTIFIER:
			// The columns of the primary key, else of the unique index first by name.
			bestIndex = null;
			// Column 6 is 'P' for the primary key's index and NULL for other unique indexes; with
			// NULLs sorting low, DESC puts the primary key first. makeRow keeps only the rows of
			// the first index it sees, which is why bestIndex is reset for each query.
			sql = "SELECT i.idxname, c.colname, c.coltype, c.collength, c.extended_id, x.constrtype"
				+ " FROM informix.systables t JOIN informix.sysindexes i ON i.tabid = t.tabid"
				+ " JOIN informix.syscolumns c ON c.tabid = t.tabid AND c.colno IN ("
				+ parts(", i.part#").substring(2) + ") LEFT OUTER JOIN informix.sysconstraints x"
				+ " ON x.tabid = t.tabid AND x.idxname = i.idxname AND x.constrtype = 'P'"
				+ " WHERE i.idxtype = 'U'" + where("t.tabname", restriction(filters, 11), false)
				+ " ORDER BY 6 DESC, 1";
			return (sql);

		case RS_TABLE_PRIVILEGES:
			// makeRow makes no row here; addPrivileges turns each tabauth value into one row per
			// privilege letter.
			sql = "SELECT t.tabname, t.owner, a.grantor, a.grantee, a.tabauth"
				+ " FROM informix.systables t, informix.systabauth a WHERE a.tabid = t.tabid"
				+ where("t.tabname", restriction(filters, 3), true);
			return (sql);

		case RS_COLUMN_PRIVILEGES:
			sql = "SELECT t.tabname, t.owner, a.grantor, a.grantee, a.colauth, c.colname"
				+ " FROM informix.systables t, informix.syscolauth a, informix.syscolumns c"
				+ " WHERE a.tabid = t.tabid AND c.tabid = t.tabid AND c.colno = a.colno"
				+ where("t.tabname", restriction(filters, 3), false)
				+ where("c.colname", restriction(filters, 4), true);
			return (sql);

		case RS_FUNCTION_COLUMNS:
			// Unlike getProcedureColumns, these rows arrive in order from the query, so sort does
			// no pre-ordering for this code.
			sql = "SELECT p.procname, p.owner, c.paramname, c.paramid, c.paramattr, c.paramtype,"
				+ " c.paramlen FROM informix.sysprocedures p, informix.sysproccolumns c"
				+ " WHERE c.procid = p.procid AND p.isproc = 'f'"
				+ where("p.procname", restriction(filters, 3), true) + " ORDER BY p.procid, c.paramid";
			return (sql);

		default:
			// Made without the server (see fetch).
			return (null);
		}
	}

	private static String restriction(BaseResultSetFilterDescriptor filters, int number)
	{
		if (filters == null)
			return (null);
		Object r = filters.getRestriction(number);
		// Only String restrictions are used; any other value leaves that name unrestricted.
		return (r instanceof String) ? (String) r : null;
	}

	/**
	 * " AND LOWER(column) LIKE 'pattern'" for a name pattern that restricts; "" otherwise.
	 */
	private static String like(String column, String pattern)
	{
		// A pattern of "%" matches every name, so it adds no condition. Lower-casing both sides
		// makes the match ignore case.
		if (pattern == null || pattern.length() == 0 || pattern.equals("%"))
			return ("");
		return (" AND LOWER(" + column + ") LIKE '" + quote(pattern.toLowerCase(Locale.ROOT)) + "'");
	}

	private static String quote(String s)
	{
		// Doubling quotes keeps the name inside its SQL literal: it's becomes it''s.
		return (s.replace("'", "''"));
	}

	/**
	 * " AND LOWER(column) = ?" (LIKE ? for a pattern) for a name that restricts, its value (in
	 * lower case) added to the parameters; "" otherwise.
	 */
	private String where(String column, String name, boolean pattern)
	{
		// For an exact name even "%" restricts, since it is compared with =.
		if (name == null || name.length() == 0 || (pattern && name.equals("%")))
			return ("");
		// Values are added in call order, which must match the order of the ? markers in the
		// finished SQL.
		parameters.add(name.toLowerCase(Locale.ROOT));
		return (" AND LOWER(" + column + (pattern ? ") LIKE ?" : ") = ?"));
	}

	/** The text of the 16 key columns of an index: each '#' in form stands for the number. */
	private static String parts(String form)
	{
		StringBuilder sb = new StringBuilder();
		for (int k = 1; k <= 16; k++)
			sb.append(form.replace("#", String.valueOf(k)));
		return (sb.toString());
	}

	/**
	 * The bind values of the ? markers of the last catalog query (none when it has none).
	 */
	InformixParameter[] parameters(InformixImplStatement statement) throws SQLException
	{
		// Every value is bound as a VARCHAR string, in the order the markers were added.
		BaseParameter[] p = new BaseParameter[parameters.size()];
		for (int i = 0; i < p.length; i++)
			p[i] = new BaseParameter(BaseData.TYPE_STRING, parameters.get(i), Types.VARCHAR,
				statement.informixConnection.connection);
		return (InformixParameter.create(p, null, statement.comm));
	}

	/**
	 * The next row of a DatabaseMetaData result. The first call reads all the rows of the catalog
	 * query, makes the JDBC rows of them, sorts them and puts them into multiRowData; the
	 * request's columns are then replaced by the columns of the JDBC result.
	 */
	static boolean fetch(InformixImplResultSet rs) throws SQLException, UtilException
	{
		InformixImplStatement statement = (InformixImplStatement) rs.implStatement;
		InformixSQLIRequest request = rs.request;
		int code = statement.databaseMetaDataResultSet;
		// The first call drains the cursor and builds every JDBC row; later calls only hand out
		// the stored rows.
		if (rs.multiRowData == null)
		{
			InformixImplConnection ic = statement.informixConnection;
			InformixImplDatabaseMetaData md = ic.databaseMetaData;
			List rows = new ArrayList();
			// A call with no catalog query has no columns. Only RS_CATALOGS gets a row; every
			// other such code returns an empty result.
			if (request.columns != null && request.getNumberOfColumns() > 0)
			{
				while (request.fetch())
				{
					request.buildRow();
					int n = request.columns.count(BaseColumns.ALL);
					Object[] raw = new Object[n];
					for (int i = 0; i < n; i++)
						raw[i] = ((InformixColumn) request.columns.get(i + 1)).data;
					Object[] row = md.makeRow(code, raw, ic);
					if (row != null)
						rows.add(row);
					// This runs for every raw row and returns at once for codes other than the two
					// privilege calls. For those calls it is the only source of rows, since
					// makeRow gives null.
					md.addPrivileges(code, raw, rows);
				}
				request.closeCursor();
			}
			else if (code == RS_CATALOGS)
			{
				rows.add(new Object[] { md.catalog() });
			}
			md.sort(code, rows);
			// A code without a width still gets one column, so the catalogs row fits.
			int width = (code >= 0 && code < WIDTH.length && WIDTH[code] > 0) ? WIDTH[code] : 1;
			BaseColumns columns = new BaseColumns();
			for (int i = 0; i < width; i++)
			{
				InformixColumn column = new InformixColumn();
				column.nativeType = -1;
				column.baseData = new BaseData(ic.connection);
				columns.add(column);
			}
			request.columns = columns;
			rs.multiRowData = rows;
			// Rows are removed as they are returned, so this keeps the total.
			rs.numOriginalRowsInMultiRowData = rows.size();
		}
		if (rs.multiRowData.isEmpty())
			return (false);
		// Rows are always taken from the front, so the sorted order is kept.
		Object[] row = (Object[]) rs.multiRowData.remove(0);
		for (int i = 0; i < row.length; i++)
		{
			InformixColumn column = (InformixColumn) request.columns.get(i + 1);
			column.data = row[i];
			// A null value is typed as a string so the column still has a data type.
			column.baseDataType = (row[i] == null) ? BaseData.TYPE_STRING : BaseData.typeOf(row[i]);
		}
		request.rowIsBuilt = true;
		return (true);
	}

	private String catalog()
	{
		// An unknown database gives "" as the catalog of every row.
		return (databaseName == null) ? "" : databaseName.trim();
	}

	private static String text(Object o)
	{
		return (o == null) ? null : o.toString().trim();
	}

	private static int number(Object o)
	{
		if (o instanceof Number)
			return (((Number) o).intValue());
		if (o == null)
			return (0);
		try
		{
			return (Integer.parseInt(o.toString().trim()));
		}
		catch (NumberFormatException e)
		{
			return (0);
		}
	}

	private static Integer integer(int i)
	{
		return (Integer.valueOf(i));
	}

	private static Short small(int i)
	{
		return (Short.valueOf((short) i));
	}

	/** Position (1 .. 16) of column colno in the key columns raw[first ..]; 0 when not there. */
	private static int position(Object[] raw, int colno, int first)
	{
		// abs lets a descending part, stored negative, match its colno. A row with fewer than 16
		// values after first is searched only as far as it goes.
		for (int k = 0; k < 16 && first + k < raw.length; k++)
			if (Math.abs(number(raw[first + k])) == colno)
				return (k + 1);
		return (0);
	}

	private static Short rule(Object o)
	{
		// Only 'C', in either case, gives cascade; anything else, null included, reads as
		// restrict.
		return (small("C".equalsIgnoreCase(text(o)) ? DatabaseMetaData.importedKeyCascade
			: DatabaseMetaData.importedKeyRestrict));
	}

	/**
	 * The JDBC rows of a row of systabauth or syscolauth: one for each privilege letter of its
	 * authorization (upper case: grantable).
	 */
	private void addPrivileges(int code, Object[] raw, List rows)
	{
		if (code != RS_TABLE_PRIVILEGES && code != RS_COLUMN_PRIVILEGES)
			return;
		// raw holds tabname, owner, grantor, grantee, the authorization and, for column
		// privileges, colname.
		String auth = text(raw[4]);
		for (int i = 0; auth != null && i < auth.length(); i++)
		{
			char letter = auth.charAt(i);
			// Letters not in "suidxarn", such as '*' or '-', are skipped. For example, "Su-i-----"
			// gives SELECT grantable and UPDATE and INSERT not grantable.
			int k = "suidxarn".indexOf(Character.toLowerCase(letter));
			if (k < 0)
				continue;
			String grantable = Character.isUpperCase(letter) ? "YES" : "NO";
			rows.add(code == RS_TABLE_PRIVILEGES
				? new Object[] { catalog(), text(raw[1]), text(raw[0]), text(raw[2]), text(raw[3]),
					PRIVILEGES[k], grantable }
				: new Object[] { catalog(), text(raw[1]), text(raw[0]), text(raw[5]), text(raw[2]),
					text(raw[3]), PRIVILEGES[k], grantable });
		}
	}

	/**
	 * The JDBC row of a row of the catalog query of code; null to leave it out.
	 */
	private Object[] makeRow(int code, Object[] raw, InformixImplConnection ic) throws SQLException
	{
		switch (code)
		{
		case RS_TABLES:
		{
			// The leading blank is tested before trimming, so such names are skipped rather than
			// trimmed into view.
			String name = raw[0] == null ? "" : raw[0].toString();
			if (name.length() == 0 || name.charAt(0) == ' ')
				return (null);
			String tabtype = text(raw[2]);
			String type;
			// The tabid test comes first, so a system view or synonym is still reported as SYSTEM
			// TABLE.
			if (number(raw[3]) < 100)
				type = "SYSTEM TABLE";
			else if ("V".equalsIgnoreCase(tabtype))
				type = "VIEW";
			else if ("S".equalsIgnoreCase(tabtype) || "P".equalsIgnoreCase(tabtype))
				type = "SYNONYM";
			else
				type = "TABLE";
			return (new Object[] { catalog(), text(raw[1]), name.trim(), type, null, null, null,
				null, null, null });
		}

		case RS_COLUMNS:
		{
			int coltype = number(raw[4]);
			int collength = number(raw[5]);
			// The low byte is the type code and bit 0x100 is the NOT NULL flag; for example, 258
			// is type 2, not null.
			InformixColumn c = describeType(coltype & 0xff, collength, number(raw[6]), ic);
			boolean notNull = (coltype & 0x100) != 0;
			int size = c.precision;
			Integer digits = null;
			if (c.type == Types.DECIMAL || c.type == Types.NUMERIC || c.type == Types.TIMESTAMP
				|| c.type == Types.TIME)
			{
				// A scale of 255 counts as none and gives a null DECIMAL_DIGITS.
				if (c.scale != 255)
					digits = integer(c.scale);
			}
			else if (isInteger(c.type))
				digits = integer(0);
			Integer radix = (isNumeric(c.type)) ? integer(10) : null;
			Integer octets = isCharacter(c.type) ? integer(size) : null;
			boolean serial = (coltype & 0xff) == 6 || (coltype & 0xff) == 18
				|| (coltype & 0xff) == 53;
			return (new Object[] { catalog(), text(raw[1]), text(raw[0]), text(raw[2]),
				integer(c.type), c.typeName, integer(size), null, digits, radix,
				integer(notNull ? DatabaseMetaData.columnNoNulls : DatabaseMetaData.columnNullable),
				null, null, null, null, octets, integer(number(raw[3])), notNull ? "NO" : "YES",
				null, null, null, null, serial ? "YES" : "NO", "NO" });
		}

		case RS_PRIMARY_KEYS:
		{
			int colno = number(raw[3]);
			int seq = 0;
			// KEY_SEQ is the 1-based position of colno among the index parts raw[5] .. raw[20]. A
			// column found in none of them gives no row.
			for (int k = 1; k <= 16 && 4 + k < raw.length; k++)
			{
				if (Math.abs(number(raw[4 + k])) == colno)
				{
					seq = k;
					break;
				}
			}
			if (seq == 0)
				return (null);
			return (new Object[] { catalog(), text(raw[1]), text(raw[0]), text(raw[2]),
				small(seq), text(raw[4]) });
		}

		case RS_PROCEDURES:
		{
			String isproc = text(raw[2]);
			// Only 't' means no result; any other isproc, null included, reports a result.
			int type = "t".equalsIgnoreCase(isproc) ? DatabaseMetaData.procedureNoResult
				: DatabaseMetaData.procedureReturnsResult;
			String name = text(raw[0]);
			return (new Object[] { catalog(), text(raw[1]), name, null, null, null, null,
				small(type), name });
		}

		case RS_FUNCTIONS:
		{
			String name = text(raw[0]);
			return (new Object[] { catalog(), text(raw[1]), name, null,
				small(DatabaseMetaData.functionNoTable), name });
		}

		case RS_PROCEDURE_COLUMNS:
		{
			int attr = number(raw[4]);
			int kind;
			switch (attr)
			{
			case 1: kind = DatabaseMetaData.procedureColumnIn; break;
			case 2: kind = DatabaseMetaData.procedureColumnInOut; break;
			case 3: kind = DatabaseMetaData.procedureColumnResult; break;
			case 4: kind = DatabaseMetaData.procedureColumnOut; break;
			case 5: kind = DatabaseMetaData.procedureColumnReturn; break;
			default: kind = DatabaseMetaData.procedureColumnUnknown; break;
			}
			int paramtype = number(raw[5]);
			InformixColumn c = describeType(paramtype & 0xff, number(raw[6]), 0, ic);
			String name = text(raw[0]);
			// A return value gets position 0; parameters keep their paramid.
			int position = (kind == DatabaseMetaData.procedureColumnReturn) ? 0 : number(raw[3]);
			return (new Object[] { catalog(), text(raw[1]), name, text(raw[2]), small(kind),
				integer(c.type), c.typeName, integer(c.precision), integer(c.precision),
				(c.scale == 255) ? null : small(c.scale), isNumeric(c.type) ? small(10) : null,
				small(DatabaseMetaData.procedureNullable), null, null, null, null,
				isCharacter(c.type) ? integer(c.precision) : null, integer(position), "YES",
				name });
		}

		case RS_SCHEMAS:
			return (new Object[] { text(raw[0]), catalog() });

		case RS_IMPORTED_KEYS:
		case RS_EXPORTED_KEYS:
		case RS_CROSS_REFERENCE:
		{
			// raw[6] is the foreign column's colno and raw[11 ..] are the parts of its index, so
			// the sequence is the column's position in the foreign key.
			int seq = position(raw, number(raw[6]), 11);
			if (seq == 0)
				return (null);
			return (new Object[] { catalog(), text(raw[1]), text(raw[0]), text(raw[2]), catalog(),
				text(raw[4]), text(raw[3]), text(raw[5]), small(seq), rule(raw[7]), rule(raw[8]),
				text(raw[9]), text(raw[10]), small(DatabaseMetaData.importedKeyNotDeferrable) });
		}

		case RS_INDEX_INFO:
		{
			// raw[5] is colno and raw[6 ..] are the index parts, so part seq is raw[5 + seq] and
			// is negative when descending. NON_UNIQUE is true for any idxtype but 'U'.
			int seq = position(raw, number(raw[5]), 6);
			if (seq == 0)
				return (null);
			return (new Object[] { catalog(), text(raw[1]), text(raw[0]),
				Boolean.valueOf(!"U".equalsIgnoreCase(text(raw[3]))), null, text(raw[2]),
				small(DatabaseMetaData.tableIndexOther), small(seq), text(raw[4]),
				number(raw[5 + seq]) < 0 ? "D" : "A", null, null, null });
		}

		case RS_BEST_ROW_IDENTIFIER:
		{
			String index = text(raw[0]);
			if (bestIndex == null)
				bestIndex = index;
			else if (!bestIndex.equals(index))
				return (null);
			InformixColumn c = describeType(number(raw[2]) & 0xff, number(raw[3]), number(raw[4]),
				ic);
			return (new Object[] { small(DatabaseMetaData.bestRowSession), text(raw[1]),
				integer(c.type), c.typeName, integer(c.precision), null,
				(c.scale == 255 || !isNumeric(c.type)) ? null : small(c.scale),
				small(DatabaseMetaData.bestRowNotPseudo) });
		}

		case RS_FUNCTION_COLUMNS:
		{
			Object[] p = makeRow(RS_PROCEDURE_COLUMNS, raw, ic);
			// FUNCTION_KINDS is indexed by the procedureColumn constant (0 .. 5), so
			// procedureColumnReturn, 5, becomes functionReturn. The 20 procedure-column values map
			// to 17: REMARKS is null, and the three values after it have no function-column
			// counterpart.
			return (new Object[] { p[0], p[1], p[2], p[3],
				small(FUNCTION_KINDS[((Short) p[4]).intValue()]), p[5], p[6], p[7], p[8], p[9],
				p[10], p[11], null, p[16], p[17], p[18], p[19] });
		}

		default:
			return (null);
		}
	}

	/**
	 * The JDBC description of an Informix type code with its length word (as in syscolumns).
	 */
	private static InformixColumn describeType(int type, int length, int extendedId,
		InformixImplConnection ic) throws SQLException
	{
		InformixColumn c = new InformixColumn();
		c.nativeType = type;
		c.extId = extendedId;
		// Keeps the length word as an unsigned 16-bit value, so -1 becomes 65535.
		c.qualifier = length & 0xffff;
		// For codes 13 and 16 only the low byte, the max of a (min << 8) + max word, is kept: 2760
		// = (10 << 8) + 200 gives 200.
		if (type == 13 || type == 16)
			c.qualifier = length & 0xff;
		switch (type)
		{
		case 52:	// BIGINT
		case 53:	// BIGSERIAL
			c.setType(Types.BIGINT);
			c.typeName = (type == 52) ? "bigint" : "bigserial";
			return (c);
		case 14:	// INTERVAL
			c.setType(Types.VARCHAR);
			c.typeName = "interval";
			// The high byte becomes the precision: (1320 >> 8) & 0xff = 5.
			c.precision = (length >> 8) & 0xff;
			return (c);
		case 40:	// LVARCHAR and other variable-size extended types
		case 41:
			// Only code 40 with extended_id 1 is named lvarchar, with the whole length word as its
			// precision. Routine parameters pass extendedId 0, so they never take this path.
			if (type == 40 && extendedId == 1)
			{
				c.setType(Types.LONGVARCHAR);
				c.typeName = "lvarchar";
				c.precision = length;
				return (c);
			}
			break;
		}
		try
		{
			// A type that analyzeTypeInfo cannot describe reads as OTHER, and one left without a
			// name becomes OTHER "udt", so a row is still made.
			c.analyzeTypeInfo(ic.connection.getUseJDBC3Types());
		}
		catch (SQLException e)
		{
			c.setType(Types.OTHER);
		}
		if (c.typeName == null || c.typeName.length() == 0)
		{
			c.setType(Types.OTHER);
			c.typeName = "udt";
		}
		// Types that give only a display size use it as their size.
		if (c.precision == 0 && c.displaySize > 0)
			c.precision = c.displaySize;
		return (c);
	}

	private static boolean isInteger(int type)
	{
		return (type == Types.SMALLINT || type == Types.INTEGER || type == Types.BIGINT
			|| type == Types.TINYINT);
	}

	private static boolean isNumeric(int type)
	{
		return (isInteger(type) || type == Types.DECIMAL || type == Types.NUMERIC
			|| type == Types.FLOAT || type == Types.REAL || type == Types.DOUBLE);
	}

	private static boolean isCharacter(int type)
	{
		return (type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR
			|| type == Types.NCHAR || type == Types.NVARCHAR || type == Types.LONGNVARCHAR);
	}

	/**
	 * Sorts the rows by the order the call asked for (stable, SQL NULL first).
	 */
	private void sort(int code, List rows)
	{
		if (code == RS_PROCEDURE_COLUMNS)
		{
			// Within a routine, the parameters in their order.
			rows.sort((Comparator<Object[]>) (a, b) -> {
				int c = compare(a[2], b[2]);
				return (c != 0) ? c : compare(a[17], b[17]);
			});
		}
		final BaseResultSetSortDescriptor order =
			(code >= 0 && code < orders.length) ? orders[code] : null;
		if (order == null || order.count() == 0)
			return;
		rows.sort((Comparator<Object[]>) (a, b) -> {
			for (int k = 0; k < order.count(); k++)
			{
				// Sort columns are 1-based; any outside the row are ignored rather than failing.
				int column = order.getColumn(k) - 1;
				if (column < 0 || column >= a.length)
					continue;
				int c = compare(a[column], b[column]);
				if (c != 0)
					return (order.isAscending(k) ? c : -c);
			}
			return (0);
		});
	}

	private static int compare(Object x, Object y)
	{
		// SQL NULL sorts before any value. Numbers compare by value whatever their boxed type;
		// everything else compares by its string, which is case-sensitive.
		if (x == null)
			return (y == null) ? 0 : -1;
		if (y == null)
			return (1);
		if (x instanceof Number && y instanceof Number)
			return (Long.compare(((Number) x).longValue(), ((Number) y).longValue()));
		return (x.toString().compareTo(y.toString()));
	}

	// ------------------------------------------------------------------ local results

	public BaseTypeInfos getTypeInfo(BaseResultSetSortDescriptor order) throws SQLException
	{
		BaseTypeInfos infos = new BaseTypeInfos();
		infos.add(type("boolean", Types.BIT, 1, "'", "'", null, false, false, null));
		infos.add(type("int8", Types.BIGINT, 19, null, null, null, false, false, false));
		infos.add(type("serial8", Types.BIGINT, 19, null, null, null, false, false, true));
		infos.add(type("byte", Types.LONGVARBINARY, Integer.MAX_VALUE, null, null, null, false,
			false, null));
		infos.add(type("text", Types.LONGVARCHAR, Integer.MAX_VALUE, "'", "'", null, true, false,
			null));
		infos.add(type("lvarchar", Types.LONGVARCHAR, 32739, "'", "'", "max length", true, false,
			null));
		infos.add(type("char", Types.CHAR, 32767, "'", "'", "length", true, false, null));
		infos.add(type("nchar", Types.CHAR, 32767, "'", "'", "length", true, false, null));
		BaseTypeInfo decimal = type("decimal", Types.DECIMAL, 32, null, null, "precision,scale",
			false, false, false);
		// type() sets maximumScale to 0, so these overrides must come after it.
		decimal.maximumScale = Short.valueOf((short) 32);
		infos.add(decimal);
		BaseTypeInfo money = type("money", Types.DECIMAL, 32, null, null, "precision,scale", false,
			true, false);
		money.maximumScale = Short.valueOf((short) 32);
		infos.add(money);
		infos.add(type("integer", Types.INTEGER, 10, null, null, null, false, false, false));
		infos.add(type("serial", Types.INTEGER, 10, null, null, null, false, false, true));
		infos.add(type("smallint", Types.SMALLINT, 5, null, null, null, false, false, false));
		infos.add(type("smallfloat", Types.REAL, 7, null, null, null, false, false, false));
		infos.add(type("float", Types.FLOAT, 15, null, null, null, false, false, false));
		infos.add(type("varchar", Types.VARCHAR, 255, "'", "'", "max length", true, false, null));
		infos.add(type("nvarchar", Types.VARCHAR, 255, "'", "'", "max length", true, false, null));
		infos.add(type("date", Types.DATE, 10, "'", "'", null, false, false, null));
		BaseTypeInfo time = type("datetime hour to second", Types.TIME, 8, "'", "'", null,
			false, false, null);
		infos.add(time);
		BaseTypeInfo ts = type("datetime year to fraction(5)", Types.TIMESTAMP, 25, "'", "'",
			null, false, false, null);
		ts.maximumScale = Short.valueOf((short) 5);
		infos.add(ts);
		infos.add(type("blob", Types.BLOB, Integer.MAX_VALUE, null, null, null, false, false,
			null));
		infos.add(type("clob", Types.CLOB, Integer.MAX_VALUE, null, null, null, true, false,
			null));
		return (infos);
	}

	private static BaseTypeInfo type(String name, int sqlType, int precision, String prefix,
		String suffix, String createParams, boolean caseSensitive, boolean money,
		Boolean autoIncrement)
	{
		BaseTypeInfo t = new BaseTypeInfo();
		t.typeName = name;
		t.dataType = Short.valueOf((short) sqlType);
		t.maxPrecision = Integer.valueOf(precision);
		t.literalPrefix = prefix;
		t.literalSuffix = suffix;
		t.createParams = createParams;
		t.nullable = Short.valueOf((short) DatabaseMetaData.typeNullable);
		t.caseSensitive = Boolean.valueOf(caseSensitive);
		// Long types get typePredNone, meaning they cannot be used in a WHERE clause.
		boolean lob = sqlType == Types.LONGVARBINARY || sqlType == Types.LONGVARCHAR
			|| sqlType == Types.BLOB || sqlType == Types.CLOB;
		t.searchable = Short.valueOf((short) (lob ? DatabaseMetaData.typePredNone
			: DatabaseMetaData.typeSearchable));
		boolean numeric = isNumeric(sqlType);
		t.unsignedAttribute = numeric ? Boolean.FALSE : null;
		t.fixedPrecScale = Boolean.valueOf(money);
		t.autoIncrement = autoIncrement;
		t.localTypeName = name;
		t.minimumScale = Short.valueOf((short) 0);
		t.maximumScale = Short.valueOf((short) 0);
		t.numPrecRadix = numeric ? Integer.valueOf(10) : null;
		return (t);
	}

	public BaseTableTypes getTableTypes() throws SQLException
	{
		BaseTableTypes types = new BaseTableTypes();
		// These names must match the TABLE_TYPE strings makeRow gives for RS_TABLES, and they are
		// kept in alphabetical order.
		types.add("SYNONYM");
		types.add("SYSTEM TABLE");
		types.add("TABLE");
		types.add("VIEW");
		return (types);
	}
}
