package hyperion.informixutil;

import java.net.Socket;

/**
 * Hooks for a wire-protocol log. This build writes no wire log, so there is nothing to keep
 * out of it.
 */
public final class UtilSnoopIndirection {

    /**
     * There are only static hooks, so no instances are made. doNotLogBytesInSendStream has no
     * effect and may be called freely.
     */
    private UtilSnoopIndirection() {
    }

    /**
     * Marks length bytes of the send stream from position (e.g. a password) as not to be
     * logged, with replacement shown instead. No wire log is written, so nothing is done.
     */
    public static void doNotLogBytesInSendStream(Socket socket, long position, int length,
            String replacement) {
    }
}
