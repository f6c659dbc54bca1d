/*
 * Reads and writes the character value held by a BaseImplClob, with positions that start at 1.
 * Data moves through readData and writeData in slices of at most CHUNK characters. Most public
 * methods first check that free has not been called. Errors come from the BaseExceptions given at
 * construction, or are a plain SQLException with SQLState HY000 when there is none. The Reader and
 * Writer returned here keep their own position and work through the same implClob. The ASCII input
 * stream copies the whole value at the moment it is asked for.
 */
package hyperion.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;

/**
 * java.sql.Clob (and NClob) over a BaseImplClob (a driver's server-side CLOB or a
 * BaseImplClobEmulated).
 */
public class BaseClob implements NClob {

    /**
     * The most characters asked of implClob in one readData or writeData call; longer requests are
     * split into a loop of such calls.
     */
    private static final int CHUNK = 32000;

    protected BaseImplClob implClob;
    protected BaseExceptions exceptions;
    /**
     * Set by the first free; from then on every method that calls checkOpen throws LOB_CLOSED.
     */
    private boolean freed;

    public BaseClob(BaseImplClob implClob) {
        this(implClob, implClob.exceptions);
    }

    public BaseClob(BaseImplClob implClob, BaseExceptions exceptions) {
        this.implClob = implClob;
        this.exceptions = exceptions;
    }

    public long length() throws SQLException {
        checkOpen();
        return implClob.getLength();
    }

    public String getSubString(long pos, int length) throws SQLException {
        checkOpen();
        if (pos < 1) {
            throw invalidPosition(pos);
        }
        if (length < 0) {
            throw invalidPosition(length);
        }
        // Counts the characters from pos to the end. With a length of 10, pos 4 leaves 7 and pos
        // 11 leaves 0, which gives an empty string; pos 12 gives -1 and is rejected.
        long available = implClob.getLength() - (pos - 1);
        if (available < 0) {
            throw invalidPosition(pos);
        }
        int n = (int) Math.min(length, available);
        char[] c = new char[n];
        int done = 0;
        while (done < n) {
            // Fills c from index done, reading at 1-based position pos + done. A result of 0 or
            // less ends the loop early, so the string can be shorter than asked.
            int r = implClob.readData(c, done, pos + done, Math.min(CHUNK, n - done));
            if (r <= 0) {
                break;
            }
            done += r;
        }
        return new String(c, 0, done);
    }

    public Reader getCharacterStream() throws SQLException {
        checkOpen();
        return new ClobReader(1, implClob.getLength());
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        checkOpen();
        long total = implClob.getLength();
        // pos may be one past the end (length + 1), which together with length 0 gives a reader
        // that is empty at once.
        if (pos < 1 || pos > total + 1) {
            throw invalidPosition(pos);
        }
        // The range must end inside the value: with a length of 10, pos 4 allows a length of at
        // most 7.
        if (length < 0 || pos - 1 + length > total) {
            throw invalidPosition(length);
        }
        return new ClobReader(pos, length);
    }

    /** The characters as ISO 8859-1 bytes (others become '?'). */
    public InputStream getAsciiStream() throws SQLException {
        // The whole value is read into memory at once, up to Integer.MAX_VALUE characters, so
        // later changes to the Clob are not seen through this stream.
        String s = getSubString(1, (int) Math.min(Integer.MAX_VALUE, length()));
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    public long position(String searchstr, long start) throws SQLException {
        checkOpen();
        if (start < 1) {
            throw invalidPosition(start);
        }
        long total = implClob.getLength();
        if (searchstr == null || start > total) {
            return -1;
        }
        // The search runs on the text from start to the end, so the index found is relative to
        // start: a match at index 2 when start is 5 is reported as position 7.
        String s = getSubString(start, (int) Math.min(Integer.MAX_VALUE, total - start + 1));
        int i = s.indexOf(searchstr);
        return i < 0 ? -1 : start + i;
    }

    public long position(Clob searchstr, long start) throws SQLException {
        if (searchstr == null) {
            return -1;
        }
        return position(searchstr.getSubString(1, (int) searchstr.length()), start);
    }

    public int setString(long pos, String str) throws SQLException {
        return setString(pos, str, 0, str.length());
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        checkOpen();
        // Writing may begin anywhere up to one past the end; starting at length + 1 appends.
        if (pos < 1 || pos > implClob.getLength() + 1) {
            throw invalidPosition(pos);
        }
        if (offset < 0 || len < 0 || offset + len > str.length()) {
            throw invalidPosition(offset);
        }
        char[] c = str.toCharArray();
        int done = 0;
        while (done < len) {
            // The return value is the number of characters actually written. It is less than len
            // when writeData reports 0 or less.
            int w = implClob.writeData(pos + done, c, offset + done, Math.min(CHUNK, len - done));
            if (w <= 0) {
                break;
            }
            done += w;
        }
        return done;
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        final Writer w = setCharacterStream(pos);
        return new OutputStream() {
            public void write(int b) throws IOException {
                // Each byte is taken as the ISO 8859-1 character of its value, the same mapping
                // getAsciiStream uses for reading.
                w.write((char) (b & 0xFF));
            }

            public void write(byte[] b, int off, int len) throws IOException {
                w.write(new String(b, off, len, StandardCharsets.ISO_8859_1));
            }
        };
    }

    public Writer setCharacterStream(long pos) throws SQLException {
        checkOpen();
        if (pos < 1 || pos > implClob.getLength() + 1) {
            throw invalidPosition(pos);
        }
        // A one-element array, so the anonymous Writer can move the position forward; each write
        // starts where the previous one ended.
        final long[] next = {pos};
        return new Writer() {
            public void write(char[] cbuf, int off, int len) throws IOException {
                try {
                    // Adding setString's result means a short write leaves the next write starting
                    // right after the characters that were stored.
                    next[0] += setString(next[0], new String(cbuf, off, len));
                } catch (SQLException e) {
                    // Writer.write may throw only IOException, so the SQLException travels as its
                    // cause.
                    throw new IOException(e.getMessage(), e);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        };
    }

    public void truncate(long len) throws SQLException {
        checkOpen();
        // Only shortening is allowed: len must lie between 0 and the current length.
        if (len < 0 || len > implClob.getLength()) {
            throw invalidPosition(len);
        }
        implClob.truncate(len);
    }

    public void free() throws SQLException {
        // A second call does nothing, so implClob.close runs at most once.
        if (!freed) {
            freed = true;
            implClob.close();
        }
    }

    private void checkOpen() throws SQLException {
        if (freed) {
            throw error(BaseLocalMessages.LOB_CLOSED, null, "The Clob has been freed.");
        }
    }

    private SQLException invalidPosition(long pos) {
        return error(BaseLocalMessages.INVALID_LOB_POSITION,
                new String[] {String.valueOf(pos)}, "Invalid position or length: " + pos + ".");
    }

    private SQLException error(int id, String[] args, String text) {
        // With a BaseExceptions the message for id is used; text serves only when there is none.
        if (exceptions != null) {
            return args == null ? exceptions.getException(id) : exceptions.getException(id, args);
        }
        return new SQLException(text, "HY000");
    }

    /** Reads the value in chunks from the driver side. */
    private class ClobReader extends Reader {
        private long position;
        private long remaining;

        ClobReader(long position, long length) {
            this.position = position;
            this.remaining = length;
        }

        public int read(char[] cbuf, int off, int len) throws IOException {
            // A request for no characters returns 0, even at the end of the data.
            if (len == 0) {
                return 0;
            }
            if (remaining <= 0) {
                return -1;
            }
            try {
                int n = implClob.readData(cbuf, off, position,
                        (int) Math.min(Math.min(len, remaining), CHUNK));
                if (n <= 0) {
                    // A read of 0 or less from the driver ends the stream for good: remaining is
                    // zeroed so every later read returns -1.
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

        public void close() {
        }
    }
}
