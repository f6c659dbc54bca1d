package hyperion.jdbc.informix;

import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.sqli.InformixSQLIDefine;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>InformixLongOutputStream</code> streams data into a Long Object
 * (Text or Byte). This is a specific implementation of the output stream for
 * Longs.
 * 
 * The protocol for sending longs in pieces works in this way:
 * 
 * Send a 39, followed by length of bytes, followed by the bytes of data.
 * This can repeat until all the data in the stream is sent. After the data is
 * done being sent, the client sends a 39 and a 0 to signify the end of
 * the stream.
 */
public class InformixLongOutputStream extends OutputStream
{
    /**
     * Revision marker string; nothing in this class reads it.
     */
    private static String footprint = "$Revision:   3.2.1.0  $";

    /**
     * Even size, so full chunks never need the odd-length pad byte that close() adds.
     */
    public static final int CHUNKSIZE = 32000;

    private byte[] chunk = new byte[CHUNKSIZE];

    /**
     * Count of valid bytes in chunk, always below CHUNKSIZE between calls.
     */
    private int chunkLength = 0;

    UtilByteOrderedDataWriter writer;

    /**
     * Construct the output stream
     * 
     * @param writer
     *                the communications writer
     */
    InformixLongOutputStream(UtilByteOrderedDataWriter writer)
    {
        this.writer = writer;
    }

    /**
     * write a single byte of data
     * 
     * @param b
     *                the data byte
     * @throws IOException
     */
    public void write(int b) throws java.io.IOException
    {
        try
        {
            // If chunk is full send it
            if ((chunkLength + 1) == CHUNKSIZE)
            {
                // Each piece is 39, then its length, then the data. Here the 31999 buffered bytes
                // plus b make a full 32000-byte piece.
                writer.writeInt16(InformixSQLIDefine.SQ_BLOB);
                writer.writeInt16(CHUNKSIZE);
                writer.writeBytes(chunk, 0, chunkLength);
                writer.writeInt8(b);
                chunkLength = 0;
            }
            else
            {
                // Add data to chunk
                chunk[chunkLength++] = (byte) b;
            }
        }
        catch (UtilException e)
        {
            throw e.createIOException();
        }
    }

    /**
     * Write an array of data to the stream
     * 
     * @param bytes
     *                the data to write
     * @param offset
     *                the offset in the bytes array to begin at
     * @param length
     *                the length of the data (from the offset) to write
     * @throws IOException
     */
    public void write(byte[] bytes, int offset, int length)
            throws IOException
    {
        try
        {
            // Fill up chunk with as much data as possible
            if ((chunkLength != 0) && ((length + chunkLength) >= CHUNKSIZE))
            {
                writer.writeInt16(InformixSQLIDefine.SQ_BLOB);
                writer.writeInt16(CHUNKSIZE);
                writer.writeBytes(chunk, 0, chunkLength);
                writer.writeBytes(bytes, offset, CHUNKSIZE - chunkLength);
                offset += CHUNKSIZE - chunkLength;
                length -= CHUNKSIZE - chunkLength;
                chunkLength = 0;
            }

            // While there are chunks to send, send them
            while (length >= CHUNKSIZE)
            {
                writer.writeInt16(InformixSQLIDefine.SQ_BLOB);
                writer.writeInt16(CHUNKSIZE);
                writer.writeBytes(bytes, offset, CHUNKSIZE);
                offset += CHUNKSIZE;
                length -= CHUNKSIZE;
            }

            // put the rest (less than CHUNKSIZE) into chunk
            if (length > 0)
            {
                // The remainder is smaller than the free space in chunk, so it is kept for the
                // next write or close.
                System.arraycopy(bytes, offset, chunk, chunkLength, length);
                chunkLength += length;
            }
        }
        catch (UtilException e)
        {
            throw e.createIOException();
        }
    }

    /**
     * Close connection, sending any remaining data in the buffer and a new
     * header to signify that all the data has been sent.
     * 
     * @throws IOException
     */
    public void close() throws java.io.IOException
    {
        try
        {
            if (chunkLength > 0)
            {
                writer.writeInt16(InformixSQLIDefine.SQ_BLOB);
                // The final piece carries its real length, and odd lengths get one zero pad byte.
                writer.writeInt16(chunkLength);
                writer.writeBytes(chunk, 0, chunkLength);
                // need to pad with a zero if chunk length is odd.
                if ((chunkLength % 2) == 1)
                {
                    writer.writeInt8(0);
                }
            }
            // The terminator (39 and length 0) is always sent, even when no data was written.
            writer.writeInt16(InformixSQLIDefine.SQ_BLOB);
            writer.writeInt16(0);
        }
        catch (UtilException e)
        {
            throw e.createIOException();
        }
    }
}
