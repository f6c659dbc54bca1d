package hyperion.jdbc.informix;

import hyperion.jdbc.informixbase.BaseLocalMessages;

/**
 * This class defines messages local to this package.
 * 
 */
public class InformixLocalMessages extends BaseLocalMessages {

    /**
     * Revision marker string; nothing in this class reads it.
     */
    private static String footprint = "$Revision:   3.7.3.0  $";

    // ----------------------------------------------------------------
    // List of messages local to this package
    // ----------------------------------------------------------------

    private static int myMessageBegin = -50000;

    /** When trying to connect, the user didn't provide an informix server. */
    public static final int MUST_PROVIDE_SERVER = myMessageBegin + 0;

    /** When trying to connect, the user didn't provide a user name. */
    public static final int MUST_PROVIDE_USER = myMessageBegin + 1;

    /** When trying to connect, the user provided an unknown host name. */
    public static final int UNKNOWN_HOST = myMessageBegin + 2;

    /** The data type is not supported. */
    public static final int UNSUPPORTED_TYPE = myMessageBegin + 3;

    /** The data is too long and being truncated. */
    public static final int ROW_TRUNCATED = myMessageBegin + 4;

    /** Cannot close socket */
    public static final int CANNOT_CLOSE_SOCKET = myMessageBegin + 5;

    /** When trying to connect, the user didn't provide a port number. */
    public static final int MUST_PROVIDE_PORTNUMBER = myMessageBegin + 6;

    /**
     * This message is like UNSUPPORTED_TYPE, except with the type's name
     * included in the message.
     */
    public static final int UNSUPPORTED_TYPE_WITH_NAME = myMessageBegin + 7;

}
