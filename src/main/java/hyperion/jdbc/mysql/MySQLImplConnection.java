package hyperion.jdbc.mysql;

import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilSocketCreator;
import hyperion.informixutil.UtilTransliterator;
import hyperion.jdbc.informixbase.BaseClassUtility;
import hyperion.jdbc.informixbase.BaseColumns;
import hyperion.jdbc.informixbase.BaseConnection;
import hyperion.jdbc.informixbase.BaseDriverPropertyInfos;
import hyperion.jdbc.informixbase.BaseEscapeTranslator;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.informixbase.BaseImplConnection;
import hyperion.jdbc.informixbase.BaseImplDatabaseMetaData;
import hyperion.jdbc.informixbase.BaseImplResultSet;
import hyperion.jdbc.informixbase.BaseImplStatement;
import hyperion.jdbc.informixbase.BaseLocalMessages;
import hyperion.jdbc.informixbase.BaseResultSetMetaData;
import hyperion.jdbc.mysql.sio.ProtocolConstants;
import hyperion.jdbc.mysql.sio.ServerChannel;
import hyperion.jdbc.mysql.sio.ServerChannelLongDataContext;
import hyperion.jdbc.mysql.sio.ServerChannelOwner;
import hyperion.jdbc.mysql.sio.ServerExceptionFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;

/**
 * Driver side of a connection to a MySQL server over the client/server protocol (protocol 10
 * handshake, 4.1 authentication).
 * <p>
 * One socket carries the requests of all statements of the connection, one at a time. A
 * statement locks the connection's ServerChannel for a request and reads its reply through it.
 * When another statement needs the socket while a reply is still unread, the statement that owns
 * the channel is asked to release it: it saves the rest of its reply in its channel's buffers and
 * keeps that channel, and the requester gets a fresh channel on the same socket.
 */
public class MySQLImplConnection
    extends BaseImplConnection
    implements ServerExceptionFactory, ServerChannelOwner
{
    // Capability flag not in ProtocolConstants: the authentication plugin is named.
    private static final int CLIENT_PLUGIN_AUTH = 0x00080000;

    /**
     * The only plugin named in the login; a request to switch to another one is answered in login.
     */
    private static final String NATIVE_PASSWORD_PLUGIN = "mysql_native_password";
    private static final String SHA2_PASSWORD_PLUGIN = "caching_sha2_password";

    // Collation numbers sent at login: utf8mb4_general_ci, and utf8_general_ci for older servers.
    private static final int COLLATION_UTF8MB4 = 45;
    private static final int COLLATION_UTF8 = 33;
    /**
     * Collation number of binary data; getTransliterator answers it with the binary
     * transliterator.
     */
    private static final int COLLATION_BINARY = 63;

    private static final int PRIMARY_BUFFER_SIZE = 32768;

    // ------------------------------------------------------------------------------------------
    // State read by the statement, result set and metadata code.

    /** Capability flags of the session (what the client asked for and the server offers). */
    public long clientParameters;

    /** Second connection on which KILL QUERY is sent; opened by setUpCancelRequest. */
    public Connection cancelConnection;

    /** Encodes SQL text and decodes names and character data of the session. */
    public UtilTransliterator connectionLevelTransliterator;

    /** The current database (catalog) of the session, or null. */
    public String databaseName;

    /** Statements are prepared on the server when true. */
    public boolean doPrepare = true;

    /** Buffers reused to send long character parameters. */
    public ServerChannelLongDataContext longDataContext;

    /** True when the server's sql_mode holds NO_BACKSLASH_ESCAPES. */
    public boolean noBackslashEscapes;

    /** Counter that names the user variables of OUT parameters. */
    public int outParamCount;

    /**
     * How OUT parameters of a call are fetched: 1 a SELECT of their user variables sent with the
     * CALL in one request, 2 that SELECT as a separate statement after the results.
     */
    public int outputParameterStrategy = 1;

    /** Rows are kept so that their columns can be read in any order (InOrderColumnAccess=false). */
    public boolean saveCurrentRowForOutOfOrderAccess = true;

    /** The server's max_allowed_packet. */
    public int serverVarMaxAllowedPacket = ProtocolConstants.MAX_PACKET_DATA_SIZE;

    /** The server's id of this connection's thread (what KILL names). */
    public long threadID;

    /** Binary string columns are described as character columns. */
    public boolean treatBinaryAsChar;

    /** Version flags of the server. */
    public boolean version4Dot0;
    public boolean version4Dot1;
    public boolean version5orLater;

    /** The server's version string (for MariaDB without the "5.5.5-" prefix) and its numbers. */
    public String serverVersion = "";
    public int serverMajorVersion;
    public int serverMinorVersion;
    public int serverSubVersion;

    // ------------------------------------------------------------------------------------------
    // Private state.

    private Socket socket;
    private InputStream socketInput;
    private OutputStream socketOutput;

    /** The channel whose reply comes from the socket; free when wireOwner is null. */
    private ServerChannel wireChannel;
    private ServerChannelOwner wireOwner;

    /** Channels whose owners saved the rest of their reply in them, by owner. */
    private final IdentityHashMap<ServerChannelOwner, ServerChannel> savedChannels =
        new IdentityHashMap<ServerChannelOwner, ServerChannel>();

    private MySQLImplStatement cancelPendingStatement;
    private final HashMap<Integer, UtilTransliterator> transliterators =
        new HashMap<Integer, UtilTransliterator>();
    private UtilTransliterator overrideTransliterator;
    private UtilTransliterator binaryTransliterator;
    private int auxillaryBufferBytes;
    private String isolationVariable = "@@tx_isolation";
    private MySQLImplDatabaseMetaData databaseMetaData;

    public MySQLImplConnection()
    {
    }

    // ------------------------------------------------------------------------------------------
    // Properties.

    protected void getImplPropertyInfo(BaseDriverPropertyInfos propertyInfos)
    {
        propertyInfos.put("serverName", "Database Server Host Name", "", null, false);
        propertyInfos.put("portNumber", "Database Server Port Number", "3306", null, false);
        propertyInfos.put("user", "Login ID", "", null, false);
        propertyInfos.put("password", "Login Password", "", null, false);
        propertyInfos.put("databaseName", "Database Name", "", null, false);
        propertyInfos.put("codePageOverride",
            "Character set used to encode SQL text and decode character data instead of UTF-8",
            "", null, false);
        propertyInfos.put("inOrderColumnAccess",
            "Columns of a row are read in order only (the row is not kept for reading again)",
            "false", new String[] {"true", "false"}, false);
        propertyInfos.put("interactiveClient",
            "The server applies interactive_timeout rather than wait_timeout to the connection",
            "false", new String[] {"true", "false"}, false);
        propertyInfos.put("lobCommandSize",
            "Largest number of bytes of a long parameter sent in one request",
            "52428800", null, false);
        propertyInfos.put("treatBinaryAsChar",
            "Binary string columns are described as character columns", "false",
            new String[] {"true", "false"}, false);
    }

    // ------------------------------------------------------------------------------------------
    // Opening and closing.

    public void open() throws SQLException
    {
        String host = connectProps.get("serverName");
        if (host == null || host.length() == 0) {
            host = "localhost";
        }
        String portText = connectProps.get("portNumber");
        int port = 3306;
        if (portText != null && portText.trim().length() > 0) {
            try {
                port = Integer.parseInt(portText.trim());
            } catch (NumberFormatException e) {
                throw exceptions.getException(BaseLocalMessages.INVALID_PROPERTY_VALUE,
                    new String[] {"portNumber", portText}, "08001");
            }
        }
        String user = connectProps.get("user");
        String password = connectProps.get("password");
        String database = connectProps.get("databaseName");
        if (database != null && database.length() == 0) {
            database = null;
        }
        // inOrderColumnAccess=true turns row saving off.
        saveCurrentRowForOutOfOrderAccess = !connectProps.getAsBoolean("inOrderColumnAccess");
        treatBinaryAsChar = connectProps.getAsBoolean("treatBinaryAsChar");
        // Identifiers are quoted with backquotes, as quoteIdentifier does.
        quotingChar = '`';

        int cacheKBytes = connection.getLongDataCacheSize();
        // Negative sizes and sizes whose bytes would overflow an int mean Integer.MAX_VALUE; e.g.
        // 1024 KB give 1048576 bytes.
        auxillaryBufferBytes = (cacheKBytes < 0 || cacheKBytes > Integer.MAX_VALUE / 1024)
            ? Integer.MAX_VALUE : cacheKBytes * 1024;

        try {
            // The transliterators exist before the socket opens, since login writes the user name
            // with connectionLevelTransliterator.
            binaryTransliterator = UtilTransliterator.GetNewTransliterator("binary");
            connectionLevelTransliterator = UtilTransliterator.GetNewTransliterator("UTF-8");
            String codePageOverride = connectProps.get("codePageOverride");
            if (codePageOverride != null && codePageOverride.trim().length() > 0) {
                overrideTransliterator = UtilTransliterator.GetNewTransliterator(codePageOverride);
                connectionLevelTransliterator = overrideTransliterator;
            }
        } catch (UtilException e) {
            throw exceptions.getException(e, "08001");
        }

        try {
            socket = UtilSocketCreator.getSocket(host, port, connectProps.getProperties());
            socketInput = socket.getInputStream();
            socketOutput = socket.getOutputStream();
        } catch (Exception e) {
            // Whatever part of the socket was made is closed before the error is raised.
            closeSocket();
            throw exceptions.getException(BaseLocalMessages.CONNECT_FAILED,
                new String[] {host + ":" + port + ": " + e.getMessage()}, "08001");
        }

        try {
            // Login comes first, since every later query needs an authenticated session;
            // databaseName is set only once the login succeeded.
            int status = login(user, password, database);
            databaseName = database;
            readServerVariables();
            // Only the status of the login answer is checked: autocommit is switched on when the
            // server reports it off.
            if ((status & ProtocolConstants.SERVER_STATUS_AUTOCOMMIT) == 0) {
                executeCommand("SET autocommit=1");
            }
        } catch (Exception e) {
            // Any failure after the socket opened closes it, so a failed open leaves no socket
            // behind; SQLExceptions pass unchanged.
            closeSocket();
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw exceptions.getException(e, "08001");
        }
    }

    /**
     * Reads the server's greeting, sends the login and reads its answer (answering a request to
     * switch to another authentication method). Returns the server status of the answer.
     */
    private int login(String user, String password, String database) throws Exception
    {
        // The connection owns the channel for the whole login.
        ServerChannel channel = lockServerChannel(this);
        try {
            // Greeting (protocol 10).
            channel.checkForErrorInNextPacket = true;
            channel.readInt8();                              // protocol version
            String versionString = channel.readString(null, -1);
            // The thread id is an unsigned 32-bit value; the mask keeps it positive in a long.
            threadID = channel.readInt32() & 0xFFFFFFFFL;
            byte[] seed1 = new byte[8];
            channel.readBytes(seed1, 8);
            channel.readInt8();                              // filler
            long serverCapabilities = channel.readInt16();
            channel.readInt8();                              // server character set
            channel.readInt16();                             // server status
            // The capability flags come in two 16-bit halves, the upper half after the character
            // set and status.
            serverCapabilities |= ((long) channel.readInt16()) << 16;
            int authDataLength = channel.readInt8();
            channel.discardBytes(10);                        // reserved
            byte[] seed2 = new byte[0];
            if ((serverCapabilities & ProtocolConstants.CLIENT_SECURE_CONNECTION) != 0) {
                // The rest of the seed is max(13, length - 8) bytes including its terminating
                // zero, e.g. an auth data length of 21 gives 12 bytes here and a 20-byte seed in
                // all.
                seed2 = new byte[Math.max(13, authDataLength - 8) - 1];
                channel.readBytes(seed2, seed2.length);
                channel.readInt8();                          // terminating zero
            }
            // The server's default plugin is read only to skip it; the client always names the
            // native plugin.
            if ((serverCapabilities & CLIENT_PLUGIN_AUTH) != 0) {
                channel.readString(null, -1);                // server's default plugin
            }
            channel.discardRemainderOfPacket();

            setServerVersion(versionString);
            byte[] seed = new byte[seed1.length + seed2.length];
            System.arraycopy(seed1, 0, seed, 0, seed1.length);
            System.arraycopy(seed2, 0, seed, seed1.length, seed2.length);

            long wanted = ProtocolConstants.CLIENT_LONG_PASSWORD
                | ProtocolConstants.CLIENT_FOUND_ROWS
                | ProtocolConstants.CLIENT_LONG_FLAG
                | ProtocolConstants.CLIENT_PROTOCOL_41
                | ProtocolConstants.CLIENT_TRANSACTIONS
                | ProtocolConstants.CLIENT_SECURE_CONNECTION
                | ProtocolConstants.CLIENT_MULTI_QUERIES
                | ProtocolConstants.CLIENT_MULTI_RESULTS
                | CLIENT_PLUGIN_AUTH;
            if (database != null) {
                wanted |= ProtocolConstants.CLIENT_CONNECT_WITH_DB;
            }
            if (connectProps.getAsBoolean("interactiveClient")) {
                wanted |= ProtocolConstants.CLIENT_INTERACTIVE;
            }
            // Only capabilities the server offers are asked for; clientParameters holds the ones
            // in effect for the session.
            clientParameters = wanted & serverCapabilities;

            int collation = COLLATION_UTF8;
            // Servers from 5.5.3 on get utf8mb4, older ones utf8; e.g. "5.5.2" keeps
            // COLLATION_UTF8.
            if (serverMajorVersion > 5 || (serverMajorVersion == 5
                && (serverMinorVersion > 5 || (serverMinorVersion == 5 && serverSubVersion >= 3)))) {
                collation = COLLATION_UTF8MB4;
            }

            // HandshakeResponse41.
            channel.resetForNewRequest(1);
            // The greeting was packet 0, so this response is packet 1.
            channel.writeInt32(clientParameters);
            channel.writeInt32(ProtocolConstants.MAX_PACKET_DATA_SIZE + 1);
            channel.writeByte((byte) collation);
            // 23 reserved bytes, all zero.
            for (int i = 0; i < 23; i++) {
                channel.writeByte((byte) 0);
            }
            channel.writeString(user == null ? "" : user, connectionLevelTransliterator, false, true);
            byte[] authResponse = scramble(password, seed);
            // The scramble goes with a one-byte length; an empty password sends length 0 and no
            // bytes.
            channel.writeByte((byte) authResponse.length);
            channel.writeBytes(authResponse, 0, authResponse.length, false);
            if ((clientParameters & ProtocolConstants.CLIENT_CONNECT_WITH_DB) != 0) {
                channel.writeString(database, connectionLevelTransliterator, false, true);
            }
            if ((clientParameters & CLIENT_PLUGIN_AUTH) != 0) {
                channel.writeString(NATIVE_PASSWORD_PLUGIN, connectionLevelTransliterator, false, true);
            }
            channel.flushWrites();

            // Answer: OK, an error (thrown by the channel), or a request to switch the method.
            int sequence = 3;
            // The server's answer is packet 2, so the first reply to a method switch is packet 3,
            // and each later round trip adds 2.
            while (true) {
                channel.checkForErrorInNextPacket = true;
                int indicator = channel.readInt8();
                if (indicator == 0) {
                    channel.readEncodedLength_Type1();           // affected rows
                    channel.readEncodedLength_Type1();           // insert id
                    int status = channel.readInt16();
                    channel.discardRemainderOfPacket();
                    return status;
                }
                // A switch request (0xFE) is accepted only when plugin authentication was agreed.
                if (indicator != 0xFE || (clientParameters & CLIENT_PLUGIN_AUTH) == 0) {
                    throw exceptions.getException(BaseLocalMessages.CONNECT_FAILED,
                        new String[] {"unexpected answer to the login"}, "08001");
                }
                String plugin = channel.readString(null, -1);
                String data = channel.readString(null, -1);
                channel.discardRemainderOfPacket();
                byte[] response;
                if (NATIVE_PASSWORD_PLUGIN.equals(plugin)) {
                    // The new seed is turned back into bytes one char per byte before the
                    // scramble.
                    response = scramble(password, data.getBytes(StandardCharsets.ISO_8859_1));
                } else if (SHA2_PASSWORD_PLUGIN.equals(plugin)
                    && (password == null || password.length() == 0)) {
                    // caching_sha2_password is answered only for an empty password, and then with
                    // an empty response.
                    response = new byte[0];
                } else {
                    throw exceptions.getException(BaseLocalMessages.CONNECT_FAILED,
                        new String[] {"the authentication method " + plugin + " is not supported"},
                        "08001");
                }
                channel.resetForNewRequest(sequence);
                channel.writeBytes(response, 0, response.length, false);
                // An empty packet is just its header: a 3-byte length of 0 and the sequence
                // number.
                if (response.length == 0) {
                    // An empty packet: flushWrites sends nothing without data, so send it here.
                    socketOutput.write(new byte[] {0, 0, 0, (byte) sequence});
                    socketOutput.flush();
                } else {
                    channel.flushWrites();
                }
                sequence += 2;
            }
        } finally {
            // The channel is given back on success and failure alike.
            unlockServerChannel(channel, this);
        }
    }

    /**
     * The 4.1 password scramble: SHA1(password) XOR SHA1(seed + SHA1(SHA1(password))); no bytes
     * for an empty password.
     */
    static byte[] scramble(String password, byte[] seed) throws Exception
    {
        if (password == null || password.length() == 0) {
            return new byte[0];
        }
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // The password bytes are taken as UTF-8; each SHA-1 digest is 20 bytes, so result and
        // stage1 have the same length.
        byte[] stage1 = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
        byte[] stage2 = sha1.digest(stage1);
        sha1.update(seed);
        sha1.update(stage2);
        byte[] result = sha1.digest();
        for (int i = 0; i < result.length; i++) {
            result[i] ^= stage1[i];
        }
        return result;
    }

    /**
     * Sets the version fields and flags from the server's version string, e.g. "8.0.36",
     * "10.11.6-MariaDB" or "5.5.5-10.11.6-MariaDB-log".
     */
    private void setServerVersion(String versionString)
    {
        String v = versionString;
        // MariaDB reports "5.5.5-" before its real version; it is dropped only when the string
        // names MariaDB.
        if (v.startsWith("5.5.5-") && v.indexOf("MariaDB") != -1) {
            v = v.substring(6);
        }
        serverVersion = v;
        int[] numbers = new int[3];
        int n = 0;
        int i = 0;
        // Reads up to three dot-separated numbers and stops at the first char that is neither
        // digit nor dot: "8.0.36" gives 8, 0, 36, "5.7.44-log" gives 5, 7, 44, "9" gives 9, 0, 0.
        while (n < 3 && i < v.length()) {
            int start = i;
            while (i < v.length() && Character.isDigit(v.charAt(i))) {
                i++;
            }
            if (i > start) {
                numbers[n] = Integer.parseInt(v.substring(start, i));
            }
            n++;
            if (i >= v.length() || v.charAt(i) != '.') {
                break;
            }
            i++;
        }
        serverMajorVersion = numbers[0];
        serverMinorVersion = numbers[1];
        serverSubVersion = numbers[2];
        version4Dot0 = serverMajorVersion == 4 && serverMinorVersion == 0;
        version4Dot1 = serverMajorVersion == 4 && serverMinorVersion >= 1;
        version5orLater = serverMajorVersion >= 5;
    }

    /**
     * Reads the server variables that the statement code needs.
     */
    private void readServerVariables() throws SQLException
    {
        String[] row = queryRow("SELECT @@max_allowed_packet, @@sql_mode");
        if (row != null) {
            try {
                // Clamped to an int; a value that does not parse leaves the protocol's limit.
                serverVarMaxAllowedPacket = (int) Math.min(Long.parseLong(row[0].trim()),
                    Integer.MAX_VALUE);
            } catch (Exception e) {
                // the protocol's limit stays
            }
            noBackslashEscapes = row[1] != null
                && row[1].toUpperCase().indexOf("NO_BACKSLASH_ESCAPES") != -1;
        }
        synchronized (this) {
            // The channel was made during login with the default limit, so it is told the server's
            // value.
            if (wireChannel != null) {
                wireChannel.resetMaxAllowedPacket(serverVarMaxAllowedPacket);
            }
        }
    }

    public void close() throws SQLException
    {
        // The cancel connection is closed first; its failure does not stop closing this one.
        if (cancelConnection != null) {
            try {
                cancelConnection.close();
            } catch (SQLException e) {
                // the connection goes away anyway
            }
            cancelConnection = null;
        }
        // COM_QUIT goes out as a complete packet: 3-byte length 1, sequence 0, then the command
        // byte.
        if (socketOutput != null) {
            try {
                // COM_QUIT, written directly: a reply still unread does not matter any more.
                socketOutput.write(new byte[] {1, 0, 0, 0, ProtocolConstants.COMMAND_QUIT});
                socketOutput.flush();
            } catch (Exception e) {
                // the server may be gone already
            }
        }
        closeSocket();
    }

    /**
     * Afterwards lockServerChannel fails with CONNECTION_CLOSED, because socket is null.
     */
    private synchronized void closeSocket()
    {
        if (wireChannel != null) {
            wireChannel.close();
            wireChannel = null;
        }
        wireOwner = null;
        // Saved channels read the same socket, so they are closed with it.
        for (Iterator<ServerChannel> it = savedChannels.values().iterator(); it.hasNext();) {
            it.next().close();
        }
        savedChannels.clear();
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // nothing more to do
            }
        }
        socket = null;
        socketInput = null;
        socketOutput = null;
    }

    // ------------------------------------------------------------------------------------------
    // The server channel.

    /**
     * Gives owner the channel on which it sends a request and reads the reply. When another
     * owner still has a reply on the socket, it is asked to save or discard it first.
     */
    public synchronized ServerChannel lockServerChannel(ServerChannelOwner owner)
        throws SQLException
    {
        if (socket == null) {
            throw exceptions.getException(BaseLocalMessages.CONNECTION_CLOSED, "08003");
        }
        // An owner that already has the wire gets the same channel back.
        if (wireOwner == owner && wireChannel != null) {
            return wireChannel;
        }
        // An owner starting a new request drops whatever reply it had saved earlier.
        ServerChannel previousChannel = savedChannels.remove(owner);
        if (previousChannel != null) {
            previousChannel.close();
        }
        if (wireOwner != null) {
            ServerChannelOwner previousOwner = wireOwner;
            try {
                // The current owner either keeps its reply in the channel, staying wireOwner, or
                // gives the channel up through unlockServerChannel, which clears wireOwner and
                // leaves the channel for reuse.
                previousOwner.releaseChannel(owner, ServerChannelOwner.RELEASE_BUFFER);
            } catch (Exception e) {
                throw createSQLException(e);
            }
            if (wireOwner == previousOwner) {
                // The previous owner kept the channel with the rest of its reply saved in it.
                savedChannels.put(previousOwner, wireChannel);
                wireChannel = null;
                wireOwner = null;
            }
        }
        // A new channel is made only when the old one went to savedChannels or none exists; all
        // channels read and write the same socket streams.
        if (wireChannel == null) {
            try {
                wireChannel = new ServerChannel(socketInput, socketOutput, PRIMARY_BUFFER_SIZE,
                    auxillaryBufferBytes, serverVarMaxAllowedPacket, this);
            } catch (Exception e) {
                throw createSQLException(e);
            }
        }
        wireOwner = owner;
        return wireChannel;
    }

    /**
     * Gives back a channel that lockServerChannel gave to owner.
     */
    public synchronized void unlockServerChannel(ServerChannel channel, ServerChannelOwner owner)
    {
        if (channel == null) {
            return;
        }
        // Unlocking the wire channel frees it but keeps it for the next owner; a channel not on
        // the wire is a saved one and is closed.
        if (channel == wireChannel) {
            if (wireOwner == owner) {
                wireOwner = null;
            }
            return;
        }
        if (savedChannels.get(owner) == channel) {
            savedChannels.remove(owner);
        }
        channel.close();
    }

    /**
     * The connection uses the channel only inside one method; nothing is left to save.
     */
    public synchronized boolean releaseChannel(ServerChannelOwner serverChannelOwner,
        int releaseType)
    {
        if (wireOwner == this) {
            wireOwner = null;
        }
        return true;
    }

    /**
     * Sends one SQL statement and returns the first row of its first result set (null values
     * as null), or null when it has none.
     */
    synchronized String[] queryRow(String sql) throws SQLException
    {
        // The method stays synchronized for the whole request and reply, so no other owner can
        // take the socket in between.
        ServerChannel channel = lockServerChannel(this);
        try {
            // A command starts a new exchange at sequence 0.
            channel.resetForNewRequest(0);
            channel.writeByte(ProtocolConstants.COMMAND_EXECUTE);
            channel.writeString(sql, connectionLevelTransliterator, false, false);
            channel.flushWrites();
            return readReply(channel);
        } catch (Exception e) {
            throw createSQLException(e);
        } finally {
            unlockServerChannel(channel, this);
        }
    }

    /**
     * Sends one SQL statement that returns no rows.
     */
    void executeCommand(String sql) throws SQLException
    {
        queryRow(sql);
    }

    /**
     * Reads all results of a reply; returns the first row of the first result set.
     */
    private String[] readReply(ServerChannel channel) throws Exception
    {
        String[] firstRow = null;
        boolean more;
        // With CLIENT_MULTI_RESULTS a reply may hold several results; the loop reads until the
        // server says no more follow.
        do {
            channel.checkForErrorInNextPacket = true;
            // 0 columns means an OK packet; otherwise this is the column count of a result set.
            long columns = channel.readEncodedLength_Type1();
            if (columns == 0) {
                channel.readEncodedLength_Type1();               // affected rows
                channel.readEncodedLength_Type1();               // insert id
                more = channel.moreResultsToBeRead();
                channel.discardRemainderOfPacket();
            } else {
                channel.discardRemainderOfPacket();
                // Column definitions are skipped; values are read as text.
                channel.discardUntilEndOfDataPacket(true);       // column definitions
                // All rows are read though only the first is returned, so nothing of this reply is
                // left on the socket for the next request.
                while (!channel.readEndOfData(false)) {
                    String[] row = new String[(int) columns];
                    for (int i = 0; i < row.length; i++) {
                        long length = channel.readEncodedLength_Type1();
                        // A negative length marks an SQL NULL.
                        row[i] = length < 0 ? null
                            : channel.readString(connectionLevelTransliterator, length);
                    }
                    channel.discardRemainderOfPacket();
                    if (firstRow == null) {
                        firstRow = row;
                    }
                }
                more = channel.moreResultsToBeRead();
                channel.discardRemainderOfPacket();
            }
        } while (more);
        return firstRow;
    }

    // ------------------------------------------------------------------------------------------
    // Errors.

    /**
     * The SQLException of an error packet of the server.
     */
    public SQLException getServerException(String message, int errno, String sqlState)
    {
        // Without an SQLSTATE from the server, the general HY000 is used.
        return exceptions.getException(BaseLocalMessages.GENERAL_ERROR, new String[] {message},
            sqlState == null ? "HY000" : sqlState, errno);
    }

    /**
     * The SQLException for an exception of the channel: SQLExceptions pass unchanged.
     */
    public SQLException createSQLException(Exception e)
    {
        return exceptions.getException(e);
    }

    // ------------------------------------------------------------------------------------------
    // Character sets.

    /**
     * The transliterator of a collation number of a column: binary data as bytes, otherwise the
     * character set of the session (in which the server sends character data).
     */
    public synchronized UtilTransliterator getTransliterator(int charsetNumber)
    {
        // Binary columns always get bytes, even with codePageOverride set.
        if (charsetNumber == COLLATION_BINARY) {
            return binaryTransliterator;
        }
        // codePageOverride applies to every other collation.
        if (overrideTransliterator != null) {
            return overrideTransliterator;
        }
        Integer key = Integer.valueOf(charsetNumber);
        UtilTransliterator transliterator = transliterators.get(key);
        if (transliterator == null) {
            // The result is cached per collation number, including the fallback to the session's
            // transliterator for unknown numbers or character sets that cannot be loaded.
            String name = charsetName(charsetNumber);
            if (name != null) {
                try {
                    transliterator = UtilTransliterator.GetNewTransliterator(name);
                } catch (UtilException e) {
                    transliterator = null;
                }
            }
            if (transliterator == null) {
                transliterator = connectionLevelTransliterator;
            }
            transliterators.put(key, transliterator);
        }
        return transliterator;
    }

    /**
     * The character set of the common collation numbers; null for the others.
     */
    private static String charsetName(int n)
    {
        switch (n) {
            case 33: case 83: case 76: case 213: case 223: case 253:
                return "UTF-8";
            case 45: case 46: case 255:
                return "UTF-8";
            case 5: case 8: case 15: case 31: case 47: case 48: case 49: case 94:
                return "latin1";
            case 11: case 65:
                return "ascii";
            case 9: case 21: case 27: case 77:
                return "latin2";
            case 1: case 84:
                return "big5";
            case 13: case 88:
                return "sjis";
            case 95: case 96:
                return "cp932";
            case 12: case 91:
                return "ujis";
            case 28: case 87:
                return "gbk";
            case 24: case 86:
                return "gb2312";
            case 19: case 85:
                return "euckr";
            case 7: case 74:
                return "koi8r";
            case 14: case 23: case 50: case 51: case 52:
                return "cp1251";
            case 26: case 34: case 44: case 66: case 99:
                return "cp1250";
            case 4: case 80:
                return "cp850";
            case 25: case 70:
                return "greek";
            case 16: case 71:
                return "hebrew";
            case 30: case 78:
                return "latin5";
            default:
                if (n >= 192 && n <= 247) {
                    return "UTF-8";
                }
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Cancel.

    public synchronized MySQLImplStatement getCancelPendingStatement()
    {
        return cancelPendingStatement;
    }

    /**
     * Records the statement whose cancel has not been answered yet. Only a statement that is
     * waiting for its reply on the socket is recorded: the answer to a cancel of a statement
     * with nothing running never comes, and waiting for it would block.
     */
    public synchronized void setCancelPendingStatement(MySQLImplStatement statement)
    {
        // A null statement is always recorded, which clears the pending cancel.
        if (statement != null && (wireOwner != statement || !statement.moreResultsToBeRead)) {
            return;
        }
        cancelPendingStatement = statement;
    }

    /**
     * Opens the second connection on which statements are cancelled (KILL QUERY), once.
     */
    public synchronized void setUpCancelRequest() throws SQLException
    {
        // A closed cancel connection is opened again with a copy of this connection's properties.
        if (cancelConnection == null || cancelConnection.isClosed()) {
            BaseConnection cancel = BaseClassUtility.getConnection(connection.driverName);
            cancel.open(connectProps.copy());
            cancelConnection = cancel;
        }
    }

    public boolean supportsCancel()
    {
        return true;
    }

    /**
     * Result sets are not kept for reuse: the statement makes a new one.
     */
    public BaseImplResultSet getCachedImplResultSet(int resultSetType)
    {
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // Statements, metadata, escapes.

    protected BaseImplStatement createImplStatement(int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        return new MySQLImplStatement(resultSetType, resultSetConcurrency, exceptions);
    }

    public BaseImplDatabaseMetaData createImplDatabaseMetaData() throws SQLException
    {
        // Made once and shared by all metadata requests of the connection.
        if (databaseMetaData == null) {
            databaseMetaData = new MySQLImplDatabaseMetaData(this);
        }
        return databaseMetaData;
    }

    public BaseResultSetMetaData createResultSetMetaData(BaseColumns columns,
        BaseExceptions exceptions) throws SQLException
    {
        return new MySQLResultSetMetaData(this, columns, exceptions);
    }

    public BaseEscapeTranslator createEscapeTranslator() throws SQLException
    {
        MySQLEscapeTranslator translator = new MySQLEscapeTranslator();
        translator.setImplConnection(this);
        translator.backslashEscapesInLiterals = !noBackslashEscapes;
        return translator;
    }

    /**
     * MySQL inserts a row of default values with "INSERT INTO t VALUES ()".
     */
    public int getEmptyRowInsertSyntax()
    {
        return 2;
    }

    // ------------------------------------------------------------------------------------------
    // Transactions and the catalog.

    protected void startManualTransactionMode() throws SQLException
    {
        executeCommand("SET autocommit=0");
    }

    protected void commitTransaction() throws SQLException
    {
        executeCommand("COMMIT");
    }

    protected void rollbackTransaction() throws SQLException
    {
        executeCommand("ROLLBACK");
    }

    /**
     * Setting autocommit on commits the open transaction.
     */
    protected void stopManualTransactionMode() throws SQLException
    {
        executeCommand("SET autocommit=1");
    }

    protected void setSavepoint(String name) throws SQLException
    {
        // The name is quoted, so any name, backquotes included, is sent as one identifier.
        executeCommand("SAVEPOINT " + quoteIdentifier(name));
    }

    protected void rollbackTransaction(String name) throws SQLException
    {
        executeCommand("ROLLBACK TO SAVEPOINT " + quoteIdentifier(name));
    }

    protected String getCatalog() throws SQLException
    {
        String[] row = queryRow("SELECT DATABASE()");
        // The answer also updates databaseName, so a change made by other SQL is picked up.
        databaseName = (row == null) ? null : row[0];
        return databaseName;
    }

    protected void setCatalog(String catalog) throws SQLException
    {
        executeCommand("USE " + quoteIdentifier(catalog));
        databaseName = catalog;
    }

    protected int getTransactionIsolation() throws SQLException
    {
        String[] row;
        try {
            // Only error 1193 on the old name leads to the retry; any other error, or an error on
            // the new name, is thrown, and the new name stays for the rest of the connection.
            row = queryRow("SELECT " + isolationVariable);
        } catch (SQLException e) {
            // Servers without tx_isolation (MySQL 8) name it transaction_isolation.
            if (e.getErrorCode() != 1193 || !isolationVariable.equals("@@tx_isolation")) {
                throw e;
            }
            isolationVariable = "@@transaction_isolation";
            row = queryRow("SELECT " + isolationVariable);
        }
        // A missing value or an unknown level is reported as REPEATABLE READ.
        String level = (row == null || row[0] == null) ? "" : row[0].toUpperCase();
        if (level.startsWith("READ-UNCOMMITTED")) {
            return Connection.TRANSACTION_READ_UNCOMMITTED;
        }
        if (level.startsWith("READ-COMMITTED")) {
            return Connection.TRANSACTION_READ_COMMITTED;
        }
        if (level.startsWith("SERIALIZABLE")) {
            return Connection.TRANSACTION_SERIALIZABLE;
        }
        return Connection.TRANSACTION_REPEATABLE_READ;
    }

    protected void setTransactionIsolation(int level) throws SQLException
    {
        String name;
        switch (level) {
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                name = "READ UNCOMMITTED";
                break;
            case Connection.TRANSACTION_READ_COMMITTED:
                name = "READ COMMITTED";
                break;
            case Connection.TRANSACTION_REPEATABLE_READ:
                name = "REPEATABLE READ";
                break;
            case Connection.TRANSACTION_SERIALIZABLE:
                name = "SERIALIZABLE";
                break;
            default:
                throw exceptions.getException(MySQLLocalMessages.UNSUPPORTED_TRANSACTION_ISOLATION_LEVEL);
        }
        executeCommand("SET SESSION TRANSACTION ISOLATION LEVEL " + name);
    }

    /**
     * name in backquotes, its backquotes doubled.
     */
    static String quoteIdentifier(String name)
    {
        // Example: a`b becomes `a``b`.
        StringBuffer buffer = new StringBuffer(name.length() + 2);
        buffer.append('`');
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '`') {
                buffer.append('`');
            }
            buffer.append(c);
        }
        buffer.append('`');
        return buffer.toString();
    }
}
