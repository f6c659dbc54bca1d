package hyperion.jdbc.informixbase;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;

/**
 * A Reader over a character stream value of a parameter or column, with its length in
 * characters when known. With a length given, at most that many characters are read; with an
 * unknown length (-1), determineLength reads the rest into memory to count it.
 */
public class BaseCharacterStreamWrapper extends Reader {

    private Reader in;

    /** The length in characters, -1 while unknown. */
    private long length;

    /** Characters still to be read when the length is known. */
    private long remaining;

    private BaseExceptions exceptions;

    /**
     * @param length the number of characters to read from in, -1 when unknown
     * @param exceptions for the errors of determineLength; may be null
     */
    public BaseCharacterStreamWrapper(Reader in, long length, BaseExceptions exceptions) {
        this.in = in;
        // Any negative length collapses to -1, e.g. -5 becomes -1, so unknown has one value.
        this.length = length < 0 ? -1 : length;
        this.remaining = this.length;
        this.exceptions = exceptions;
    }

    public BaseCharacterStreamWrapper(Reader in, long length) {
        this(in, length, null);
    }

    public BaseCharacterStreamWrapper(String s) {
        this(new StringReader(s), s.length(), null);
    }

    /**
     * The length in characters of what is left to read at the first call (the given length, or
     * the length found by reading the rest into memory).
     */
    public long determineLength() throws SQLException {
        if (length < 0) {
            try {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                int n;
                while ((n = in.read(buf)) >= 0) {
                    sb.append(buf, 0, n);
                }
                in = new StringReader(sb.toString());
                length = sb.length();
                remaining = length;
            } catch (IOException e) {
                if (exceptions != null) {
                    throw exceptions.getException(e);
                }
                throw new SQLException(e.getMessage(), "HY000", e);
            }
        }
        return length;
    }

    /** The length in characters, or -1 when not known yet. */
    public long getLength() {
        return length;
    }

    /** The wrapped Reader. */
    public Reader getReader() {
        return in;
    }

    public int read() throws IOException {
        if (length >= 0) {
            // The read stops at the given length even if the Reader holds more.
            if (remaining <= 0) {
                return -1;
            }
            int c = in.read();
            if (c >= 0) {
                remaining--;
            }
            return c;
        }
        return in.read();
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        // A zero-length request returns 0 even at the end, as Reader requires.
        if (len == 0) {
            return 0;
        }
        if (length >= 0) {
            if (remaining <= 0) {
                return -1;
            }
            if (len > remaining) {
                // The cast cannot overflow: remaining is below len, which is an int.
                len = (int) remaining;
            }
            int n = in.read(cbuf, off, len);
            // An end-of-stream result of -1 must not be subtracted from remaining.
            if (n > 0) {
                remaining -= n;
            }
            return n;
        }
        return in.read(cbuf, off, len);
    }

    public long skip(long n) throws IOException {
        // The skip is clamped so that remaining never drops below zero.
        if (length >= 0 && n > remaining) {
            n = remaining;
        }
        long s = in.skip(n);
        if (length >= 0 && s > 0) {
            remaining -= s;
        }
        return s;
    }

    public boolean ready() throws IOException {
        return (length < 0 || remaining > 0) && in.ready();
    }

    public void close() throws IOException {
        in.close();
    }
}
