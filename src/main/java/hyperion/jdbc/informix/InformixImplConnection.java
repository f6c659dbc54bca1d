/*
 * Implements the Informix-specific half of a JDBC connection. open() reads the connect properties,
 * builds a socket-backed InformixSQLICommunication and logs in, trying one differently built login
 * again for two server error codes. It then creates the metadata object and either sets up
 * code-set transliteration and the server version, or parses the login's version string. After
 * open, the shared staticRequest carries transaction control, catalog and isolation changes and
 * the logout in close(), while statements get their own InformixImplStatement over the same comm.
 * Helper queries on system tables find the database locale, collation, version and DBA status, and
 * formatDate writes dates in the DBDATE layout.
 */
package hyperion.jdbc.informix;

import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilSocketCreator;
import hyperion.informixutil.UtilTransliterator;
import hyperion.jdbc.informix.sqli.InformixSQLICommunication;
import hyperion.jdbc.informix.sqli.InformixSQLICursorRequest;
import hyperion.jdbc.informix.sqli.InformixSQLILoginRequest;
import hyperion.jdbc.informix.sqli.InformixSQLIRequest;
import hyperion.jdbc.informixbase.BaseDriverPropertyInfos;
import hyperion.jdbc.informixbase.BaseEscapeTranslator;
import hyperion.jdbc.informixbase.BaseImplConnection;
import hyperion.jdbc.informixbase.BaseImplDatabaseMetaData;
import hyperion.jdbc.informixbase.BaseImplStatement;
import hyperion.jdbc.informixbase.BaseTimestampEscape;

import java.net.Socket;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

public class InformixImplConnection
extends
	BaseImplConnection
{
	private static String footprint = "$Revision:   3.29.1.0  $";

	/**
	 * Set by open() and replaced whenever a login is retried; statements and requests created
	 * afterwards share it.
	 */
	InformixSQLICommunication		comm;
	/**
	 * Cleared by startManualTransactionMode and set again by stopManualTransactionMode.
	 */
	public boolean					isAutoCommit = true;
	/**
	 * Static, so cursor ids keep increasing across every connection in the JVM, starting at 1.
	 */
	private static int				cursorNumber = 1;

	/**
	 * Created only after a successful login; transaction, catalog, isolation and close calls go
	 * through it.
	 */
	private InformixSQLIRequest		staticRequest = null;
	private String					host;
	private int						port;
	private String					server;
	public String					database;
	private boolean					connectedToDatabase = false;
	public String					username;
	/**
	 * Once set, isDba returns the cached isDba, including a false left by a failed query.
	 */
	private boolean					haveCachedDbaValue;
	private boolean					isDba;
	public String					dbDate;
	public boolean					useDelimitedIdentifier;
	String							password;
	String							databaseProductName = "";
	String							databaseProductVersion = "";
	public boolean					isAnsiDatabase;
	public boolean					transSupported;
	public int						versionMajor;
	public int						versionMinor;
	public int						versionNumber;
	/**
	 * When non-empty, setupTransliteration uses it instead of reading the GL_COLLATE row.
	 */
	String							codePageOverride;
	public int						fetchBufferSize;

	InformixImplDatabaseMetaData	databaseMetaData = null;

	///
	///	Defines the property values that are unique to the Informix products being
	///	implemented for the impl driver level.
	///
	protected void getImplPropertyInfo(BaseDriverPropertyInfos propertyInfoInstance)
	{
		propertyInfoInstance.put("serverName", "Database Server Host Name", "", null, false);
		propertyInfoInstance.put("portNumber", "Database Server Port Number", "", null, false);
		propertyInfoInstance.put("user", "Login ID", "", null, true);
		propertyInfoInstance.put("password", "Login Password", "", null, true);
		propertyInfoInstance.put("informixServer", "Informix Server Name", "", null, true);
		propertyInfoInstance.put("databaseName", "Database Name", "", null, false);
		propertyInfoInstance.put("codePageOverride", "Code Page Override", "", null, false);

		// The first entry is empty, so leaving DBDATE unset is a valid choice. Every other entry
		// is a four-character order code, optionally followed by a separator, and formatDate reads
		// it back in that form.
		String[]	dbDateChoices =
			new String[] {
					"",
					"DMY2", "DMY2-", "DMY2.", "DMY2/",
					"DMY4", "DMY4-", "DMY4.", "DMY4/",
					"MDY2", "MDY2-", "MDY2.", "MDY2/",
					"MDY4", "MDY4-", "MDY4.", "MDY4/",
					"Y4DM", "Y4DM-", "Y4DM.", "Y4DM/",
					"Y4MD", "Y4MD-", "Y4MD.", "Y4MD/",
					"Y2DM", "Y2DM-", "Y2DM.", "Y2DM/",
					"Y4MD", "Y4MD-", "Y4MD.", "Y4MD/",
				};
		// The default Y4MD- makes formatDate write a four-digit year, then month, then day,
		// separated by '-'.
		propertyInfoInstance.put("dbdate", "DBDATE Environment Variable", "Y4MD-", dbDateChoices, false);

		propertyInfoInstance.put("useDelimitedIdentifier", "Use Delimited Identifier", "true", null, false);

		// open() parses this with Integer.valueOf, so it must be a decimal number.
		propertyInfoInstance.put("fetchBufferSize", "Fetch Buffer Size", "4096", null, false);
	}

	///
	///	Returns the implementation specific database
	///	meta data for Informix.
	///
	///	@returns						The metadata instance set up by open().
	///
	public BaseImplDatabaseMetaData createImplDatabaseMetaData() throws SQLException
	{
		// Returns the instance built in open(); before open() has run it is null.
		return (databaseMetaData);
	}

	///
	///	Creates an instance of the implementation specific escape translator
	///	for Informix.
	///
	///	@returns						The newly created escape translator instance.
	///
	public BaseEscapeTranslator createEscapeTranslator() throws SQLException
	{
		return (new InformixEscapeTranslator(this, databaseMetaData));
	}

	public InformixSQLICommunication getCommunication()
	{
		return (comm);
	}

	/**
	 * Order matters. Properties are checked before any socket is made, the login must succeed
	 * before staticRequest and the metadata exist, and databaseMetaData must be assigned before
	 * handleDatabaseConnect or parseDatabaseVersionString write version fields into it.
	 */
	public void open() throws SQLException
	{
		host = connectProps.get("serverName");
		server = connectProps.get("informixServer");
		database = connectProps.get("databaseName");
		username = connectProps.get("user");
		password = connectProps.get("password");
		dbDate = connectProps.get("dbdate");
		useDelimitedIdentifier = new Boolean(connectProps.get("useDelimitedIdentifier")).booleanValue();
		String portText = connectProps.get("portNumber");
		// A missing or empty port is reported before Integer.parseInt is reached.
		if ((portText == null) || (portText.length() == 0))
			throw (exceptions.getException(InformixLocalMessages.MUST_PROVIDE_PORTNUMBER));
		port = Integer.parseInt(portText);
		codePageOverride = connectProps.get("codePageOverride");
		fetchBufferSize = (Integer.valueOf(connectProps.get("fetchBufferSize"))).shortValue();
		// Server and user must be non-empty, but the database may be empty, which later selects
		// parseDatabaseVersionString instead of handleDatabaseConnect.
		if (server.length() == 0)
			throw (exceptions.getException(InformixLocalMessages.MUST_PROVIDE_SERVER));
		if (username.length() == 0)
			throw (exceptions.getException(InformixLocalMessages.MUST_PROVIDE_USER));
		comm = createCommunication();
		InformixSQLILoginRequest	loginRequest = null;
		try
		{
			loginRequest = new InformixSQLILoginRequest(comm, username, password, server, database, isXAConnection, dbDate, null, this);
			loginRequest.submitRequest();
		}
		catch (SQLException ex)
		{
			// Only these two error codes lead to a second login on a fresh communication. Any
			// other error, or a failure of that second login, goes to the caller.
			if (ex.getErrorCode() == -23197)
			{
				// Reconnect using the locale of the target database
				comm.close();
				// The locale lookup opens its own connection to sysmaster, so it runs after the
				// failed channel is closed and before the new one is created.
				String	databaseLocale = getDatabaseLocale(database);
				comm = createCommunication();
				loginRequest = new InformixSQLILoginRequest(comm, username, password, server, database, isXAConnection, dbDate, databaseLocale, this);
				loginRequest.submitRequest();
			}
			else if (ex.getErrorCode() == -354)
			{
				// Reconnect and open the database with a separate SQ_DBOPEN
				comm.close();
				comm = createCommunication();
				loginRequest = new InformixSQLILoginRequest(comm, username, password, server, database, isXAConnection, dbDate, null, this);
				loginRequest.sendSQ_DBOPEN = true;
				loginRequest.submitRequest();
			}
			else
			{
				throw (ex);
			}
		}
		// loginRequest is whichever login last succeeded, the first or the retry.
		databaseProductName = loginRequest.getDatabaseProductName();
		databaseProductVersion = loginRequest.getDatabaseProductVersion();
		isAnsiDatabase = loginRequest.getIsAnsiDatabase();
		transSupported = loginRequest.getTransSupported();
		loginRequest.sendSQINFO();
		staticRequest = new InformixSQLIRequest(comm, null);
		
		InformixImplDatabaseMetaData	dbMetaData = new InformixImplDatabaseMetaData();
		dbMetaData.databaseName = loginRequest.getDatabaseName();
		dbMetaData.userName = loginRequest.getUsername();
		databaseMetaData = dbMetaData;
		
		loginRequest = null;
		// Catalog queries run only when a database name was given; otherwise the version comes
		// only from the login's product version string.
		if (database.length() > 0)
			handleDatabaseConnect();
		else
			parseDatabaseVersionString();
	}

	/**
	 * A socket failure becomes error 6001 with SQLState 08001, carrying the exception's message as
	 * its argument. A failure to set the ASCII transliterator is ignored and the communication is
	 * still returned.
	 */
	private InformixSQLICommunication createCommunication() throws SQLException
	{
		InformixSQLICommunication	comm = null;
		Socket	s = null;
		Properties	props = connectProps.getProperties();
		try
		{
			s = UtilSocketCreator.getSocket(host, port, props);
		}
		catch (Exception e)
		{
			String[] args = new String[1];
			args[0] = e.getMessage();
			throw (exceptions.getException(6001, args, "08001"));
		}
		comm = new InformixSQLICommunication(s, this, connectProps.socketSnoopingEnabled());
		try
		{
			comm.setBackendTransliterator(UtilTransliterator.GetNewTransliterator("ASCII"));
		}
		catch (Exception e) { }
		return (comm);
	}

	///
	///	Doubles single quotes so the value can be placed inside a SQL string literal.
	///
	private static String escapeLiteral(String value)
	{
		if (value == null)
			return (null);
		// Example: the value it's becomes it''s, and null is returned as null.
		return (value.replace("'", "''"));
	}

	/**
	 * Logs in to sysmaster on a separate communication and reads dbs_collate for the named
	 * database. It returns null when no row comes back or the column is null, otherwise the
	 * trimmed text. The cursor is closed, then the logout is sent, then the socket is closed.
	 */
	private String getDatabaseLocale(String database) throws SQLException
	{
		String	locale = null;
		InformixSQLICommunication	locComm = createCommunication();
		InformixSQLILoginRequest	locLoginRequest = new InformixSQLILoginRequest(locComm, username, password, server, "sysmaster", isXAConnection, dbDate, null, this);
		locLoginRequest.submitRequest();
		try
		{
			InformixSQLICursorRequest	request = new InformixSQLICursorRequest(locComm, null,
				"SELECT dbs_collate FROM sysdbslocale WHERE dbs_dbsname = '" + escapeLiteral(database) + "'",
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			request.openCursor();
			if (request.fetch())
			{
				request.buildRow();
				String	columnData = (String)((InformixColumn)request.columns.get(1)).data;
				if (columnData != null)
					locale = columnData.trim();
			}
			request.closeCursor();
			InformixSQLIRequest cleanupRequest = new InformixSQLIRequest(locComm, null);
			cleanupRequest.closeConnection();
			locComm.close();
			return (locale);
		}
		catch (UtilException ue)
		{
			throw (locComm.exceptions.getException(ue, "08001"));
		}
	}

	/**
	 * Queries through the connection's public JDBC statement and counts the login as DBA when
	 * sysusers has a row with usertype 'D' for that name; the name is quoted through
	 * escapeLiteral.
	 */
	protected boolean isDba()
	{
		if (haveCachedDbaValue)
			return (isDba);

		haveCachedDbaValue = true;
		isDba = false;

		try
		{
			Statement	wStatement = connection.createStatement();
			StringBuffer syscatalogSQL = new StringBuffer();
			syscatalogSQL.append("select 1 from sysusers where username = '");
			syscatalogSQL.append(escapeLiteral(username));
			syscatalogSQL.append("' and usertype = 'D'");
			ResultSet rs = wStatement.executeQuery(syscatalogSQL.toString());
			if (rs.next())
				isDba = true;
			rs.close();
			wStatement.close();
		}
		catch (SQLException ex)
		{
			//*****
			//	Okay if this fails; the user is then treated as not being a DBA.
			//*****
		}

		return (isDba);
	}

	/**
	 * Transliteration is set up again on every call, but the version query runs only on the first
	 * call, guarded by connectedToDatabase.
	 */
	public void handleDatabaseConnect() throws SQLException
	{
		setupTransliteration();
		if (connectedToDatabase == false)
		{
			determineActualDatabaseVersion();
			connectedToDatabase = true;
		}
	}



	/**
	 * Example: "3.5.A1" gives dot1 1 and dot2 3, so major 3, minor 5 and versionNumber 3005. A
	 * missing dot or a non-numeric part makes that part 0 through the catch.
	 */
	private void parseDatabaseVersionString()
	{
		int dot1 = databaseProductVersion.indexOf('.');
		int dot2 = databaseProductVersion.indexOf('.', dot1 + 1);
		try
		{
			versionMajor = Integer.parseInt(databaseProductVersion.substring(0, dot1));
		}
		catch (Exception exc)
		{
			versionMajor = 0;
		}
		try
		{
			versionMinor = Integer.parseInt(databaseProductVersion.substring(dot1 + 1, dot2));
		}
		catch (Exception exc)
		{
			versionMinor = 0;
		}
		// Major is weighted by 1000, so numbers compare in version order while minor stays below
		// 1000.
		versionNumber = versionMajor * 1000 + versionMinor;

		databaseMetaData.databaseMajorVersion = Integer.valueOf(versionMajor);
		databaseMetaData.databaseMinorVersion = Integer.valueOf(versionMinor);
		databaseMetaData.databaseProductVersion = databaseProductVersion;
	}

	/**
	 * Builds major.minor followed by os and level from DBINFO. When a row comes back it replaces
	 * the login's product version before parsing; with no row, the login string is parsed
	 * unchanged. A UtilException moves on to the next query in the array, and when all fail the
	 * login string is parsed.
	 */
	private void determineActualDatabaseVersion() throws SQLException
	{
		String		versionRetrievalSQLSE =
			"SELECT FIRST 1 DBINFO( 'version', 'major' ) || '.' || DBINFO( 'version', 'minor' ) " +
			" || '.' || DBINFO( 'version', 'os' ) || DBINFO( 'version', 'level' ) FROM informix.systables";
		String[]	triedSQLArray =
		{
			versionRetrievalSQLSE,
		};
		for (int i = 0; i < triedSQLArray.length; i++)
		{
			try
			{
				InformixSQLICursorRequest	request = new InformixSQLICursorRequest(comm, null,
					triedSQLArray[i], ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				request.openCursor();
				if (request.fetch())
				{
					request.buildRow();
					databaseProductVersion = (String)((InformixColumn)request.columns.get(1)).data;
				}
				parseDatabaseVersionString();
				return;
			}
			catch (UtilException ue)
			{
			}
		}
		parseDatabaseVersionString();
	}

	/**
	 * An override wins; otherwise the site column of the GL_COLLATE row in systables holds the
	 * collation after its first six characters, which substring(6) drops. When no row is found,
	 * collate stays empty and that value is passed on.
	 */
	public void setupTransliteration() throws SQLException
	{
		InformixSQLICursorRequest	request = null;

		String	collate = "";
		try
		{
			if ((codePageOverride != null) && (codePageOverride.length() > 0))
			{
				collate = codePageOverride;
			}
			else
			{
				request = new InformixSQLICursorRequest(comm, null,
					"select site from informix.systables where tabname = ' GL_COLLATE'",
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				request.openCursor();
				if (request.fetch())
				{
					request.buildRow();
					String	columnData = (String)((InformixColumn)request.columns.get(1)).data;
					if (columnData != null)
						collate = columnData.substring(6).trim();
				}
				request.closeCursor();
			}
			comm.setBackendTransliterator(UtilTransliterator.GetNewTransliterator(collate));
		}
		catch (UtilException ue)
		{
			throw (comm.exceptions.getException(ue, "08001"));
		}
	}

	/**
	 * Sends the logout through staticRequest, then closes comm in finally. Errors from either
	 * step, including a staticRequest never created, are swallowed, so close never throws.
	 */
	public void close()
	{
		try {
			staticRequest.closeConnection();
			staticRequest = null;
		}
		catch (Exception e) { }
		finally
		{
			try {
				comm.close();
			}
			catch (Exception ep) { }
		}
	}

	protected BaseImplStatement createImplStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		return (new InformixImplStatement(this, comm, resultSetType, resultSetConcurrency));
	}

	/**
	 * Only a non-ANSI database gets an explicit begin; for an ANSI one only the flag changes.
	 */
	protected void startManualTransactionMode() throws SQLException
	{
		if (! isAnsiDatabase)
			staticRequest.startTransaction();
		isAutoCommit = false;
	}

	/**
	 * For non-ANSI databases a new transaction begins right after the commit, so manual mode stays
	 * inside a transaction.
	 */
	protected void commitTransaction() throws SQLException
	{
		staticRequest.commitTransaction();
		if (! isAnsiDatabase)
			staticRequest.startTransaction();
	}

	protected void rollbackTransaction() throws SQLException
	{
		staticRequest.rollbackTransaction();
		if (! isAnsiDatabase)
			staticRequest.startTransaction();
	}

	/**
	 * Commits pending work and returns to autocommit without beginning a new transaction.
	 */
	protected void stopManualTransactionMode() throws SQLException
	{
		staticRequest.commitTransaction();
		isAutoCommit = true;
	}

	protected String getCatalog() throws SQLException
	{
		return (database);
	}

	protected void setCatalog(String catalog) throws SQLException
	{
		// Example: a catalog named it's is sent as database 'it''s'.
		staticRequest.executeSQL("database '" + escapeLiteral(catalog) + "'");
	}

	protected int getTransactionIsolation() throws SQLException
	{
		// Always reports read committed, whatever setTransactionIsolation last sent.
		return (Connection.TRANSACTION_READ_COMMITTED);
	}

	/**
	 * READ_UNCOMMITTED maps to dirty read and READ_COMMITTED to committed read; REPEATABLE_READ
	 * and SERIALIZABLE both map to repeatable read.
	 */
	protected void setTransactionIsolation(int isolationLevel) throws SQLException
	{
		String	sql = new String("set isolation to ");
		switch (isolationLevel)
		{
			case Connection.TRANSACTION_NONE:
				break;
			case Connection.TRANSACTION_READ_UNCOMMITTED:
				sql += "dirty read";
				break;
			case Connection.TRANSACTION_READ_COMMITTED:
				sql += "committed read";
				break;
			case Connection.TRANSACTION_REPEATABLE_READ:
				sql += "repeatable read";
				break;
			case Connection.TRANSACTION_SERIALIZABLE:
				sql += "repeatable read";
				break;
		}
		staticRequest.executeSQL(sql);
	}

	public int getNextCursorId()
	{
		// Post-increment hands out the current value and then advances the shared counter.
		return (cursorNumber++);
	}

	protected String[] getAggregateFunctions()
	{
		return (new String[] { "avg", "min", "max", "sum", "unique", "range", "stdev", "variance", "count" });
	}

	protected boolean supportsRowId()
	{
		return (true);
	}

	/**
	 * Returns null when no DBDATE is set. With a date, the parts come from a GregorianCalendar,
	 * and day and month are zero-padded to two digits. Without a date, the parts come from the
	 * timestamp escape and the result is wrapped in single quotes.
	 */
	String formatDate(Date date, BaseTimestampEscape ts)
	{
		if (dbDate == null) return (null);
		char ch;
		// A five-character DBDATE ends in its separator; shorter ones use '/'.
		if (dbDate.length() == 5)
			ch = dbDate.charAt(4);
		else
			ch = '/';

		StringBuffer wBuf = new StringBuffer();
		Calendar cal = null;
		if (date != null)
		{
			cal = new GregorianCalendar();
			cal.setTime(date);
		}
		else
			wBuf.append('\'');

		// i walks the four format characters, and the Y case also uses up the width digit.
		// Example: Y4MD- visits Y (with 4), M and D, and writes year-month-day.
		for (int i = 0; i < 4; i++)
		{
			switch (dbDate.charAt(i))
			{
			case 'd':
			case 'D':
				if (cal != null)
				{
					String sDay = Integer.toString(cal.get(Calendar.DATE));
					if (sDay.length() == 1)
						sDay = "0" + sDay;
					wBuf.append(sDay);
				}
				else
					wBuf.append(ts.getDay());
				break;
			case 'm':
			case 'M':
				if (cal != null)
				{
					String sMon = Integer.toString(cal.get(Calendar.MONTH) + 1);
					if (sMon.length() == 1)
						sMon = "0" + sMon;
					wBuf.append(sMon);
				}
				else
					wBuf.append(ts.getMonth());
				break;
			case 'y':
			case 'Y':
				String sYear = null;
				if (cal != null)
					sYear = String.valueOf(cal.get(Calendar.YEAR));
				else
					sYear = ts.getYear();
				// The digit after 'Y' gives the year width (2 or 4)
				i++;
				if (dbDate.charAt(i) == '2')
					sYear = sYear.substring(2);
				wBuf.append(sYear);
				break;
			}
			// Adds a separator after each part except the one at position 3, which is always last.
			if (i < 3)
				wBuf.append(ch);
		}
		if (cal == null)
			wBuf.append('\'');

		return (wBuf.toString());
	}

}
