/*
 * Passes bytes straight to a socket's output stream: putArrayOfBytes writes them and send()
 * flushes them, so written bytes are pushed to the network by send() at the latest. The stream is
 * fetched from the socket on first use and kept for later calls.
 */
package hyperion.informixutil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Writes bytes to a socket's output stream.
 */
public class UtilSocketDataConsumer extends UtilDataConsumer {

    private final Socket socket;
    private OutputStream out;

    public UtilSocketDataConsumer(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Fetching lazily keeps the constructor free of I/O, so it cannot fail.
     */
    private OutputStream out() throws IOException {
        if (out == null) {
            out = socket.getOutputStream();
        }
        return out;
    }

    public void putArrayOfBytes(byte[] b, int offset, int length) throws UtilException {
        try {
            out().write(b, offset, length);
        } catch (IOException e) {
            throw UtilException.fromIOException(e);
        }
    }

    public void send() throws UtilException {
        try {
            out().flush();
        } catch (IOException e) {
            throw UtilException.fromIOException(e);
        }
    }
}
