package hyperion.informixutil;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

/**
 * Opens the connections to database servers: plain TCP sockets. SSL connections are not
 * provided by this build.
 */
public final class UtilSocketCreator {

    private UtilSocketCreator() {
    }

    /**
     * A TCP socket connected to host:port, with TCP_NODELAY set. The connection properties
     * are not consulted: the socket options they could name (SSL) are not provided here.
     */
    public static Socket getSocket(String host, int port, Properties properties)
            throws UtilException {
        try {
            // The constructor connects at once. An unknown host or a refused connection is an
            // IOException and becomes IO_ERROR.
            Socket socket = new Socket(host, port);
            // TCP_NODELAY sends small protocol packets at once instead of letting TCP hold them
            // back to merge with later data.
            socket.setTcpNoDelay(true);
            return socket;
        } catch (IOException e) {
            throw UtilException.fromIOException(e);
        }
    }

    /**
     * SSL connections are not provided by this build.
     *
     * @exception UtilException NOT_SUPPORTED, always.
     */
    public static Socket getSSLSocket(String host, int port, Socket socket,
            boolean validateServerCertificate, String[] protocols, Properties properties)
            throws UtilException {
        // The arguments are not used; every call fails.
        throw new UtilException(UtilException.NOT_SUPPORTED, "SSL encryption");
    }
}
