package hyperion.jdbc.informixbase;

import hyperion.informixutil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Builds the SQLExceptions of a driver. The message of each is the brand prefix
 * "[hyperion][&lt;Driver&gt; JDBC Driver]" and the text of a message id (BaseLocalMessages and the
 * drivers' XLocalMessages) formatted with its arguments; a message that comes from the server
 * (one given a vendor code) also carries "[&lt;Driver&gt;]" after the prefix. When no SQLState is
 * given, the id's default is used (HY000 for most).
 * <p>
 * Every getException method returns the exception; callers throw it.
 */
public class BaseExceptions
{
    /** The message texts of this driver. */
    protected BaseMessages messages;

    /** False when the texts are used without the brand prefix. */
    protected boolean addPrefix = true;

    public BaseExceptions()
    {}

    /**
     * @param driverName Root name of the driver ("MySQL", "Sybase", "Informix").
     */
    public BaseExceptions(String driverName) throws SQLException
    {
        init(driverName);
    }

    /**
     * @param messages Message texts to use.
     * @param addPrefix True to start each message with the brand prefix, false for the bare texts.
     */
    public BaseExceptions(BaseMessages messages, boolean addPrefix) throws SQLException
    {
        init(messages, addPrefix);
    }

    public void init(String driverName) throws SQLException
    {
        init(new BaseMessages(driverName), true);
    }

    public void init(BaseMessages messages, boolean addPrefix) throws SQLException
    {
        // A null set of texts falls back to BaseMessages(null), so messages is never null after
        // init.
        this.messages = (messages != null) ? messages : new BaseMessages(null);
        this.addPrefix = addPrefix;
    }

    /**
     * The message texts, for the BaseWarnings of the same connection.
     */
    public BaseMessages getMessages()
    {
        return messages;
    }

    // ------------------------------------------------------------------
    // Message ids
    // ------------------------------------------------------------------

    public SQLException getException(int id)
    {
        return build(id, null, null, 0, false);
    }

    public SQLException getException(int id, String[] args)
    {
        return build(id, args, null, 0, false);
    }

    /**
     * @param sqlState The SQLState; a text that is not one (five letters or digits) is taken as
     *        the argument of the message instead.
     */
    public SQLException getException(int id, String sqlState)
    {
        // Only five uppercase letters or digits count as an SQLState. Any other text, such as
        // "orders" or a lowercase "hy000", becomes argument {0} instead.
        if (sqlState != null && !sqlState.matches("[0-9A-Z]{5}"))
            return build(id, new String[] { sqlState }, null, 0, false);
        return build(id, null, sqlState, 0, false);
    }

    public SQLException getException(int id, String[] args, String sqlState)
    {
        return build(id, args, sqlState, 0, false);
    }

    /**
     * A message with the server's error number; the message is marked as coming from the server.
     */
    public SQLException getException(int id, String[] args, String sqlState, int vendorCode)
    {
        return build(id, args, sqlState, vendorCode, true);
    }

    // ------------------------------------------------------------------
    // Existing exceptions
    // ------------------------------------------------------------------

    /**
     * Passes an SQLException through unchanged.
     */
    public SQLException getException(SQLException e)
    {
        // A null exception yields an internal-error exception rather than null, so the caller can
        // always throw the result.
        if (e == null)
            return build(BaseLocalMessages.INTERNAL_ERROR, null, null, 0, false);
        return e;
    }

    /**
     * A new exception for id whose argument {0} is the message of e; it keeps e's SQLState and
     * vendor code, and e is chained after it.
     */
    public SQLException getException(SQLException e, int id)
    {
        if (e == null)
            return getException(id);
        // The embedded message loses its bracketed prefixes, so the new text does not repeat
        // "[hyperion][...]" inside itself.
        SQLException result = build(id, new String[] { stripPrefix(e.getMessage()) },
            e.getSQLState(), e.getErrorCode(), false);
        // Sets both the next exception and the cause, so e shows in getNextException and in the
        // stack trace.
        link(result, e);
        return result;
    }

    /**
     * Chains a new exception for id with an existing one.
     *
     * @param previous Exception so far, or null.
     * @param severity 0: the new exception comes first and previous is chained after it (its
     *        message is argument {0}); 1 or more: previous stays first and the new one is appended
     *        to its chain.
     */
    public SQLException getException(SQLException previous, int severity, int id)
    {
        return chain(previous, severity, id, null, null, 0, false);
    }

    public SQLException getException(SQLException previous, int severity, int id, String sqlState)
    {
        return chain(previous, severity, id, null, sqlState, 0, false);
    }

    public SQLException getException(SQLException previous, int severity, int id, String[] args)
    {
        return chain(previous, severity, id, args, null, 0, false);
    }

    public SQLException getException(SQLException previous, int severity, int id, String[] args,
        String sqlState)
    {
        return chain(previous, severity, id, args, sqlState, 0, false);
    }

    public SQLException getException(SQLException previous, int severity, int id, String[] args,
        String sqlState, int vendorCode)
    {
        return chain(previous, severity, id, args, sqlState, vendorCode, true);
    }

    public SQLException getException(IOException e)
    {
        // Always 08S01 (communication link failure). The IOException is kept as the cause for its
        // stack trace.
        SQLException result = build(BaseLocalMessages.COMMUNICATION_ERROR,
            new String[] { describe(e) }, "08S01", 0, false);
        result.initCause(e);
        return result;
    }

    /**
     * An exception of the util layer: its message (or reason number) as a communication failure.
     */
    public SQLException getException(UtilException e)
    {
        return getException(e, null);
    }

    public SQLException getException(UtilException e, String sqlState)
    {
        if (e == null)
            return build(BaseLocalMessages.INTERNAL_ERROR, null, sqlState, 0, false);
        String text = e.getMessage();
        // An empty message falls back to the reason number. For example, reason 5 gives "error 5".
        if (text == null || text.length() == 0)
            text = "error " + e.getReason();
        int id;
        switch (e.getReason())
        {
            case UtilException.NOT_SUPPORTED:
                id = BaseLocalMessages.UNSUPPORTED_FEATURE;
                break;
            case UtilException.UNSUPPORTED_CHARSET:
                // A charset failure is not a connection failure, so it becomes a general error
                // with HY000 unless the caller gave a state.
                id = BaseLocalMessages.GENERAL_ERROR;
                if (sqlState == null)
                    sqlState = "HY000";
                break;
            default:
                // Every other reason is reported as a communication failure, with 08S01 when no
                // state is given.
                id = BaseLocalMessages.COMMUNICATION_ERROR;
                break;
        }
        SQLException result = build(id, new String[] { text }, sqlState, 0, false);
        result.initCause(e);
        return result;
    }

    /**
     * Any exception: an SQLException passes through, others are wrapped with their message.
     */
    public SQLException getException(Exception e, String sqlState)
    {
        if (e instanceof SQLException)
            return (SQLException) e;
        if (e instanceof UtilException)
            return getException((UtilException) e, sqlState);
        // An IOException with an explicit state falls through to the general error, so that state
        // is kept. A null e also falls through and gets an empty argument and no cause.
        if (e instanceof IOException && sqlState == null)
            return getException((IOException) e);
        SQLException result = build(BaseLocalMessages.GENERAL_ERROR, new String[] { describe(e) },
            sqlState, 0, false);
        if (e != null)
            result.initCause(e);
        return result;
    }

    public SQLException getException(Exception e)
    {
        return getException(e, null);
    }

    // ------------------------------------------------------------------
    // Building
    // ------------------------------------------------------------------

    /**
     * The message text of an id with the prefix (when this generator adds one).
     */
    public String getMessage(int id, String[] args, boolean fromServer)
    {
        // With the prefix, fromServer also adds "[<Driver>]" after the brand. Without it, the bare
        // text is used and fromServer has no effect.
        return addPrefix ? messages.getMessage(id, args, fromServer) : messages.getText(id, args);
    }

    protected SQLException build(int id, String[] args, String sqlState, int vendorCode,
        boolean fromServer)
    {
        // An empty SQLState is treated like null and replaced by the id's default.
        if (sqlState == null || sqlState.length() == 0)
            sqlState = getDefaultSQLState(id);
        return createSQLException(getMessage(id, args, fromServer), sqlState, vendorCode);
    }

    /**
     * Creates the exception object; BaseExceptions40 picks the java.sql subclass by SQLState.
     */
    protected SQLException createSQLException(String message, String sqlState, int vendorCode)
    {
        return new SQLException(message, sqlState, vendorCode);
    }

    private SQLException chain(SQLException previous, int severity, int id, String[] args,
        String sqlState, int vendorCode, boolean fromServer)
    {
        if (previous == null)
            return build(id, args, sqlState, vendorCode, fromServer);
        // Zero or a negative severity puts the new exception first. Previous's message fills {0}
        // only when no args were given; given args are used as they are.
        if (severity <= 0)
        {
            if (args == null)
                args = new String[] { stripPrefix(previous.getMessage()) };
            SQLException result = build(id, args, sqlState, vendorCode, fromServer);
            link(result, previous);
            return result;
        }
        // SQLException.setNextException appends at the end of the chain, so the new exception goes
        // after every one already linked.
        previous.setNextException(build(id, args, sqlState, vendorCode, fromServer));
        return previous;
    }

    private static void link(SQLException first, SQLException next)
    {
        first.setNextException(next);
        // initCause fails when a cause is already set, for instance by a subclass's
        // createSQLException. Then only the next-exception link is kept.
        try
        {
            first.initCause(next);
        }
        catch (IllegalStateException e)
        {
            // cause already set
        }
    }

    /**
     * Removes this project's bracketed prefixes from a message that is embedded in another.
     */
    protected static String stripPrefix(String message)
    {
        if (message == null)
            return "";
        // Only messages of this project are stripped, so a server text that itself starts with "["
        // stays whole.
        if (!message.startsWith("[hyperion]"))
            return message;
        int i = 0;
        // Skips adjacent bracket groups. "[hyperion][Informix JDBC Driver][Informix]No table"
        // gives "No table". An unclosed "[" or a space between groups ends the scan.
        while (i < message.length() && message.charAt(i) == '[')
        {
            int close = message.indexOf(']', i);
            if (close < 0)
                break;
            i = close + 1;
        }
        return message.substring(i);
    }

    private static String describe(Throwable e)
    {
        if (e == null)
            return "";
        String text = e.getMessage();
        // A null or empty message falls back to the class name, e.g.
        // "java.net.SocketTimeoutException".
        return (text != null && text.length() > 0) ? text : e.getClass().getName();
    }

    /**
     * The SQLState used when a caller gives none.
     */
    protected String getDefaultSQLState(int id)
    {
        // Used only when the caller gives no SQLState. BaseExceptions40 picks the exception class
        // from these values, so changing a state here can change the type thrown.
        switch (id)
        {
            case BaseLocalMessages.CONNECTION_CLOSED:
            case BaseLocalMessages.POOLED_CONNECTION_CLOSED:
                return "08003";
            case BaseLocalMessages.STATEMENT_CLOSED:
            case BaseLocalMessages.RESULTSET_CLOSED:
                return "HY010";
            case BaseLocalMessages.UNSUPPORTED_FEATURE:
                return "0A000";
            case BaseLocalMessages.INVALID_COLUMN_INDEX:
            case BaseLocalMessages.INVALID_PARAMETER_INDEX:
                return "07009";
            case BaseLocalMessages.INVALID_COLUMN_NAME:
                return "42S22";
            case BaseLocalMessages.PARAMETER_NOT_SET:
                return "07002";
            case BaseLocalMessages.INCORRECT_PARAMETER_COUNT:
                return "07001";
            case BaseLocalMessages.UNSUPPORTED_CONVERSION:
                return "07006";
            case BaseLocalMessages.CONVERSION_FAILED:
                return "22018";
            case BaseLocalMessages.INVALID_DATETIME_VALUE:
                return "22007";
            case BaseLocalMessages.NO_CURRENT_ROW:
                return "24000";
            case BaseLocalMessages.RESULTSET_FORWARD_ONLY:
            case BaseLocalMessages.INVALID_FETCH_DIRECTION:
                return "HY106";
            case BaseLocalMessages.INVALID_FETCH_SIZE:
            case BaseLocalMessages.INVALID_ARGUMENT:
            case BaseLocalMessages.INVALID_PROPERTY_VALUE:
            case BaseLocalMessages.INVALID_LOB_POSITION:
                return "HY024";
            case BaseLocalMessages.UNSUPPORTED_ISOLATION_LEVEL:
            case BaseLocalMessages.UNSUPPORTED_RESULTSET_TYPE:
                return "HYC00";
            case BaseLocalMessages.ESCAPE_SYNTAX_ERROR:
            case BaseLocalMessages.UNSUPPORTED_ESCAPE:
                return "42000";
            case BaseLocalMessages.COMMUNICATION_ERROR:
            case BaseLocalMessages.READ_TIMEOUT:
                return "08S01";
            case BaseLocalMessages.CONNECT_FAILED:
            case BaseLocalMessages.MISSING_PROPERTY:
            case BaseLocalMessages.INVALID_URL:
                return "08001";
            case BaseLocalMessages.INVALID_SAVEPOINT:
                return "3B001";
            case BaseLocalMessages.QUERY_TIMEOUT:
                return "HYT00";
            case BaseLocalMessages.DATA_TRUNCATION:
                return "01004";
            case BaseLocalMessages.OPTION_VALUE_CHANGED:
                return "01S02";
            case BaseLocalMessages.OPERATION_CANCELLED:
                return "HY008";
            case BaseLocalMessages.NUMERIC_OVERFLOW:
                return "22003";
            default:
                return "HY000";
        }
    }
}
