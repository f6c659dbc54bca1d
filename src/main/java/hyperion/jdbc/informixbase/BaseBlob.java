/*
 * Adapts a BaseImplBlob to java.sql.Blob by checking JDBC's 1-based positions and lengths and then
 * passing reads, writes and truncation to it. Reads and writes go in pieces of at most CHUNK
 * bytes, and a reply of zero or less from the implementation ends the loop early. After free,
 * checkOpen makes most methods throw, and free closes the implementation only once. Errors come
 * from the given BaseExceptions, or, when that is null, from a plain SQLException with SQLSTATE
 * HY000.
 */
package hyperion.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * java.sql.Blob over a BaseImplBlob (a driver's server-side BLOB or a BaseImplBlobEmulated).
 */
public class BaseBlob implements Blob {

    /**
     * Upper bound on the bytes asked of readData or writeData in one call.
     */
    private static final int CHUNK = 32000;

    protected BaseImplBlob implBlob;
    protected BaseExceptions exceptions;
    private boolean freed;

    public BaseBlob(BaseImplBlob implBlob) {
        this(implBlob, implBlob.exceptions);
    }

    public BaseBlob(BaseImplBlob implBlob, BaseExceptions exceptions) {
        this.implBlob = implBlob;
        this.exceptions = exceptions;
    }

    public long length() throws SQLException {
        checkOpen();
        return implBlob.getLength();
    }

    public byte[] getBytes(long pos, int length) throws SQLException {
        checkOpen();
        if (pos < 1) {
            throw invalidPosition(pos);
        }
        if (length < 0) {
            throw invalidPosition(length);
        }
        // Bytes from pos to the end. With a length of 10, pos 11 gives 0 and an empty array, while
        // pos 12 gives -1 and throws.
        long available = implBlob.getLength() - (pos - 1);
        if (available < 0) {
            throw invalidPosition(pos);
        }
        int n = (int) Math.min(length, available);
        byte[] b = new byte[n];
        int done = 0;
        while (done < n) {
            int r = implBlob.readData(b, done, pos + done, Math.min(CHUNK, n - done));
            // When the implementation returns fewer bytes than the length reported, the result is
            // cut down to the bytes actually read.
            if (r <= 0) {
                byte[] c = new byte[done];
                System.arraycopy(b, 0, c, 0, done);
                return c;
            }
            done += r;
        }
        return b;
    }

    public InputStream getBinaryStream() throws SQLException {
        checkOpen();
        return new BlobInputStream(1, implBlob.getLength());
    }

    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        checkOpen();
        long total = implBlob.getLength();
        // pos may be total + 1, so a zero-length stream at the very end is accepted.
        if (pos < 1 || pos > total + 1) {
            throw invalidPosition(pos);
        }
        if (length < 0 || pos - 1 + length > total) {
            throw invalidPosition(length);
        }
        return new BlobInputStream(pos, length);
    }

    public long position(byte[] pattern, long start) throws SQLException {
        checkOpen();
        if (start < 1) {
            throw invalidPosition(start);
        }
        long total = implBlob.getLength();
        if (pattern == null || start > total) {
            return -1;
        }
        // Reads the whole tail from start into memory, capped at Integer.MAX_VALUE, and scans it.
        // For example, pattern {2,3} over the tail {1,2,3} read from start 5 matches at i = 1 and
        // returns 6.
        byte[] all = getBytes(start, (int) Math.min(Integer.MAX_VALUE, total - start + 1));
        outer:
        for (int i = 0; i + pattern.length <= all.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (all[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return start + i;
        }
        return -1;
    }

    public long position(Blob pattern, long start) throws SQLException {
        if (pattern == null) {
            return -1;
        }
        return position(pattern.getBytes(1, (int) pattern.length()), start);
    }

    public int setBytes(long pos, byte[] bytes) throws SQLException {
        return setBytes(pos, bytes, 0, bytes.length);
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        checkOpen();
        // A pos of length + 1 appends after the last byte.
        if (pos < 1 || pos > implBlob.getLength() + 1) {
            throw invalidPosition(pos);
        }
        // A bad offset or length is reported with offset as the position in the message.
        if (offset < 0 || len < 0 || offset + len > bytes.length) {
            throw invalidPosition(offset);
        }
        int done = 0;
        while (done < len) {
            int w = implBlob.writeData(pos + done, bytes, offset + done, Math.min(CHUNK, len - done));
            // A write that makes no progress ends the loop, so the return value can be smaller
            // than len.
            if (w <= 0) {
                break;
            }
            done += w;
        }
        return done;
    }

    public OutputStream setBinaryStream(long pos) throws SQLException {
        checkOpen();
        if (pos < 1 || pos > implBlob.getLength() + 1) {
            throw invalidPosition(pos);
        }
        // The one-element array holds the next write position, so the anonymous stream can move it
        // forward by the count each setBytes reports.
        final long[] next = {pos};
        return new OutputStream() {
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                try {
                    next[0] += setBytes(next[0], b, off, len);
                } catch (SQLException e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
        };
    }

    public void truncate(long len) throws SQLException {
        checkOpen();
        if (len < 0 || len > implBlob.getLength()) {
            throw invalidPosition(len);
        }
        implBlob.truncate(len);
    }

    public void free() throws SQLException {
        // The flag makes a second free a no-op, so implBlob.close runs once.
        if (!freed) {
            freed = true;
            implBlob.close();
        }
    }

    private void checkOpen() throws SQLException {
        if (freed) {
            throw error(BaseLocalMessages.LOB_CLOSED, null, "The Blob has been freed.");
        }
    }

    private SQLException invalidPosition(long pos) {
        return error(BaseLocalMessages.INVALID_LOB_POSITION,
                new String[] {String.valueOf(pos)}, "Invalid position or length: " + pos + ".");
    }

    /**
     * A null args selects the getException overload that takes no message arguments.
     */
    private SQLException error(int id, String[] args, String text) {
        if (exceptions != null) {
            return args == null ? exceptions.getException(id) : exceptions.getException(id, args);
        }
        return new SQLException(text, "HY000");
    }

    /** Reads the value in chunks from the driver side. */
    private class BlobInputStream extends InputStream {
        /**
         * 1-based position of the next byte to read, and the count of bytes still allowed.
         */
        private long position;
        private long remaining;

        BlobInputStream(long position, long length) {
            this.position = position;
            this.remaining = length;
        }

        public int read() throws IOException {
            byte[] b = new byte[1];
            int n = read(b, 0, 1);
            return n <= 0 ? -1 : (b[0] & 0xFF);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            // A zero-length request returns 0 even at the end of the data, as InputStream
            // requires.
            if (len == 0) {
                return 0;
            }
            if (remaining <= 0) {
                return -1;
            }
            try {
                int n = implBlob.readData(b, off, position,
                        (int) Math.min(Math.min(len, remaining), CHUNK));
                // A read of zero or less from the implementation sets remaining to 0, so every
                // later read returns -1.
                if (n <= 0) {
                    remaining = 0;
                    return -1;
                }
                position += n;
                remaining -= n;
                return n;
            } catch (SQLException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
}
