package hyperion.jdbc.informix.sqli;

import hyperion.informixutil.UtilSnoopIndirection;
import hyperion.jdbc.informix.InformixImplConnection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An <code>InformixSQLILoginRequest</code> object is created to send the
 * login message to the database server to create a database connection.
 *
 * <p> To initiate execution, the <code>submitRequest()</code>
 * method is invoked.  This method sends the login message
 * to the database server and waits for the response.
 *
 * <p> Any error sent by the database server is translated.  If this is
 * an XA Connection, or <code>sendSQ_DBOPEN</code> is set, the database
 * is opened by a separate message after the login.
 *
 */
public class InformixSQLILoginRequest extends InformixSQLIRequest
{
    private static String footprint = "$Revision:   3.13.1.0  $";

/**
 *  con_part1
 *
 *  This is the first part of the message which is used to perform a open 
 *  database connection request.
 *
 */
    static byte[] con_part1 =
    {
	(byte)0x01, (byte)0x3c,	(byte)0x00, (byte)0x00,
	(byte)0x00, (byte)0x64,	(byte)0x00, (byte)0x65,
	(byte)0x00, (byte)0x00,	(byte)0x00, (byte)0x3d,
	(byte)0x00, (byte)0x06, (byte)0x49, (byte)0x45,
	(byte)0x45, (byte)0x45, (byte)0x4d, (byte)0x00,
	(byte)0x00, (byte)0x6c, (byte)0x73, (byte)0x71,
	(byte)0x6c, (byte)0x65, (byte)0x78, (byte)0x65,
	(byte)0x63, (byte)0x00, (byte)0x00, (byte)0x00,
	(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x06,
	(byte)0x39, (byte)0x2e, (byte)0x32, (byte)0x30,
	(byte)0x31, (byte)0x00, (byte)0x00, (byte)0x0c,
	(byte)0x52, (byte)0x44, (byte)0x53, (byte)0x23,
	(byte)0x52, (byte)0x30, (byte)0x30, (byte)0x30,
	(byte)0x30, (byte)0x30, (byte)0x30, (byte)0x00,
	(byte)0x00, (byte)0x05, (byte)0x73, (byte)0x71,
	(byte)0x6c, (byte)0x69, (byte)0x00, (byte)0x00,
	(byte)0x00, (byte)0x01, (byte)0x31, (byte)0x00,
	(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	(byte)0x01 
    };
		
/**
 *  con_part2	
 *
 *  This is the second part of the message which is used to perform a open
 *  database connection request.
 *
 */
    static byte[] con_part2 =
    {
	(byte)0x6f, (byte)0x6c, (byte)0x00, (byte)0x00, 
	(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
	(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x3d,
	(byte)0x74, (byte)0x6c, (byte)0x69, (byte)0x74,
	(byte)0x63, (byte)0x70, (byte)0x00, (byte)0x00,
	(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x01,
	(byte)0x00, (byte)0x68, (byte)0x00, (byte)0x0b,
	(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x03
    };
		
    private String username;
    private String password;
    private String server;
    private String database;
/**
 *  isXa
 *
 *  <code>true</code> if this is an eXtended Architecture (XA) connection.
 *  An XA connection opens the database with a separate message after login.
 */
    private boolean isXa;
/**
 *  dbDateFormat
 *
 *  The format for a date in DBDATE.
 *  e.g. "MMY4"
 *       "yY4M5D"
 *
 */
    private String dbDateFormat;	
/**
 *  dbLocale
 *
 *  The DB_LOCALE value set by the user in a connection property.
 */
    private String dbLocale;

/**
 *  implConn
 *
 *  The <code>InformixImplConnection</code> object whose settings
 *  are sent at login.
 */
  private InformixImplConnection implConn;

/**
 *  databaseProductName
 *
 *  The name of the database product as sent back by the server.  This isn't
 *  set until the user logs into the server.
 */
  private String databaseProductName;

/**
 *  databaseProductVersion
 *
 *  The version information of the database product as sent back by the
 *  server.  This isn't set until the user logs into the server.
 */
  private String databaseProductVersion;

/**
 *  isAnsiDatabase
 *
 *  Indicates if this is an ANSI-Compliant database.  This is set during
 *  the login process.
 */
  private boolean isAnsiDatabase;

/**
 *  sendSQ_DBOPEN
 *
 *  Indicates that the database should be opened with a separate
 *  message after logon.
 */
  public boolean sendSQ_DBOPEN;

    /**
     * Create a new <code>InformixSQLILoginRequest</code> object for the
     * specified database server communication.
     *
     * @param comm the database server communications
     * @param username the user name to use when logging on to the
     * database server
     * @param password the password for the user name
     * @param server the database server name to which we're connecting
     * @param database the database name to which we're connecting
     * @param isXa <code>true</code> if this is an XA connection;
     * <code>false</code> if it is not.
     * @param dbDateFormat the format string for DBDATE (e.g. "MMY4")
     * @param dbLocale the value for DB_LOCALE
     * @param implConn the connection whose settings are sent at login
     * @see InformixSQLIRequest
     */
    public InformixSQLILoginRequest (InformixSQLICommunication comm,
				     String username, String password,
				     String server, String database,
				     boolean isXa, String dbDateFormat,
				     String dbLocale,
				     InformixImplConnection implConn)
    {
	super (comm, null);
	this.username = username;
	this.password = password;
	this.server = server;
	this.database = database;
	this.isXa = isXa;
	this.dbDateFormat = dbDateFormat;
	this.dbLocale = dbLocale;
	this.implConn = implConn;
      this.sendSQ_DBOPEN=false;
    }


/**
 *  submitRequest
 *
 *  Send the request, wait for a reply, and process the reply.
 *
 */
  public void submitRequest() throws SQLException
  {
    openConnection();
  }


/**
 *  openConnection
 *
 *  Send the login message to the server and process the results.
 */
    private void openConnection () throws SQLException
    {
	// Any failure other than an SQLException, such as an I/O error or a bad reply, is rethrown as
	// an SQLException with SQLSTATE 08001.
	try
	{
	    // Entries are name/value pairs in alternating order, so the list size must stay even; the
	    // fragment count sent later is size/2.
	    List values = new ArrayList();

	    // construct the database string beginning 
	    // -- make a list of all environment
	    values.add("IFX_UPDDESC");
	    values.add("1");
	    values.add("SKINHIBIT");
	    values.add("0");
	    values.add("SINGLELEVEL");
	    values.add("no");
	    values.add("LKNOTIFY");
	    values.add("yes");
	    values.add("SKSHOW");
	    values.add("0");
	    values.add("SKALL");
	    values.add("0");
	    values.add("LOCKDOWN");
	    values.add("no");
	    // DBDATE is sent only when a format was given; a null format leaves it out of the list
	    // entirely.
	    if (dbDateFormat != null)
	    {
		values.add("DBDATE");
		values.add(dbDateFormat);
	    }
	    values.add("NODEFDAC");
	    values.add("no");
	    values.add("DBPATH");
	    values.add(".");
	    if (implConn.useDelimitedIdentifier)
	    {
		values.add("DELIMIDENT");
		values.add("yes");
	    }
	    if (dbLocale != null)
	    {
		values.add ("DB_LOCALE");
		values.add (dbLocale);
	    }
	   
      String dbname;

      // For XA or separate-open logins the login carries an empty database name, and the database
      // is opened afterwards by its own message.
      if ((sendSQ_DBOPEN) || (isXa == true))
        dbname= "";
      else
        dbname= database;

	    // message length
            int msgLength = 2 + con_part1.length +
                                      (username.length() + 3) +
                                      (password.length() + 3) +
                                      con_part2.length + 
                                      (server.length() + 3) +
                                      (dbname.length() + 3) +
                      		      14;

      // Each environment string adds 2 + length + 1 bytes, so "DBPATH" adds 9. This must match how
      // writeNullTermString writes the string, or the declared length will be wrong.
      for (int i = 0 ; i < values.size(); i++)
			{
			    String value = (String) values.get(i);
			    msgLength += 2 + value.length() + 1;

			}

	    // The length is written as 16 bits, so the whole login message must fit in an int16.
	    writer.writeInt16 (msgLength);

	    // message body
	    // - con_part1
	    writer.writeBytes (con_part1);

	    // - username
	    if (comm.debugWireProtocol)
		UtilSnoopIndirection.doNotLogBytesInSendStream (comm.socket, comm.bufferedConsumer.getPosition (), username.length() + password.length () + 6, "User Name & Password Omitted Here");
	    // Username and password are written back to back, which matches the 6 extra bytes (3 per
	    // string) that are kept out of the wire log above.
	    comm.writeNullTermString(username);
	// - password
	    comm.writeNullTermString(password);
	// - con_part2
	    writer.writeBytes (con_part2);

	    // - server name
	    comm.writeNullTermString (server);

	    // - database name
	    comm.writeNullTermString (dbname);

	    // - undocumented ...
	    writer.writeInt32 (0x00000000);
	    writer.writeInt32 (0x00000000);

	    // - extra options
	    writer.writeInt16 (106);	// environment settings follow

	    // The order of the list is the order the server reads; names and values must alternate.
	    writer.writeInt16 (values.size()/2);	// number of environment fragments
	    for (int i = 0 ; i < values.size(); i++)
	    {
		String value = (String) values.get(i);
		comm.writeNullTermString (value);
	    }

	    // - End of extra options 
        writer.writeInt16 (127);

	    // submit message and read the reply
	    super.submitRequest ();

	    // read the version and status
	    short totMsgLength = reader.readInt16 ();
	    // The reader position matters here: the skip counts at this point and at the 50-byte skip
	    // must match the computed remainder skipped further down.
	    reader.readAndDiscardBytes(34);

	    // read the product name and version
	    String productNameAndVersion = comm.readNullTermString ();
	    String unknown1 = comm.readNullTermString ();
	    String dbName = comm.readNullTermString ();
	    reader.readAndDiscardBytes(50);
	    short errorCode = reader.readInt16 ();
		
	    // Codes -951, -952 and -354 are reported with SQLSTATE 28000, which means invalid
	    // authorization. Any other negative code is reported with 08001.
	    if (errorCode < 0)
	    {
		if ((errorCode == -951) || (errorCode == -952)
		    || (errorCode == -354))
		    throw comm.exceptions.getException (errorCode,
							new String[] { username },
							"28000",
							errorCode);
		else
		    throw comm.exceptions.getException (errorCode,
							new String[] { username },
							"08001",
							errorCode);
	    }

	    reader.readInt16 ();
	    short bitFlags = reader.readInt16 ();
	    // For XA connections the transaction support flag is not taken from the reply; it is
	    // forced to true after login.
	    if (isXa == false)
	    {
		if ((bitFlags & 0x0001) != 0)
		    this.transSupported = true;
		else
		    this.transSupported = false;
	    }
	    if ((bitFlags & 0x0002) != 0)
		this.isAnsiDatabase = true;
	    else
		this.isAnsiDatabase = false;

	    // skip the remainder of the reply
	    reader.readAndDiscardBytes(totMsgLength - 2 - 34
		- (productNameAndVersion.length () + 3)
		- (unknown1.length () + 3)
		- (dbName.length () + 3)
		- 50 - 2 - 2 - 2);

	    // The text is split around "Version ". The character just before it is dropped from the
	    // name, and the version starts 8 characters later. With no match, both fields stay null.
	    int indx = productNameAndVersion.indexOf ("Version ");
	    if (indx >= 0)
	    {
		databaseProductName = productNameAndVersion.substring (0, indx-1);
		databaseProductVersion = productNameAndVersion.substring (indx+8);
	    }

	    // The XA open uses message 82 with two zero int32s, while the SQ_DBOPEN path uses message
	    // 36 with one zero int16. Both end with 12 and then wait for a reply.
	    if (isXa != false)
	    {
		this.transSupported = true;
		writer.writeInt16 (82);
		comm.writeString (database);
		writer.writeInt32 (0x00000000);
		writer.writeInt32 (0x00000000);
		writer.writeInt16 (12);
		super.submitRequest ();

		processReply ();
	    }
      else
      if (sendSQ_DBOPEN)
      {
		    writer.writeInt16 (36);
		    comm.writeString (database);
		    writer.writeInt16 (0x0000);
		    writer.writeInt16 (12);

		    super.submitRequest ();

		    processReply ();
      }
	}
	catch (SQLException e)
	{
	    throw e;
	}
	catch (Exception e)
	{
	    throw comm.exceptions.getException (e, "08001"); // exception_rethrow
	}
    }

/**
 *  sendSQINFO
 *
 *  Send the <code>SQ_SQINFO</code> message to the server and process
 *  the results.
 */
    public void sendSQINFO () throws SQLException
    {
	try
	{
	    // This is a single dummy name/value pair; the length loop below assumes the list has an
	    // even size.
	    List values = new ArrayList();

	    // construct the database string beginning 
	    // -- make a list of all environment
	    values.add("dummy_name");
	    values.add("dummy_val");

	    int totNameLength = 0;
	    int totValueLength = 0;
	    int msgLength = 0;

	    for (int i = 0 ; i < values.size(); i+=2)
	    {
		int sNameLength = ((String) values.get(i)).length ();
		if (sNameLength > totNameLength) totNameLength =sNameLength;
		// Strings of odd length are padded by one byte to an even length, plus 2 bytes for the
		// length prefix. For example, "dummy_val" has 9 characters and costs 12 bytes.
		if (sNameLength % 2 == 0)
		    msgLength += sNameLength +2 ;
		else
		    msgLength += sNameLength + 1 +2 ;

		int sValueLength = ((String) values.get(i+1)).length ();
		if (sValueLength > totValueLength) totValueLength =sValueLength;
		if (sValueLength % 2 == 0)
		    msgLength += sValueLength +2 ;
		else
		    msgLength += sValueLength + 1 +2 ;

	    }
	    writer.writeInt16 (81);
	    writer.writeInt16 (6); /* no of item */
	    writer.writeInt16 (4 + msgLength + 2 +2); /* total length */
	    writer.writeInt16 (totNameLength); 
	    writer.writeInt16 (totValueLength);
	
	    for (int i = 0 ; i < values.size(); i++)
	    {
		String var = (String) values.get(i);
		writer.writeStringWithLength16 (var);    
		// This padding must match the odd-length adjustment used when computing msgLength above.
		if (var.length() % 2 != 0) writer.writeInt8 (0);
	    }
	    writer.writeInt16 (0);
	    writer.writeInt16 (0);
	    writer.writeInt16 (12);
	
	    super.submitRequest ();
	    processReply ();
						
	}
	catch (SQLException e)
	{
	    throw e;
	}
	catch (Exception e)
	{
	    throw comm.exceptions.getException (e, "08001"); // exception_rethrow
	}
    }

    /**
     * Get the database name.
     *
     * @return the database name
     */
    public String getDatabaseName ()
    {
	return database;
    }

    /**
     * Get the user name that successfully connected.
     *
     * @return the user name
     */
    public String getUsername ()
    {
	return username;
    }

  /**
   *  Get the database product name returned by the server
   *
   *  @return the database product name
   */
  public String getDatabaseProductName ()
  {
    return databaseProductName;
  }


  /**
   *  Get the database product version returned by the server
   *
   *  @return the database product version
   */
  public String getDatabaseProductVersion ()
  {
    return databaseProductVersion;
  }


  /**
   *  Get the ANSI Compliance flag returned by the server
   *
   *  @return ANSI Compliance flag
   */
  public boolean getIsAnsiDatabase ()
  {
    return isAnsiDatabase;
  }

}
