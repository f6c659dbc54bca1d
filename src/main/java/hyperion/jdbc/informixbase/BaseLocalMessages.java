package hyperion.jdbc.informixbase;

/**
 * Message ids of the common JDBC layer. The texts are in BaseMessages.properties beside this
 * class, keyed by the id; the drivers' XLocalMessages classes extend this class and add their own
 * ids (7000 and up, or negative), whose texts are keyed "<Driver>.<id>".
 * <p>
 * The bracketed names after each id are the arguments that its text expects, in order.
 */
public class BaseLocalMessages
{
    public BaseLocalMessages()
    {}

    /** [text] The text as given: server messages, wrapped exception messages. */
    public static final int GENERAL_ERROR = 6001;
    /**
     * Each value is the key of its text in BaseMessages.properties, so changing a number breaks
     * the lookup of the text.
     */
    public static final int CONNECTION_CLOSED = 6002;
    public static final int STATEMENT_CLOSED = 6003;
    public static final int RESULTSET_CLOSED = 6004;
    /** [what] A JDBC method or feature that this driver does not support. */
    public static final int UNSUPPORTED_FEATURE = 6005;
    /** [index] */
    public static final int INVALID_COLUMN_INDEX = 6006;
    /** [index] */
    public static final int INVALID_PARAMETER_INDEX = 6007;
    /** [name] */
    public static final int INVALID_COLUMN_NAME = 6008;
    /** [index] */
    public static final int PARAMETER_NOT_SET = 6009;
    /** The statement has more parameter markers than the procedure has parameters. */
    public static final int INCORRECT_PARAMETER_COUNT = 6010;
    /** [from type, to type] A conversion that the JDBC conversion tables forbid. */
    public static final int UNSUPPORTED_CONVERSION = 6011;
    /** [value, to type] A permitted conversion that failed for this value. */
    public static final int CONVERSION_FAILED = 6012;
    /** [value] */
    public static final int INVALID_DATETIME_VALUE = 6013;
    /**
     * Raised by the in-memory result set's getData, with no arguments, when the cursor is before
     * the first or after the last row.
     */
    public static final int NO_CURRENT_ROW = 6014;
    public static final int RESULTSET_FORWARD_ONLY = 6015;
    public static final int RESULTSET_READ_ONLY = 6016;
    /** [direction] */
    public static final int INVALID_FETCH_DIRECTION = 6017;
    /** [size] */
    public static final int INVALID_FETCH_SIZE = 6018;
    /** [value] */
    public static final int INVALID_ARGUMENT = 6019;
    /** executeQuery on a statement that returned no result set. */
    public static final int NO_RESULTSET = 6020;
    /** executeUpdate on a statement that returned a result set. */
    public static final int RESULTSET_RETURNED = 6021;
    /** [index] */
    public static final int NOT_OUTPUT_PARAMETER = 6022;
    /** commit or rollback while auto-commit is on. */
    public static final int AUTOCOMMIT_ON = 6023;
    /** [level] */
    public static final int UNSUPPORTED_ISOLATION_LEVEL = 6024;
    /** [type] */
    public static final int UNSUPPORTED_RESULTSET_TYPE = 6025;
    /**
     * 6026 is not defined here; ids are not contiguous, so none can be derived from another.
     */
    public static final int BATCH_RESULTSET = 6027;
    /** [escape text] */
    public static final int ESCAPE_SYNTAX_ERROR = 6028;
    /** [escape text] */
    public static final int UNSUPPORTED_ESCAPE = 6029;
    /** [text] */
    public static final int COMMUNICATION_ERROR = 6030;
    /** [text] */
    public static final int CONNECT_FAILED = 6031;
    /** [url] */
    public static final int INVALID_URL = 6032;
    /** [property name] */
    public static final int MISSING_PROPERTY = 6033;
    /** [property name, value] */
    public static final int INVALID_PROPERTY_VALUE = 6034;
    public static final int LOB_CLOSED = 6035;
    /** [position] */
    public static final int INVALID_LOB_POSITION = 6036;
    /**
     * 6037 and 6038 are not defined here.
     */
    public static final int NO_GENERATED_KEYS = 6039;
    public static final int INVALID_SAVEPOINT = 6040;
    public static final int POOLED_CONNECTION_CLOSED = 6041;
    /**
     * 6042 is not defined here.
     */
    public static final int EMPTY_SQL = 6043;
    /** [class name] */
    public static final int NOT_A_WRAPPER = 6044;
    /** [text] */
    public static final int INTERNAL_ERROR = 6045;
    public static final int QUERY_TIMEOUT = 6046;
    /** [text] */
    public static final int DATA_TRUNCATION = 6047;
    /** [option, value used] Warning: a requested option value was changed. */
    public static final int OPTION_VALUE_CHANGED = 6048;
    /** The connection was lost and opened again (failover); the operation did not complete. */
    public static final int FAILOVER_DONE = 6049;

    // Ids that the drivers pass as literal numbers.

    /** The operation was cancelled (HY008). */
    public static final int OPERATION_CANCELLED = 6078;
    /** A pending reply of another statement could not be read, so the connection is unusable now. */
    public static final int CONNECTION_BUSY = 6091;
    /** A numeric value is out of range for its target type. */
    public static final int NUMERIC_OVERFLOW = 6104;
    /** A read from the server timed out; the socket was closed (08S01). */
    public static final int READ_TIMEOUT = 6106;
}
