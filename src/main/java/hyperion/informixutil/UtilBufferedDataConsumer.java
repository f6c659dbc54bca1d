package hyperion.informixutil;

/**
 * Collects bytes in a buffer and passes them on to another consumer when the buffer is full
 * and on send().
 */
public class UtilBufferedDataConsumer extends UtilDataConsumer {

    private static final int DEFAULT_BUFFER_SIZE = 32768;

    protected UtilDataConsumer dataConsumer;
    private final byte[] buffer;
    private int count;
    private long passedOn;

    public UtilBufferedDataConsumer(UtilDataConsumer consumer) {
        this(consumer, DEFAULT_BUFFER_SIZE);
    }

    public UtilBufferedDataConsumer(UtilDataConsumer consumer, int bufferSize) {
        this.dataConsumer = consumer;
        // bufferSize must be at least 1.
        this.buffer = new byte[bufferSize];
    }

    /**
     * Drops the bytes taken since they were last passed on (a message being built is given up).
     */
    public void clearBuffer() {
        count = 0;
    }

    /**
     * The number of bytes taken by this consumer so far, less those dropped by clearBuffer:
     * the position of the next byte in the stream sent through it.
     */
    public long getPosition() {
        return passedOn + count;
    }

    public void putArrayOfBytes(byte[] b, int offset, int length) throws UtilException {
        while (length > 0) {
            // A full buffer is passed on only when another byte comes, so a put that exactly fills
            // it passes nothing on yet.
            if (count == buffer.length) {
                passOn();
            }
            // E.g. with 32000 of 32768 held, a 1000-byte put copies 768, passes the buffer on,
            // then copies 232.
            int n = Math.min(length, buffer.length - count);
            System.arraycopy(b, offset, buffer, count, n);
            count += n;
            offset += n;
            length -= n;
        }
    }

    public void putByte(byte b) throws UtilException {
        if (count == buffer.length) {
            passOn();
        }
        buffer[count++] = b;
    }

    public void send() throws UtilException {
        passOn();
        // The held bytes belong to the message that this send ends.
        dataConsumer.send();
    }

    private void passOn() throws UtilException {
        if (count > 0) {
            int n = count;
            // Cleared first: if dataConsumer throws, the n bytes are dropped and getPosition goes
            // back by n, so they are never passed on twice.
            count = 0;
            dataConsumer.putArrayOfBytes(buffer, 0, n);
            passedOn += n;
        }
    }
}
