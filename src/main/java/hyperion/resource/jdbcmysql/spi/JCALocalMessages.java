package hyperion.resource.jdbcmysql.spi;

import java.util.ResourceBundle;

/**
 * The message texts of the resource adapter, looked up by message id in the bundle that
 * JCAMessages loads (JCALocal.properties beside this class). The texts are
 * java.text.MessageFormat patterns; JCAMessages fills in the arguments.
 */
public class JCALocalMessages {

    /** The physical connection could not be opened: {0}. */
    public static final int CONNECT_FAILED = 4301;

    /** The managed connection is destroyed. */
    public static final int DESTROYED = 4302;

    /** The object given is not a connection handle of this resource adapter. */
    public static final int NOT_A_HANDLE = 4303;

    /** A local transaction is already in progress. */
    public static final int TRANSACTION_IN_PROGRESS = 4304;

    /** No local transaction is in progress. */
    public static final int NO_TRANSACTION = 4305;

    /** A database error in a local transaction: {0}. */
    public static final int TRANSACTION_FAILED = 4306;

    /** A database error while cleaning up or closing the physical connection: {0}. */
    public static final int CLEANUP_FAILED = 4307;

    /** A database error while reading the connection's metadata: {0}. */
    public static final int METADATA_FAILED = 4308;

    /** The connection handle is closed. */
    public static final int HANDLE_CLOSED = 4309;

    /** The {0} (connection handle, connection factory) could not be created. */
    public static final int NOT_CREATED = 4310;

    /** The physical connection failed: {0}. */
    public static final int CONNECTION_FAILED = 4311;

    /** The operation is not supported. */
    public static final int NOT_SUPPORTED = 4313;

    /**
     * Must be set before the first getString.
     */
    private ResourceBundle resourceBundle;

    public JCALocalMessages() {
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    /**
     * The text of a message id, unformatted (the caller formats it with args).
     *
     * @throws java.util.MissingResourceException when the id has no text
     */
    public String getString(int id, String[] args) {
        // Bundle keys are the ids in decimal, e.g. "4304" for TRANSACTION_IN_PROGRESS. The text
        // comes back with its MessageFormat placeholders still in it.
        return resourceBundle.getString(Integer.toString(id));
    }
}
