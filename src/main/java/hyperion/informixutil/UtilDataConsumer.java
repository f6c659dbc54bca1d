package hyperion.informixutil;

/**
 * A sink for bytes. Consumers are stacked like providers: a socket consumer at the bottom, a
 * buffering consumer over it, and for packet protocols a packetizing one that splits messages
 * into packets. UtilByteOrderedDataWriter writes values into the top one.
 */
public abstract class UtilDataConsumer {

    /**
     * Takes length bytes of b from offset.
     */
    public abstract void putArrayOfBytes(byte[] b, int offset, int length) throws UtilException;

    /**
     * Allocates a one-byte array per call; UtilBufferedDataConsumer overrides it to store the byte
     * directly.
     */
    public void putByte(byte b) throws UtilException {
        putArrayOfBytes(new byte[] {b}, 0, 1);
    }

    /**
     * Ends the current message: everything taken so far goes out on the connection.
     */
    public abstract void send() throws UtilException;
}
