package hyperion.informixutil;

/**
 * A source of bytes. Providers are stacked: a socket provider at the bottom, a buffering
 * provider over it, and for packet protocols a depacketizing provider that hides the packet
 * headers and ends each message. UtilByteOrderedDataReader reads values from the top one.
 */
public abstract class UtilDataProvider {

    /**
     * Reads at least one and at most length bytes into b from offset (0 if length is 0).
     *
     * @return the number of bytes read.
     * @exception UtilException END_OF_DATA (1001) when no data is left in the current message
     *            or array, CONNECTION_CLOSED (1018) when the peer closed the connection,
     *            SOCKET_TIMEOUT (1029) when a socket read timed out, IO_ERROR otherwise.
     */
    public abstract int getArrayOfBytes(byte[] b, int offset, int length) throws UtilException;

    /**
     * Starts reading the next message if the current one has been read to its end; does nothing
     * while the current one still has data. Providers without messages do nothing.
     */
    public void receive() throws UtilException {
    }

    /**
     * Reads and discards what is left of the current message. Providers without messages do
     * nothing.
     */
    public void empty() throws UtilException {
    }

    /**
     * Whether the current message still has bytes that have not yet been taken off the
     * connection. Providers without messages answer false.
     */
    public boolean moreUnbufferedDataToReturn() {
        // With false, UtilByteOrderedDataReader.bufferAllData returns true at once without
        // reading; UtilDepacketizingDataProvider answers true until its current message is read to
        // its end.
        return false;
    }
}
