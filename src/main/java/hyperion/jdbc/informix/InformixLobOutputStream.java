package hyperion.jdbc.informix;

import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.sqli.InformixSQLIDefine;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>InformixLobOutputStream</code> streams data into a Lob Object
 * (Blob or Clob).  This is a specific implementation of the output stream for Lobs.
 */
public class InformixLobOutputStream extends OutputStream
{
	/**
	 * Revision marker string; nothing in this class reads it.
	 */
	private	static String		footprint		= "$Revision:   3.2.1.0  $";

    /**
     * Even size, so a full chunk never needs the odd-length pad byte that close() adds.
     */
    public static final int CHUNKSIZE = 32000;

    /**
     * Holds bytes not yet sent; chunkLength counts how many are valid, always below CHUNKSIZE
     * between calls.
     */
    private byte[] chunk = new byte[CHUNKSIZE];
    private int chunkLength = 0;
    /**
     * Sent once in the header, so it must equal the total number of bytes later written through
     * this stream.
     */
    private int totalLength;
    private int lobHandle;
    private boolean header;
    UtilByteOrderedDataWriter writer;

    /**
     * Construct the output stream
     *
     * @param lobHandle the lob handle
     * @param writer the communications writer
     * @param totalLength the total length of the amount of data being sent (in bytes)
     */
    InformixLobOutputStream(int lobHandle, UtilByteOrderedDataWriter writer, int totalLength)
    {
        this.writer = writer;
        this.totalLength = totalLength;
        this.lobHandle = lobHandle;
        // The header is sent lazily, on the first write or on close.
        header = false;
    }

    
    /**
     * write the header
     * @throws UtilException
     */
    private void writeHeader()
        throws UtilException
    {
        //Check if the header is already written, if not write it with the total length of all
        // data being sent.
        if (!header)
        {

            // Header layout: three 16-bit values, then the 32-bit total length, then the chunk
            // size. It is sent at most once per stream.
            writer.writeInt16(InformixSQLIDefine.SQ_LODATA);
            writer.writeInt16(2);
            writer.writeInt16(lobHandle);
            writer.writeInt32(totalLength);
            writer.writeInt16(CHUNKSIZE);
            header = true;
        }
    }


    /**
     * write a single byte of data
     * @param b the data byte
     * @throws IOException
     */
    public void write(int b) throws java.io.IOException {
        try
        {
            // Every path must emit the header before any chunk bytes, because the header has to
            // precede the data on the wire.
            writeHeader();
            //If chunk is full send it, together with this byte
            if ((chunkLength + 1) == CHUNKSIZE)
            {
                // When this byte would fill the buffer, the 31999 buffered bytes plus b go out as
                // one 32000-byte chunk, so b is never stored.
                writer.writeInt16(CHUNKSIZE);
                writer.writeBytes(chunk, 0, chunkLength);
                writer.writeInt8(b);
                chunkLength = 0;
            }
            else
            {
                //Add data to chunk
                chunk[chunkLength++] = (byte)b;
            }
        }
        catch (UtilException e) { throw e.createIOException(); }
    }

    /**
     * Write an array of data to the stream
     * @param bytes the data to write
     * @param offset the offset in the bytes array to begin at
     * @param length the length of the data (from the offset) to write
     * @throws IOException
     */
    public void write(byte[] bytes, int offset, int length) throws IOException
    {
        try
        {

            // The header is needed here too, and is a no-op after the first call.
            writeHeader();
            //Fill up chunk with as much data as possible
            if ((chunkLength != 0) && ((length + chunkLength) >= CHUNKSIZE))
            {
                // Tops up the partial chunk from the caller's array. For example, with 31000
                // buffered and 5000 offered, 1000 bytes complete the chunk and 4000 remain.
                writer.writeInt16(CHUNKSIZE);
                writer.writeBytes( chunk, 0, chunkLength);
                writer.writeBytes( bytes, offset, CHUNKSIZE - chunkLength);
                offset += CHUNKSIZE - chunkLength;
                length -= CHUNKSIZE - chunkLength;
                chunkLength = 0;
            }

            //While there are chunks to send, send them
            while (length >= CHUNKSIZE)
            {
                writer.writeInt16(CHUNKSIZE);
                writer.writeBytes( bytes, offset, CHUNKSIZE);
                offset += CHUNKSIZE;
                length -= CHUNKSIZE;
            }


            //put the rest (less than CHUNKSIZE) into chunk
            if (length > 0)
            {
                // Here length is below CHUNKSIZE - chunkLength, so the copy fits in the buffer.
                System.arraycopy(bytes, offset, chunk, chunkLength, length);
                chunkLength += length;
            }
        }
        catch (UtilException e) { throw e.createIOException(); }

    }


    /**
     * Close connection, sending any remaining data in the buffer
     * @throws IOException
     */
    public void close() throws java.io.IOException
    {
        try
        {

            // Writing the header here means a stream with no data still sends the header with its
            // total length.
            writeHeader();
            if (chunkLength > 0)
            {
                // The last chunk carries its real length, not CHUNKSIZE.
                writer.writeInt16(chunkLength);
                writer.writeBytes( chunk, 0, chunkLength);
                //need to pad with a zero if chunk length is odd.
                if ((chunkLength % 2) == 1)
                {
                    writer.writeInt8(0);
                }
                chunkLength = 0;
            }
        }
        catch (UtilException e) { throw e.createIOException(); }
    }

}
