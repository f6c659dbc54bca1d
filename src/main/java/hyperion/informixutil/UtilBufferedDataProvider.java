package hyperion.informixutil;

/**
 * Reads from another provider in large blocks and serves the bytes from a buffer.
 */
public class UtilBufferedDataProvider extends UtilDataProvider {

    private static final int DEFAULT_BUFFER_SIZE = 32768;

    protected UtilDataProvider dataProvider;
    private final byte[] buffer;
    private int position;
    private int end;

    public UtilBufferedDataProvider(UtilDataProvider provider) {
        this(provider, DEFAULT_BUFFER_SIZE);
    }

    public UtilBufferedDataProvider(UtilDataProvider provider, int bufferSize) {
        this.dataProvider = provider;
        this.buffer = new byte[bufferSize];
    }

    /**
     * The number of bytes read from the underlying provider and not yet served.
     */
    public int getNumRemainingBytesInBuffer() {
        return end - position;
    }

    public int getArrayOfBytes(byte[] b, int offset, int length) throws UtilException {
        if (length == 0) {
            return 0;
        }
        if (position >= end) {
            // With the buffer empty, a read of at least a buffer's size goes straight to the
            // provider.
            if (length >= buffer.length) {
                return dataProvider.getArrayOfBytes(b, offset, length);
            }
            // end is what one read returned, which may be less than the buffer.
            end = dataProvider.getArrayOfBytes(buffer, 0, buffer.length);
            position = 0;
        }
        // Serves only buffered bytes: 10 left and 100 asked gives 10.
        int n = Math.min(length, end - position);
        System.arraycopy(buffer, position, b, offset, n);
        position += n;
        return n;
    }
}
