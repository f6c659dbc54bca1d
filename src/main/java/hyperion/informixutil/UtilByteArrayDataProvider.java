package hyperion.informixutil;

/**
 * Serves the bytes of an array; at its end reads raise END_OF_DATA.
 */
public class UtilByteArrayDataProvider extends UtilDataProvider {

    /**
     * The array is kept, not copied, so later changes to it show in reads.
     */
    private final byte[] data;
    private int position;
    private final int end;

    public UtilByteArrayDataProvider(byte[] data) {
        this(data, 0, data.length);
    }

    public UtilByteArrayDataProvider(byte[] data, int offset, int length) {
        this.data = data;
        this.position = offset;
        // end is exclusive: offset 4 and length 10 serve data[4] to data[13].
        this.end = offset + length;
    }

    public int getArrayOfBytes(byte[] b, int offset, int length) throws UtilException {
        // A zero-length read returns 0 even at the end, without END_OF_DATA.
        if (length == 0) {
            return 0;
        }
        if (position >= end) {
            throw new UtilException(UtilException.END_OF_DATA);
        }
        int n = Math.min(length, end - position);
        System.arraycopy(data, position, b, offset, n);
        position += n;
        return n;
    }
}
