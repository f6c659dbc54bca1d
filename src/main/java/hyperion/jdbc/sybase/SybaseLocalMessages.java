/*
 * Defines the integer message codes, 7001 through 7033 and numbered one after another, that the
 * Sybase connection code hands to its exceptions and warnings objects to pick a message.
 * SybaseImplConnection throws some of them and adds others as warnings, passing any message
 * arguments alongside.
 */
package hyperion.jdbc.sybase;

import hyperion.jdbc.informixbase.BaseLocalMessages;

/**
 * This class contains all of the messages that are Sybase specific,
 * and have not defined generically.  These messages are stored in
 * the same class to ensure that no duplicates exist.
 */
public class SybaseLocalMessages extends BaseLocalMessages {

    private static String footprint = "$Revision:   3.15.1.0  $";
    //------------------------------------------------------------------
    // Functionality related messages
    //------------------------------------------------------------------

    public final static int ERROR_ON_DISCONNECT = 7001;
    public final static int UNEXPECTED_TOKEN_TYPE = 7002;
    public final static int ERROR_DURING_LOGON_ATTEMPT = 7003;
    public final static int PARAMETER_TOO_LONG = 7004;
    public final static int PARAMETER_NUMERIC_OVERFLOW = 7005;
    public final static int NULL_BIT_COLUMN = 7006;
    public final static int FRACTIONAL_SECOND_TRUNCATION = 7007;
    public final static int NEGOTIATED_LOGIN_ERROR = 7008;
    public final static int UNHANDLED_TOKEN_TYPE = 7009;
    public final static int JTA_NOT_SUPPORTED_IN_DIRECT = 7010;
    public final static int DATE_NOT_REPRESENTABLE = 7011;
    public final static int UNEXPECTED_LOCALE_INFO = 7012;
    public final static int UNHANDLED_DATA_TYPE = 7013;
    public final static int UNHANDLED_OPTION_TYPE = 7014;
    public final static int INVALID_DATAFORMAT_FOR_OPTION = 7015;
    public final static int UNABLE_TO_LOGIN_TO_DBMS = 7016;
    public final static int COMPUTE_NOT_HANDLED = 7017;
    public final static int UNSUPPORTED_VERSION_OF_LOCATE_FUNCTION = 7018;
    public final static int BAD_ARGS_FOR_STORED_PROC_CALL = 7019;
    public final static int JTA_NOT_SUPPORTED_FOR_SERVER_VERSION = 7020;
    /**
     * open() throws this when portNumber is null or empty, before any socket is created.
     */
    public final static int MUST_PROVIDE_PORTNUMBER = 7021;
    public final static int ERROR_FOR_UPDATE_AND_LIKE = 7022;
    public final static int CURSOR_IS_CLOSED = 7023;
    public final static int ERROR_LITERAL_SUB = 7024;
    public final static int ERROR_LITERAL_SUB_CHAINED = 7025;
    public final static int WARNING_PREPARE_FAILED = 7026;
    public final static int AUTHENTICATION_METHOD_ERROR = 7027;
    public final static int TYPE2_AUTH_NOT_SUPPORTED = 7028;
    public final static int LOGIN_FAILED = 7029;
    /**
     * setupTDSCommunication raises this when encryptionMethod is not empty and is neither SSL nor
     * noEncryption.
     */
    public final static int INVALID_ENCRYPTION_METHOD = 7030;
    /**
     * Used with SQLState 08001 to wrap a UtilException from creating the SSL socket.
     */
    public final static int SSL_REQUIRED_BUT_NOT_ENABLED = 7031;
    public final static int EXCEED_MAXIMUM_OPTION_LENGTH = 7032;
    /**
     * open() adds this as a warning, not an exception, on a server below major version 15. It
     * fires for workStationID over 10, applicationName over 16 or hostProcess over 8 characters,
     * with the option name as the one argument.
     */
    public final static int OPTION_VALUE_TRANCATED = 7033;
}
