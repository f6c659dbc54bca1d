/*
 * Keeps the BLOB bytes in a growable array whose used part is given by length; any bytes past
 * length are spare capacity. readData and writeData turn 1-based positions into array offsets.
 * Writes grow the array to at least double its size, and truncate only lowers length without
 * shrinking the array. Nothing is held outside the array, so close has nothing to release.
 */
package hyperion.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * A BLOB held in memory: the bytes of a stream read at construction, or given, or empty (for
 * Connection.createBlob). Writes change only the copy in memory.
 */
public class BaseImplBlobEmulated extends BaseImplBlob {

    private byte[] bytes;
    private int length;

    public BaseImplBlobEmulated(BaseExceptions exceptions) {
        super(exceptions);
        bytes = new byte[0];
    }

    public BaseImplBlobEmulated(BaseExceptions exceptions, byte[] value) {
        super(exceptions);
        // The array is cloned so that later changes to the caller's array do not reach this value,
        // and writes here do not reach the caller.
        bytes = value.clone();
        length = bytes.length;
    }

    /**
     * Reads the stream to its end now (the stream may be reused by the driver afterwards).
     */
    public BaseImplBlobEmulated(BaseExceptions exceptions, InputStream in) throws SQLException {
        super(exceptions);
        try {
            bytes = in.readAllBytes();
            length = bytes.length;
        } catch (IOException e) {
            if (exceptions != null) {
                throw exceptions.getException(e);
            }
            throw new SQLException(e.getMessage(), "HY000", e);
        }
    }

    public int readData(byte[] buffer, int index, long position, int maxBytes)
            throws SQLException {
        // A position below 1 or past length returns 0, the end-of-data signal; otherwise, for
        // example, length 10, position 8 and maxBytes 5 copy min(5, 10 - 7) = 3 bytes from offset
        // 7.
        if (position < 1 || position > length) {
            return 0;
        }
        int n = (int) Math.min(maxBytes, length - (position - 1));
        System.arraycopy(bytes, (int) (position - 1), buffer, index, n);
        return n;
    }

    public long getLength() throws SQLException {
        return length;
    }

    public void close() throws SQLException {
    }

    public int writeData(long position, byte[] buffer, int index, int maxBytes)
            throws SQLException {
        // end is the last 1-based position written, and so the length the write needs; for
        // example, position 4 with 6 bytes gives end 9. The limit keeps end, and the array size
        // derived from it, within int range before the casts below.
        long end = position - 1 + maxBytes;
        if (end > Integer.MAX_VALUE - 8) {
            throw exceptions.getException(BaseLocalMessages.INVALID_LOB_POSITION,
                    new String[] {String.valueOf(position)});
        }
        if (end > bytes.length) {
            // Growing to at least twice the capacity keeps repeated small appends from copying the
            // whole array each time; only the used length bytes are carried over.
            byte[] b = new byte[(int) Math.max(end, bytes.length * 2L)];
            System.arraycopy(bytes, 0, b, 0, length);
            bytes = b;
        }
        System.arraycopy(buffer, index, bytes, (int) (position - 1), maxBytes);
        // A write inside the current value never shortens it; only a write reaching past the old
        // end moves length up to end.
        if (end > length) {
            length = (int) end;
        }
        return maxBytes;
    }

    public void truncate(long newLength) throws SQLException {
        // A newLength at or above the current length is ignored, so truncate never extends the
        // value.
        if (newLength < length) {
            length = (int) newLength;
        }
    }
}
