package hyperion.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * An InputStream over a stream value of a parameter or column, with its length in bytes when
 * known. With a length given, at most that many bytes are read from the stream; with an unknown
 * length (-1), determineLength reads the rest of the stream into memory to count it.
 */
public class BaseInputStreamWrapper extends InputStream {

    /**
     * determineLength replaces this with a stream over the bytes it read.
     */
    private InputStream in;

    /** The length in bytes, -1 while unknown. */
    private long length;

    /** Bytes still to be read when the length is known. */
    private long remaining;

    private BaseExceptions exceptions;

    /**
     * @param length the number of bytes to read from in, -1 when unknown
     * @param exceptions for the errors of determineLength; may be null
     */
    public BaseInputStreamWrapper(InputStream in, long length, BaseExceptions exceptions) {
        this.in = in;
        // Any negative length is stored as -1 (unknown).
        this.length = length < 0 ? -1 : length;
        this.remaining = this.length;
        this.exceptions = exceptions;
    }

    public BaseInputStreamWrapper(InputStream in, long length) {
        this(in, length, null);
    }

    public BaseInputStreamWrapper(byte[] bytes, BaseExceptions exceptions) {
        this(new ByteArrayInputStream(bytes), bytes.length, exceptions);
    }

    /**
     * The length in bytes of what is left to read at the first call (the given length, or the
     * length found by reading the rest of the stream into memory).
     */
    public long determineLength() throws SQLException {
        if (length < 0) {
            try {
                // Reads everything left into memory. Bytes already read through this wrapper are
                // not counted.
                byte[] b = in.readAllBytes();
                in = new ByteArrayInputStream(b);
                length = b.length;
                remaining = length;
            } catch (IOException e) {
                if (exceptions != null) {
                    throw exceptions.getException(e);
                }
                // Without exceptions, the error becomes a general SQLException with SQLState
                // HY000.
                throw new SQLException(e.getMessage(), "HY000", e);
            }
        }
        return length;
    }

    /** The length in bytes, or -1 when not known yet. */
    public long getLength() {
        return length;
    }

    /** The wrapped stream. */
    public InputStream getInputStream() {
        return in;
    }

    public int read() throws IOException {
        if (length >= 0) {
            // With a known length, reading stops there even if the stream has more bytes.
            if (remaining <= 0) {
                return -1;
            }
            int b = in.read();
            if (b >= 0) {
                remaining--;
            }
            return b;
        }
        return in.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        // A request for no bytes returns 0, even at the end, as InputStream requires.
        if (len == 0) {
            return 0;
        }
        if (length >= 0) {
            if (remaining <= 0) {
                return -1;
            }
            if (len > remaining) {
                // The cast holds: remaining is below len here, and len is an int.
                len = (int) remaining;
            }
            int n = in.read(b, off, len);
            // End of stream (-1) or no bytes leaves remaining unchanged.
            if (n > 0) {
                remaining -= n;
            }
            return n;
        }
        return in.read(b, off, len);
    }

    public long skip(long n) throws IOException {
        // Never skips past the known length.
        if (length >= 0 && n > remaining) {
            n = remaining;
        }
        long s = in.skip(n);
        if (length >= 0 && s > 0) {
            remaining -= s;
        }
        return s;
    }

    public int available() throws IOException {
        int a = in.available();
        // The cast holds: remaining is below a, and a is an int.
        if (length >= 0 && a > remaining) {
            a = (int) remaining;
        }
        return a;
    }

    public void close() throws IOException {
        in.close();
    }
}
