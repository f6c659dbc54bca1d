package hyperion.informixutil;

import java.io.IOException;

/**
 * The checked exception of the util layer. It carries a reason code that callers test
 * (for example 1001, end of data, ends a reply without error) and an optional detail text.
 */
public class UtilException extends Exception {

    private static final long serialVersionUID = 1L;

    /** No more data: the end of the current message, of a byte array or of a stream. */
    public static final int END_OF_DATA = 1001;

    /** An I/O operation failed; the detail holds the cause's message. */
    public static final int IO_ERROR = 1002;

    /** A character set name that no transliterator is known for. */
    public static final int UNSUPPORTED_CHARSET = 1003;

    /** A feature that this build does not provide (SSL sockets, Kerberos login). */
    public static final int NOT_SUPPORTED = 1010;

    /** The server closed the connection while data was still expected. */
    public static final int CONNECTION_CLOSED = 1018;

    /** A socket read did not complete within the socket timeout. */
    public static final int SOCKET_TIMEOUT = 1029;

    private final int reason;
    private final String detail;

    public UtilException(int reason) {
        this(reason, null, null);
    }

    public UtilException(int reason, String detail) {
        this(reason, detail, null);
    }

    public UtilException(int reason, String detail, Throwable cause) {
        // textFor is static because the message has to be built before the fields are set.
        super(textFor(reason, detail), cause);
        this.reason = reason;
        this.detail = detail;
    }

    /**
     * Wraps an I/O failure: a socket timeout becomes SOCKET_TIMEOUT, anything else IO_ERROR.
     */
    public static UtilException fromIOException(IOException e) {
        // SocketTimeoutException is itself an IOException, so it is tested first; otherwise a
        // timeout would be reported as IO_ERROR and callers could not tell the two apart.
        if (e instanceof java.net.SocketTimeoutException) {
            return new UtilException(SOCKET_TIMEOUT, e.getMessage(), e);
        }
        return new UtilException(IO_ERROR, e.getMessage(), e);
    }

    public int getReason() {
        return reason;
    }

    /**
     * An IOException with this exception's message and this exception as its cause, for
     * stream methods that may throw only IOException.
     */
    public IOException createIOException() {
        // The cause is this exception, so a caller that unwraps the IOException gets the reason
        // code back.
        return new IOException(getMessage(), this);
    }

    private static String textFor(int reason, String detail) {
        String text;
        switch (reason) {
        case END_OF_DATA:
            text = "No more data is available.";
            break;
        case IO_ERROR:
            text = "An I/O error occurred";
            break;
        case UNSUPPORTED_CHARSET:
            text = "Unsupported character set";
            break;
        case NOT_SUPPORTED:
            text = "The operation is not supported";
            break;
        case CONNECTION_CLOSED:
            text = "The connection was closed by the server.";
            break;
        case SOCKET_TIMEOUT:
            text = "A read on the socket timed out.";
            break;
        // An unknown code still gets a message; for example 42 gives "Internal error 42.".
        default:
            text = "Internal error " + reason;
            break;
        }
        // A detail replaces the final period: "No more data is available." with detail "x" gives
        // "No more data is available: x". Without a detail, a period is added where missing, so
        // "An I/O error occurred" becomes "An I/O error occurred.".
        if (detail != null && detail.length() > 0) {
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
            text = text + ": " + detail;
        } else if (!text.endsWith(".")) {
            text = text + ".";
        }
        return text;
    }
}
