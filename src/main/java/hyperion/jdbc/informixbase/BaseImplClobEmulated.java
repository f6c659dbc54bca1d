package hyperion.jdbc.informixbase;

import hyperion.informixutil.UtilPagedTempBuffer;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * A CLOB held in memory: the characters of a String, of a Reader read at construction, of a
 * buffer of UCS-2 bytes (two bytes a character, low byte first, as
 * UtilTransliterator.decodeAsUCS2ByteStream writes them), or empty (for
 * Connection.createClob). Writes change only the copy in memory.
 */
public class BaseImplClobEmulated extends BaseImplClob {

    /**
     * The whole value: its length is the CLOB length, and position p (from 1) is index p - 1.
     */
    private StringBuilder chars;

    public BaseImplClobEmulated(BaseExceptions exceptions) {
        super(exceptions);
        chars = new StringBuilder();
    }

    public BaseImplClobEmulated(BaseExceptions exceptions, String value) {
        super(exceptions);
        chars = new StringBuilder(value);
    }

    /**
     * Reads the Reader to its end now.
     */
    public BaseImplClobEmulated(BaseExceptions exceptions, Reader in) throws SQLException {
        super(exceptions);
        chars = new StringBuilder();
        try {
            char[] buf = new char[4096];
            int n;
            // read returns -1 at the end; a read of 0 characters appends nothing and the loop goes
            // on.
            while ((n = in.read(buf)) >= 0) {
                chars.append(buf, 0, n);
            }
        } catch (Exception e) {
            // Failures of the Reader, checked or not, reach the caller as SQLException.
            throw error(e);
        }
    }

    /**
     * Decodes the UCS-2 bytes of the buffer now (the driver reuses the buffer afterwards).
     */
    public BaseImplClobEmulated(BaseExceptions exceptions, UtilPagedTempBuffer buffer)
            throws SQLException {
        super(exceptions);
        try {
            InputStream in = buffer.getInputStream();
            byte[] b = in.readAllBytes();
            chars = new StringBuilder(b.length / 2);
            // A trailing odd byte has no partner and is dropped. Example: bytes 0x41 0x00 give the
            // character 0x0041.
            for (int i = 0; i + 1 < b.length; i += 2) {
                chars.append((char) ((b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8)));
            }
        } catch (Exception e) {
            throw error(e);
        }
    }

    /**
     * An SQLException passes through unchanged. Anything else is built by exceptions, or made with
     * SQLSTATE HY000 when exceptions is null.
     */
    private SQLException error(Exception e) {
        if (e instanceof SQLException) {
            return (SQLException) e;
        }
        if (exceptions != null) {
            return exceptions.getException(e, e.getMessage());
        }
        return new SQLException(e.getMessage(), "HY000", e);
    }

    public int readData(char[] buffer, int index, long position, int maxChars)
            throws SQLException {
        int length = chars.length();
        // Positions below 1 or past the end read nothing and return 0.
        if (position < 1 || position > length) {
            return 0;
        }
        int start = (int) (position - 1);
        // Example: length 10, position 8, maxChars 5 gives start 7 and n 3.
        int n = Math.min(maxChars, length - start);
        chars.getChars(start, start + n, buffer, index);
        return n;
    }

    public long getLength() throws SQLException {
        return chars.length();
    }

    public void close() throws SQLException {
    }

    public int writeData(long position, char[] buffer, int index, int maxChars)
            throws SQLException {
        long end = position - 1 + maxChars;
        // Keeps the length after the write within int range with a margin, so the int casts and
        // StringBuilder indexes below do not overflow.
        if (end > Integer.MAX_VALUE - 8) {
            throw exceptions.getException(BaseLocalMessages.INVALID_LOB_POSITION,
                    new String[] {String.valueOf(position)});
        }
        int start = (int) (position - 1);
        // Writing past the end pads the gap with spaces. Example: length 3, position 6 appends two
        // spaces, and the write starts at index 5.
        while (chars.length() < start) {
            chars.append(' ');
        }
        // Only characters that already exist are replaced; the rest of the written text extends
        // the value. Example: length 10, position 9 (start 8), maxChars 5 replaces 2 and grows the
        // value to 13.
        int overlap = Math.min(maxChars, chars.length() - start);
        chars.replace(start, start + overlap, new String(buffer, index, maxChars));
        return maxChars;
    }

    public void truncate(long newLength) throws SQLException {
        // A length at or beyond the current one leaves the value as it is; truncate never pads.
        if (newLength < chars.length()) {
            chars.setLength((int) newLength);
        }
    }

    /** The whole value. */
    public String toString() {
        return chars.toString();
    }
}
