package hyperion.jdbc.sybase;

import hyperion.jdbc.sybase.tds.SybaseTDSCommunication;
import hyperion.jdbc.sybase.tds.SybaseTDSExecuteRequest;
import hyperion.jdbc.sybase.tds.SybaseTDSLoginRequest;
import hyperion.jdbc.sybase.tds.SybaseTDSLogoutRequest;
import hyperion.jdbc.sybase.tds.SybaseTDSOptionCmdRequest;
import hyperion.jdbc.sybase.tds.SybaseTDSRequest;
import hyperion.jdbc.informixbase.BaseClassUtility;
import hyperion.jdbc.informixbase.BaseDriverPropertyInfos;
import hyperion.jdbc.informixbase.BaseEscapeTranslator;
import hyperion.jdbc.informixbase.BaseImplConnection;
import hyperion.jdbc.informixbase.BaseImplDatabaseMetaData;
import hyperion.jdbc.informixbase.BaseImplStatement;
import hyperion.jdbc.informixbase.BaseWarnings;
import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilSocketCreator;
import hyperion.informixutil.UtilTransliterator;
import hyperion.informixutil.UtilTransliteratorForUCS2;

import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * This is support class for <b>Connection</b> for Sybase data source.
 *
 * @version $Revision:   3.59.1.0  $
 */
public class SybaseImplConnection extends BaseImplConnection {
    private static String footprint = "$Revision:   3.59.1.0  $";

    SybaseImplDatabaseMetaData databaseMetaData = null;
    SybaseTDSCommunication comm;
    public String database;

    boolean useServerSideCursor;
    boolean useImplicitTransactions;

    int maxFieldSize;
    static final int defaultMaxFieldSize = Integer.MAX_VALUE;

    public UtilByteOrderedDataWriter writer;
    public UtilByteOrderedDataReader reader;
    public StringBuffer procedureCreationStatement;
    public boolean useAlternateProductInfo;
    public boolean useAlternateMetaData;
    public String errorBehavior;
    public String servicePrincipalName;
    public boolean enableCancelTimeout;

    public int maxMemoryLongDataCache;
    public String workStationID;
    public String hostProcess;
    public String applicationName;
    public String user;
    public String password;
    public int replyBufferSize;
    public int packetSize;
    public String host;
    public String port;

    public String authenticationMethod;
    public String codePageOverride;

    public boolean enableCatalogFunctionsInTransactions;
    public SybaseTDSCommunication dbmdComm = null;
    public UtilByteOrderedDataWriter dbmdWriter;
    public UtilByteOrderedDataReader dbmdReader;

    private float serverVersion = 0;
    private int pageSize = 255;
    public String serverDefaultCharSet = null;
    public boolean supportsUniCharTypes;
    public boolean supportsDateAndTimeTypes;


    public float getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(int majorVersion, int minorVersion) {
        serverVersion = Float.valueOf(majorVersion + "." + minorVersion).floatValue();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int _pageSize) {
        pageSize = _pageSize;
    }

    /*
     * Create the escape translator for this connection.
     */
    public BaseEscapeTranslator createEscapeTranslator()
            throws SQLException {
        return new SybaseEscapeTranslator(serverVersion);
    }

    /*
     * Return the Connection instance of implDatabaseMetaData for this Connection.
     */
    public BaseImplDatabaseMetaData createImplDatabaseMetaData()
            throws SQLException {
        return databaseMetaData;
    }

    /*
     * Provide database-specific property setup information for connect processing.
     */
    protected void getImplPropertyInfo(BaseDriverPropertyInfos propertyInfos) {

        propertyInfos.put("user", "Login ID", "", null, false);
        propertyInfos.put("password", "Login Password", "", null, false);
        propertyInfos.put("databaseName", "Database Name", "", null, false);
        propertyInfos.put("selectMethod", "Select Method", "direct", new String[]{"cursor", "direct"}, false);
        propertyInfos.put("prepareMethod", "Prepare Method", "storedProcIfParam", new String[]{"storedProcIfParam", "storedProc", "direct"}, false);
        propertyInfos.put("codePageOverride", "Code page override", "", null, false);
        propertyInfos.put("useAlternateProductInfo", "useAlternateProductInfo", "false", null, false);
        propertyInfos.put("errorBehavior", "errorBehavior", "Exception", new String[]{"Exception", "Warning", "Raiseerrorwarning"}, false);
        propertyInfos.put("authenticationMethod", "Authentication method used to connect", "UserIdPassword", new String[]{"kerberos", "UserIdPassword"}, false);
        propertyInfos.put("servicePrincipalName", "The service principal name used with Kerberos authentication", "", null, false);
        propertyInfos.put("encryptionMethod", "Specifies the driver encryption method. The encryption method determines whether the driver encrypts and decrypts the data sent between the driver and the database server.", "NoEncryption", new String[]{"NoEncryption", "SSL"}, false);
        propertyInfos.put("trustStore", "An override of javax.net.ssl.trustStore", "", null, false);
        propertyInfos.put("trustStorePassword", "An override of javax.net.ssl.trustStorePassword", "", null, false);
        propertyInfos.put("validateServerCertificate", "Specifies whether the driver will validate the server certificate returned by the database server.", "true", null, false);
        propertyInfos.put("hostNameInCertificate", "Specifies the name the driver will use to compare with the Common Name in the certificate returned by the database server during the SSL session establishment.", "", null, false);
        propertyInfos.put("transactionMode", "Transaction mode when autocommit is off", "explicit", new String[]{"implicit", "explicit"}, false);
        propertyInfos.put("packetSize", "Determines number of bytes used per network packet.", "0", null, false);
        propertyInfos.put("longDataCacheSize", "Specifies the maximum amount of memory, in kilobytes, the driver will use to buffer long data", "2048", null, false);
        propertyInfos.put("workStationID", "Specifies the workstation id, which is typically the hostname of the client machine from which the connection is being established.", "", null, false);

    }

    /*
     * Open a connection to the Sybase database server.
     */
    public void open()
            throws SQLException {

        authenticationMethod = connectProps.get("authenticationMethod");

        servicePrincipalName = connectProps.get("servicePrincipalName");

        //property useAlternateMetaData      
        String useAlternateMetaDataValue = connectProps.get("useAlternateMetaData");
        useAlternateMetaData = false;

        if (useAlternateMetaDataValue != null) {
            if (useAlternateMetaDataValue.equalsIgnoreCase("true"))
                useAlternateMetaData = true;
        }


        //replyBufferSize is not exposed in the property info;
        //it allows tuning how much memory is allocated per connection.
        String replyBufferSizeValue = connectProps.get("replyBufferSize");
        replyBufferSize = 0;
        if (replyBufferSizeValue != null) {
            try {
                replyBufferSize = Integer.parseInt(replyBufferSizeValue);
            } catch (Exception e) {
            }
        }

        // process long data
        maxMemoryLongDataCache = connection.getLongDataCacheSize();

        //use to set the number of bytes sent across the network in  a single packet

        String packetSizeValue = connectProps.get("packetSize");
        packetSize = 0;

        if (packetSizeValue != null) {
            try {
                int parseInt = Integer.parseInt(packetSizeValue);
                if (parseInt > 1024) {
                    packetSize = 512 * 1024;
                } else if (parseInt == 0) {
                    packetSize = 0;
                } else {
                    packetSize = parseInt * 512;
                }
            } catch (Exception e) {
            }
        }

        //cancel time out property
        String cancelTimeoutValue = connectProps.get("enableCancelTimeout");
        if (cancelTimeoutValue != null) {
            if (cancelTimeoutValue.equalsIgnoreCase("true")) {
                enableCancelTimeout = true;
            } else {
                enableCancelTimeout = false;
            }
        } else {
            enableCancelTimeout = false;
        }

        String clientHostNameValue = connectProps.get("clientHostName");
        workStationID = "";
        if (clientHostNameValue != null && clientHostNameValue != "") {
            workStationID = clientHostNameValue;
        }

        String applicationNameValue = connectProps.get("applicationName");
        applicationName = "";
        if (applicationNameValue != null && applicationNameValue != "") {
            applicationName = applicationNameValue;
        }

        String programIdValue = connectProps.get("programID");
        hostProcess = "0000016a";
        if (programIdValue != null && programIdValue != "") {
            hostProcess = programIdValue;
        }

        String catalogFunctionsValue = connectProps.get("enableCatalogFunctionsInTransactions");
        if (catalogFunctionsValue != null) {
            if (catalogFunctionsValue.equalsIgnoreCase("true")) {
                enableCatalogFunctionsInTransactions = true;
            } else {
                enableCatalogFunctionsInTransactions = false;
            }
        } else {
            enableCatalogFunctionsInTransactions = false;
        }

        host = connectProps.get("serverName");
        port = connectProps.get("portNumber");
        if (port == null || port.length() == 0) {
            throw exceptions.getException(SybaseLocalMessages.MUST_PROVIDE_PORTNUMBER);
        }

        comm = setupTDSCommunication();
        writer = comm.getWriter();
        reader = comm.createReader();


        //setup user and password.
        user = connectProps.get("user");
        password = connectProps.get("password");

        //Execute the login request
        SybaseTDSLoginRequest loginReq = new SybaseTDSLoginRequest(comm, reader, writer, user, password, authenticationMethod, servicePrincipalName, exceptions);
        loginReq.submitRequest();

        //process resulting transits, and get server version numbers.
        loginReq.processReply(warnings);
        setServerVersion(loginReq.majorServerVersion, loginReq.minorServerVersion);

        // capability bits reported by the server at login
        supportsDateAndTimeTypes = loginReq.getCapabilitiesBit(71, true);
        supportsUniCharTypes = loginReq.getCapabilitiesBit(66, true);

        if ((getServerVersion() > 12.0) && (getPageSize() == 255)) {
            determineAndSetPageSize();
        }

        //servers older than 15 get a warning when these login values are too long
        if (loginReq.majorServerVersion < 15) {
            if (workStationID.length() > 10) {
                String[] args = new String[1];
                args[0] = "workStationID";
                warnings.add(SybaseLocalMessages.OPTION_VALUE_TRANCATED, args);
            }
            if (applicationName.length() > 16) {
                String[] args = new String[1];
                args[0] = "applicationName";
                warnings.add(SybaseLocalMessages.OPTION_VALUE_TRANCATED, args);
            }
            if (hostProcess.length() > 8) {
                String[] args = new String[1];
                args[0] = "hostProcess";
                warnings.add(SybaseLocalMessages.OPTION_VALUE_TRANCATED, args);
            }
        }

        SybaseTDSOptionCmdRequest optionRequest = new SybaseTDSOptionCmdRequest(comm, reader, writer);
        optionRequest.setOption((byte) 35, Boolean.TRUE, warnings);
        quotingChar = (char) 0x27;
        optionRequest.setOption((byte) 34, Boolean.TRUE, warnings);
        optionRequest.setOption((byte) 26, Boolean.FALSE, warnings);

        // Set the database
        String databaseNameValue = connectProps.get("databaseName");
        //get the database name from server
        database = loginReq.getDatabase();

        if ((databaseNameValue != null) &&
                (databaseNameValue.length() > 0)) {
            // If the databaseName property was specified then use it
            // to set the database of the connection.  This throws
            // SQLException if the user does not have permission to
            // use the specified database, for example.
            if (!databaseNameValue.equals(database)) {
                try {
                    executeSQL("use " + databaseNameValue);
                    database = databaseNameValue;
                } catch (SQLException sqle) {
                    // Adaptive Server Enterprise may throw exception
                    // when the user does not have privilege on the specified
                    // database.  Wrap the exception from the server in our
                    // own exception.
                    String[] args = {sqle.getMessage().substring(40)};// get a substring of the actual string.
                    throw exceptions.getException(6001,
                            args, "08004",
                            sqle.getErrorCode());
                }
            }
        }

        //This settings will allow us to get wide tables
        comm.supportsWideTables = loginReq.getCapabilitiesBit(59, true);


        //this part of the request sets up which transliterators are going be used.
        codePageOverride = connectProps.get("codePageOverride");
        setupTransliteration(warnings, codePageOverride);

        maxFieldSize = Integer.MAX_VALUE;
        executeSQL("set textsize " + maxFieldSize);

        String methodValue = connectProps.get("selectMethod");
        useServerSideCursor = methodValue.equalsIgnoreCase("cursor");


        // get the transaction mode.

        String transactionModeValue = connectProps.get("transactionMode");
        useImplicitTransactions = false;

        if (transactionModeValue != null) {

            if (transactionModeValue.equalsIgnoreCase("implicit")) {
                useImplicitTransactions = true;
            }
        }
        //If its branded sun driver
        if (BaseClassUtility.isBrandedSunDriver()) {
            useAlternateProductInfo = true;
        } else {
            String useAlternateProductInfoValue = connectProps.get("useAlternateProductInfo");
            useAlternateProductInfo = new Boolean(useAlternateProductInfoValue).booleanValue();
        }

        errorBehavior = connectProps.get("errorBehavior");

        databaseMetaData = new SybaseImplDatabaseMetaData(this);
    }

    public void setupTransliteration(BaseWarnings warnings, String codePageOverride)
            throws SQLException {

        if (serverDefaultCharSet == null) {
            // Get the server default character set.  This is used to
            // support code page override and also univarchar
            // transliteration, which must be set up before receiving
            // any other data.
            SybaseTDSExecuteRequest charSetRequest = new SybaseTDSExecuteRequest(comm, reader, writer,
                    "select name as DEFAULT_CHARSET from master.dbo.syscharsets where (" +
                            "(select value from master.dbo.sysconfigures where config=131) = " +
                            " master.dbo.syscharsets.id)");
            charSetRequest.submitRequest();

            charSetRequest.setProcessMode(1);

            charSetRequest.processReply(warnings);

            if (charSetRequest.getRow(null)) {
                serverDefaultCharSet = (String) charSetRequest.getColumnData(1, 10);
            }
            charSetRequest.discardReplyBytes();
        }
        // Determine the character sets that we need to use
        try {
            comm.transliteratorForDefaultCharset = UtilTransliterator.GetNewTransliterator(serverDefaultCharSet);
        } catch (UtilException ue) {
            throw comm.exceptions.getException(ue, "08001");
        }

        if (codePageOverride != null && codePageOverride.length() != 0) {
            try {
                comm.transliteratorForCharData = UtilTransliterator.GetNewTransliterator(codePageOverride);
            } catch (UtilException ue) {
                throw comm.exceptions.getException(ue, "08001");
            }
        } else {
            comm.transliteratorForCharData = comm.transliteratorForDefaultCharset;
        }
        reader.setTransliterator(comm.transliteratorForDefaultCharset);
        writer.setTransliterator(comm.transliteratorForDefaultCharset);
        comm.ucs2Transliterator = new UtilTransliteratorForUCS2();
    }

    /*
     * Close the connection to the database.
     */
    public void close()
            throws SQLException {
        new SybaseTDSLogoutRequest(comm, reader, writer).submitRequest();

        try {
            comm.close();
        } catch (Exception e) {
            throw exceptions.getException(SybaseLocalMessages.ERROR_ON_DISCONNECT);
        }
    }

    /*
     * Create a new <b>Statement</b> instance.
     * BaseDriverConnection will construct the actual Statement, based on this <b>ImplStatement</b>.
     * (this should not be called by applications).
     */
    protected BaseImplStatement createImplStatement(int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return new SybaseImplStatement(comm, resultSetType, resultSetConcurrency, exceptions);
    }

    /*
     * Determine if the implementation supports specific query timeout.
     */
    public boolean supportsQueryTimeout() {
        return false;
    }

    /*
     * getting the socket for cancel time out purpose
     */
    public java.net.Socket getQueryTimeoutSocket() {
        return comm.getSocket();
    }

    //overriding
    public boolean supportsCancel() {
        return true;
    }

    /*
     * return values for getEmptyRowInsertSyntax
     */
    public int getEmptyRowInsertSyntax() {
        return 2;
    }

    /*
     * Start a transation in manual-commit mode.
     */
    protected void startManualTransactionMode()
            throws SQLException {
        if (useImplicitTransactions) {
            executeSQL("set CHAINED on");
        } else {
            executeSQL("begin transaction");
        }
    }

    /*
     * Commit a transaction.
     */
    protected void commitTransaction()
            throws SQLException {
        if (useImplicitTransactions) {
            executeSQL("commit");
        } else {
            executeSQL("commit transaction begin transaction");
        }
    }

    /*
     * Rollback a transaction.
     */
    protected void rollbackTransaction()
            throws SQLException {
        if (useImplicitTransactions) {
            executeSQL("rollback");
        } else {
            executeSQL("rollback transaction begin transaction");
        }
    }

    /*
     * Disable manual transaction mode.
     * The implementation is responsible for performing any necessary commit of active
     * transaction work prior to disabling this mode.
     */
    protected void stopManualTransactionMode() throws SQLException {
        executeSQL("commit transaction");
        if (useImplicitTransactions) {
            executeSQL("set CHAINED off");
        }
    }

    /*
     * Set a savepoint.  Only implemented in manual transaction mode where the DBMS
     * supports savepoints.
     */
    protected void setSavepoint(String name) throws SQLException {
        executeSQL("save transaction " + name);
    }

    /*
     * Rollback to a savepoint.  Only implemented in manual transaction mode where
     * the DBMS supports savepoints.
     */
    protected void rollbackTransaction(String name) throws SQLException {
        executeSQL("rollback transaction " + name);
    }

    /*
     * Get the database name associated with this connection.  This is needed to determine
     * whether the user has changed the database name with a native "use" command.
     */
    protected String getCatalog() throws SQLException {
        return database;
    }

    protected void determineAndSetPageSize() {
        try {
            SybaseTDSExecuteRequest pageSizeRequest = new SybaseTDSExecuteRequest(comm, reader, writer, "select @@maxpagesize");
            pageSizeRequest.submitRequest();
            pageSizeRequest.setProcessMode(1);
            pageSizeRequest.processReply(warnings);
            if (pageSizeRequest.getRow(null)) {
                setPageSize(((Integer) pageSizeRequest.getColumnData(1, 4)).intValue());
            }
            pageSizeRequest.discardReplyBytes();
        } catch (Exception e) {
        }
    }

    /*
     * Set the database name associated with this connection.
     */
    protected void setCatalog(String catalog) throws SQLException {
        String useStatement = "use " + catalog;
        executeSQL(useStatement);

        if (enableCatalogFunctionsInTransactions) {
            if (dbmdComm != null) {
                executeSQL(dbmdComm, dbmdReader, dbmdWriter, useStatement, warnings);
            }
        }
    }

    /*
     * Get the transaction isolation level for this Connection.
     * Always reports read committed.
     */
    protected int getTransactionIsolation()
            throws SQLException {
        return Connection.TRANSACTION_READ_COMMITTED;
    }

    /*
     * Set the transaction isolation level for this Connection
     */
    protected void setTransactionIsolation(int level)
            throws SQLException {

        String sql = new String("set transaction isolation level ");
        switch (level) {
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                sql += "read uncommitted";
                break;
            case Connection.TRANSACTION_READ_COMMITTED:
                sql += "read committed";
                break;
            case Connection.TRANSACTION_REPEATABLE_READ:
                sql += "repeatable read";
                break;
            case Connection.TRANSACTION_SERIALIZABLE:
                sql += "serializable";
                break;
        }
        executeSQL(sql);
    }

    /*
     * Determine if this DBMS supports the <b>ROWID</b> data type. If so, return
     * true, else return false.
     */

    protected boolean supportsRowId() {
        return true;
    }

    /*
     * Enable LOB handling for long variable-length types.
     */
    protected boolean enableXlobOnLongVarX() {
        return true;
    }

    /*
     * Return an array containing the names of all of the database's
     * aggregate functions.
     */
    protected String[] getAggregateFunctions() {
        String[] aggregateArray = {
                "avg", "count", "max", "min", "sum"};

        return aggregateArray;
    }

    /*
    * Submits a SQL statement.
    * <b>note:</b> this is not part of the JDBC specification.
    */
    SybaseTDSRequest executeSQL(String sql) throws SQLException {
        return executeSQL(sql, warnings);
    }

    SybaseTDSRequest executeSQL(String sql, BaseWarnings warnings) throws SQLException {
        SybaseTDSExecuteRequest req = new SybaseTDSExecuteRequest(comm, reader, writer, sql);
        req.submitRequest();

        req.processReply((short) 2, warnings);
        return req;
    }

    /*
    * Submits a SQL statement on the given communication channel.
    * <b>note:</b> this is not part of the JDBC specification.
    */

    SybaseTDSRequest executeSQL(SybaseTDSCommunication _comm, UtilByteOrderedDataReader _reader, UtilByteOrderedDataWriter _writer, String sql, BaseWarnings warnings) throws SQLException {
        SybaseTDSExecuteRequest req = new SybaseTDSExecuteRequest(_comm, _reader, _writer, sql);
        req.submitRequest();

        req.processReply((short) 2, warnings);
        return req;
    }


    /*
    * Set the client application name in the server.
    * Client application name is used for tracking connections to the server and for error logging.
    * This value will be truncated to a length of 30 if it exceeds the limit.
    */

    protected String setClientApplicationName(String applicationName)
            throws SQLException {
        if (applicationName.length() > 30) {
            applicationName = applicationName.substring(0, 30);
        }
        if (this.getServerVersion() >= 12.0f) {
            this.executeSQL("set clientapplname '" + applicationName.replace("'", "''") + "'", warnings);
        }

        return applicationName;
    }

    /*
     * Set the client host name in the server.
     * Client host name is used for tracking connections to the server and for error logging.
     * This value will be truncated to a length of 30 if it exceeds the limit.
     */

    protected String setClientHostName(String hostName)
            throws SQLException {
        if (hostName.length() > 30) {
            hostName = hostName.substring(0, 30);
        }
        if (this.getServerVersion() >= 12.0f) {
            this.executeSQL("set clienthostname '" + hostName.replace("'", "''") + "'", warnings);
        }

        return hostName;
    }

    /*
     * Set the user name in the server.
     * User name is used for tracking connections to the server and for error logging.
     * This value will be truncated to a length of 30 if it exceeds the limit.
     */

    protected String setClientUser(String userName)
            throws SQLException {
        if (userName.length() > 30) {
            userName = userName.substring(0, 30);
        }
        if (this.getServerVersion() >= 12.0f) {
            this.executeSQL("set clientname '" + userName.replace("'", "''") + "'", warnings);
        }

        return userName;
    }

    public boolean requiresUserId() {
        return false;
    }


    /*
    * Creates new set of connection between the client and server
    * TDS sends request on this connect
    */
    public SybaseTDSCommunication setupTDSCommunication() throws SQLException {
        Socket sock = null;
        Socket resultSocket = null;
        boolean useSsl = false;

        String encryption = connectProps.get("encryptionMethod").toUpperCase();
        try {
            if (encryption != null && encryption.equals("SSL")) {
                useSsl = true;
                String validateCertificateValue = connectProps.get("validateServerCertificate");
                boolean validateCertificate = !"false".equalsIgnoreCase(validateCertificateValue);
                String[] protocols = {"TLSv1.3", "TLSv1.2"};
                try {
                    resultSocket = UtilSocketCreator.getSSLSocket(host, Integer.parseInt(port), sock, validateCertificate, protocols, connectProps.getProperties());
                } catch (UtilException ue) {
                    throw exceptions.getException(exceptions.getException(ue), 0, SybaseLocalMessages.SSL_REQUIRED_BUT_NOT_ENABLED, "08001");
                }
            } else if (encryption != null &&
                    encryption.length() > 0 &&
                    !encryption.equalsIgnoreCase("noEncryption")) {
                throw exceptions.getException(SybaseLocalMessages.INVALID_ENCRYPTION_METHOD, "08001");
            } else {
                resultSocket = UtilSocketCreator.getSocket(host, Integer.parseInt(port), connectProps.getProperties());
            }

        } catch (Exception e) {
            String[] args = new String[1];
            args[0] = e.getMessage();
            throw exceptions.getException(6001, args, "08001");
        }

        return new SybaseTDSCommunication(resultSocket, connectProps.socketSnoopingEnabled(), exceptions, this, useSsl);
    }

    public void setupDbmdCommunication()
            throws SQLException {
        dbmdComm = setupTDSCommunication();
        //get writers
        dbmdWriter = dbmdComm.getWriter();

        //get reader
        dbmdReader = dbmdComm.createReader();

        //Execute the login request
        SybaseTDSLoginRequest loginReq = new SybaseTDSLoginRequest(dbmdComm, dbmdReader, dbmdWriter, user, password, authenticationMethod, servicePrincipalName, exceptions);
        loginReq.submitRequest();

        //process resulting transits.
        loginReq.processReply(warnings);

//      -----Setup the transliterators----
        // Determine the character sets that we need to use
        try {
            dbmdComm.transliteratorForDefaultCharset = UtilTransliterator.GetNewTransliterator(serverDefaultCharSet);
        } catch (UtilException ue) {
            throw dbmdComm.exceptions.getException(ue, "08001");
        }

        if (codePageOverride != null && codePageOverride.length() != 0) {
            try {
                dbmdComm.transliteratorForCharData = UtilTransliterator.GetNewTransliterator(codePageOverride);
            } catch (UtilException ue) {
                throw dbmdComm.exceptions.getException(ue, "08001");
            }
        } else {
            dbmdComm.transliteratorForCharData = dbmdComm.transliteratorForDefaultCharset;
        }
        dbmdReader.setTransliterator(dbmdComm.transliteratorForDefaultCharset);
        dbmdWriter.setTransliterator(dbmdComm.transliteratorForDefaultCharset);
        dbmdComm.ucs2Transliterator = new UtilTransliteratorForUCS2();
    }
}
