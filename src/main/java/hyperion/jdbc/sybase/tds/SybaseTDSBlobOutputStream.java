package hyperion.jdbc.sybase.tds;

import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the value of a TDS_BLOB (0x24) parameter in chunks, as its length is not known in
 * advance. Each chunk is a 4-byte length followed by its bytes; the high bit 0x80000000 of the
 * length is set on every chunk but the last, and close() writes the last one (possibly of length
 * 0). No other bytes precede the chunks (the format gave the class id length 0).
 */
public class SybaseTDSBlobOutputStream extends OutputStream {

    private static final int CHUNK_SIZE = 8192;

    private final UtilByteOrderedDataWriter writer;
    private final byte[] chunk = new byte[CHUNK_SIZE];
    private int count;
    private boolean closed;

    public SybaseTDSBlobOutputStream(UtilByteOrderedDataWriter writer) {
        this.writer = writer;
    }

    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    public void write(byte[] b, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        while (length > 0) {
            // A full chunk is written only when more bytes follow, so it always carries the
            // 0x80000000 bit (8192 gives 0x80002000). If the value ends exactly there, close()
            // writes that chunk as the last one, without the bit.
            if (count == CHUNK_SIZE) {
                writeChunk(true);
            }
            int n = Math.min(length, CHUNK_SIZE - count);
            System.arraycopy(b, offset, chunk, count, n);
            count += n;
            offset += n;
            length -= n;
        }
    }

    /**
     * Writes the last chunk; the value is complete.
     */
    public void close() throws IOException {
        if (!closed) {
            // Set before writing, so a second close() writes nothing, even if the write fails.
            closed = true;
            writeChunk(false);
        }
    }

    private void writeChunk(boolean more) throws IOException {
        try {
            // The last chunk's length is written without the high bit, which is how the value's
            // end is marked.
            writer.writeInt32(more ? (count | 0x80000000) : count);
            writer.writeBytes(chunk, 0, count);
            count = 0;
        } catch (UtilException e) {
            throw e.createIOException();
        }
    }
}
