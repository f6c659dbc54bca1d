/*
 * Reads bytes from a socket's input stream, fetched from the socket on first read and kept; a read
 * may return fewer bytes than asked for.
 */
package hyperion.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Reads bytes from a socket's input stream.
 */
public class UtilSocketDataProvider extends UtilDataProvider {

    private final Socket socket;
    private InputStream in;

    public UtilSocketDataProvider(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    public int getArrayOfBytes(byte[] b, int offset, int length) throws UtilException {
        if (length == 0) {
            return 0;
        }
        int n;
        try {
            if (in == null) {
                in = socket.getInputStream();
            }
            n = in.read(b, offset, length);
        } catch (IOException e) {
            throw UtilException.fromIOException(e);
        }
        // End of stream means the server closed the connection; it is raised as CONNECTION_CLOSED
        // rather than returned as -1, so callers never get a negative count.
        if (n < 0) {
            throw new UtilException(UtilException.CONNECTION_CLOSED);
        }
        return n;
    }
}
