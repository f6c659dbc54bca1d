package hyperion.jdbc.informixbase;

import java.sql.SQLException;

/**
 * The driver side of a CLOB: reads and writes characters of the value where it lives (on the
 * server or in memory). BaseClob puts the java.sql.Clob interface on top of it. Positions count
 * from 1.
 */
public abstract class BaseImplClob {

    /**
     * Builds the SQLExceptions of this value. It may be null; BaseImplClobEmulated then falls back
     * to a plain SQLException when it wraps a failure.
     */
    public BaseExceptions exceptions;

    public BaseImplClob(BaseExceptions exceptions) {
        this.exceptions = exceptions;
    }

    /**
     * Reads up to maxChars characters from position (from 1) into buffer at index.
     *
     * @return the number of characters read; 0 (or less) past the end
     */
    public abstract int readData(char[] buffer, int index, long position, int maxChars)
            throws SQLException;

    /** The length in characters. */
    public abstract long getLength() throws SQLException;

    /** Releases what the value holds. */
    public abstract void close() throws SQLException;

    /**
     * Writes maxChars characters of buffer from index at position (from 1), extending the value
     * when needed.
     *
     * @return the number of characters written
     */
    public abstract int writeData(long position, char[] buffer, int index, int maxChars)
            throws SQLException;

    /** Cuts the value to newLength characters. */
    public abstract void truncate(long newLength) throws SQLException;
}
