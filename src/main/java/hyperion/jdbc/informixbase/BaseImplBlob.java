package hyperion.jdbc.informixbase;

import java.sql.SQLException;

/**
 * The driver side of a BLOB: reads and writes bytes of the value where it lives (on the server
 * or in memory). BaseBlob puts the java.sql.Blob interface on top of it. Positions count from 1.
 */
public abstract class BaseImplBlob {

    /**
     * May be null; the stream constructor of BaseImplBlobEmulated checks for that.
     */
    public BaseExceptions exceptions;

    public BaseImplBlob(BaseExceptions exceptions) {
        this.exceptions = exceptions;
    }

    /**
     * Reads up to maxBytes bytes from position (from 1) into buffer at index.
     *
     * @return the number of bytes read; 0 (or less) past the end
     */
    public abstract int readData(byte[] buffer, int index, long position, int maxBytes)
            throws SQLException;

    /** The length in bytes. */
    public abstract long getLength() throws SQLException;

    /** Releases what the value holds. */
    public abstract void close() throws SQLException;

    /**
     * Writes maxBytes bytes of buffer from index at position (from 1), extending the value when
     * needed.
     *
     * @return the number of bytes written
     */
    public abstract int writeData(long position, byte[] buffer, int index, int maxBytes)
            throws SQLException;

    /** Cuts the value to newLength bytes. */
    public abstract void truncate(long newLength) throws SQLException;
}
