package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilTransliterator;
import hyperion.jdbc.informixbase.BaseLocalMessages;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Reads Net8 (NS) packets from the socket and Oracle's TTC encodings from their bodies.
 * <p>
 * Packet framing: an 8-byte header (packet length including the header, 2 bytes big-endian;
 * packet checksum, 2; packet type, 1; flags, 1; header checksum, 2) and the body. receive() and
 * receivePacket() read the next packet whole and leave the reader at the first body byte, so the
 * caller reads a data packet's two flag bytes itself. When a read runs past the end of a body, the
 * next packet is read: the two flag bytes of a data packet (NSPTDA) are then skipped, and a marker
 * packet (NSPTMK) raises an SQLException with SQLState HY008, the reader standing at the marker's
 * body.
 * <p>
 * TTC encodings: B2, B4 and SB4 are a length byte (bit 0x80 set for a negative value) followed by
 * that many big-endian bytes of the magnitude; zero is the single byte 0. A CLR is a length byte
 * and that many bytes; length 0xFE starts a chunked value (chunks, each a length byte and its
 * bytes, ending with a chunk of length 0), 0xFF and 0 are an empty value. A VCS is a B4 length
 * followed by a CLR when that length is not zero.
 */
public class OracleDataProvider
{
    /** Length of the NS packet header. */
    public static final int HEADER_LENGTH = 8;

    /** The CLR length byte that starts a chunked value. */
    public static final int CLR_CHUNKED = 0xFE;

    /** The CLR length byte of a null value. */
    public static final int CLR_NULL = 0xFF;

    /** Transliterator for the database character set. */
    public UtilTransliterator transliterator;

    /** Transliterator for the national character set. */
    public UtilTransliterator transliteratorForNationalCharset;

    /**
     * The exception factory is taken from comm when a marker packet ends a read.
     */
    private final OracleNet8Communication comm;
    private final InputStream in;

    /**
     * Holds only the body of the current packet. It starts at 256 bytes, grows to the largest body
     * seen and never shrinks.
     */
    private byte[] body = new byte[256];
    /**
     * pos to end is the unread part of body. When pos equals end, the body is used up and the next
     * read fetches a packet.
     */
    private int pos;
    private int end;
    /**
     * -1 until the first packet has been read.
     */
    private int packetType = -1;

    /** Bytes left in the current chunk of a value that readCLRInBuf has started; -1 for none. */
    private int clrChunkLeft = -1;
    /**
     * True while readCLRInBuf reads a chunked value, so a used-up chunk is followed by the next
     * chunk's length byte.
     */
    private boolean clrChunked;

    public OracleDataProvider(OracleNet8Communication comm, InputStream in)
    {
        this.comm = comm;
        this.in = in;
        this.transliterator = comm.transliterator;
        this.transliteratorForNationalCharset = comm.transliteratorForNationalCharset;
    }

    /*-------------------------------------------------------------------------
                                   P A C K E T S
    ---------------------------------------------------------------------------*/

    /**
     * Reads the next packet of a reply; the rest of the current one is dropped.
     */
    public void receive() throws UtilException, SQLException
    {
        receivePacket();
    }

    /**
     * Reads the next packet whole; the reader then stands at its first body byte.
     */
    public void receivePacket() throws UtilException, SQLException
    {
        byte[] header = new byte[HEADER_LENGTH];
        readFully(header, 0, HEADER_LENGTH);
        // Big-endian length that counts the header too: 0x01 0x2C gives 300, a body of 292 bytes.
        int length = ((header[0] & 0xFF) << 8) | (header[1] & 0xFF);
        // A length below 8 would make the body length negative.
        if (length < HEADER_LENGTH)
            throw new UtilException(UtilException.IO_ERROR, "invalid Net8 packet length " + length);
        packetType = header[4] & 0xFF;
        int bodyLength = length - HEADER_LENGTH;
        // The buffer is replaced only when it is too small. Whatever was left unread of the
        // previous body is dropped either way.
        if (body.length < bodyLength)
            body = new byte[bodyLength];
        readFully(body, 0, bodyLength);
        pos = 0;
        end = bodyLength;
    }

    /**
     * The type (NSPT*) of the packet read last.
     */
    public int getNSPacketType()
    {
        return packetType;
    }

    public UtilTransliterator getTransliterator()
    {
        return transliterator;
    }

    private void readFully(byte[] b, int offset, int length) throws UtilException
    {
        try
        {
            while (length > 0)
            {
                // read may return fewer bytes than asked, so the loop runs until length bytes are
                // in or the stream ends.
                int n = in.read(b, offset, length);
                // -1 means the peer closed the socket in the middle of a packet.
                if (n < 0)
                    throw new UtilException(UtilException.CONNECTION_CLOSED);
                offset += n;
                length -= n;
            }
        }
        catch (IOException e)
        {
            throw UtilException.fromIOException(e);
        }
    }

    /**
     * Makes at least one body byte available, reading continuation packets as needed.
     */
    private void ensureData() throws UtilException, SQLException
    {
        // This is a loop because a continuation packet may carry nothing past its flags, leaving
        // pos equal to end again.
        while (pos >= end)
        {
            receivePacket();
            if (packetType == OracleNet8Define.NSPTMK)
                throw comm.exceptions.getException(BaseLocalMessages.OPERATION_CANCELLED);
            // Only data packets carry the two flag bytes, and other types are read from their
            // first byte. Math.min keeps pos within end when the body is shorter than the flags.
            if (packetType == OracleNet8Define.NSPTDA)
                pos = Math.min(2, end); // the data flags of the continuation packet
        }
    }

    /*-------------------------------------------------------------------------
                                   R A W   D A T A
    ---------------------------------------------------------------------------*/

    public byte readByte() throws UtilException, SQLException
    {
        ensureData();
        return body[pos++];
    }

    private int readUnsignedByte() throws UtilException, SQLException
    {
        return readByte() & 0xFF;
    }

    public void readBytes(byte[] b, int offset, int length) throws UtilException, SQLException
    {
        while (length > 0)
        {
            ensureData();
            // Copies at most what the current body holds; the rest comes from the following
            // packets.
            int n = Math.min(length, end - pos);
            System.arraycopy(body, pos, b, offset, n);
            pos += n;
            offset += n;
            length -= n;
        }
    }

    public void readBytes(byte[] b, int offset, byte length) throws UtilException, SQLException
    {
        readBytes(b, offset, (int) length);
    }

    private void skipBytes(int length) throws UtilException, SQLException
    {
        while (length > 0)
        {
            ensureData();
            int n = Math.min(length, end - pos);
            pos += n;
            length -= n;
        }
    }

    public short readInt16BIG() throws UtilException, SQLException
    {
        // 0x01 0x02 gives 258.
        int high = readUnsignedByte();
        return (short) ((high << 8) | readUnsignedByte());
    }

    public short readInt16Little() throws UtilException, SQLException
    {
        // 0x01 0x02 gives 513.
        int low = readUnsignedByte();
        return (short) ((readUnsignedByte() << 8) | low);
    }

    public int readInt32Little() throws UtilException, SQLException
    {
        int value = 0;
        // Byte i goes to bits 8*i: 01 00 00 80 gives 0x80000001.
        for (int i = 0; i < 4; i++)
            value |= readUnsignedByte() << (8 * i);
        return value;
    }

    /**
     * length bytes decoded with the transliterator; "" for a length of 0 or less.
     */
    public String readString(short length) throws UtilException, SQLException
    {
        if (length <= 0)
            return "";
        byte[] b = new byte[length];
        readBytes(b, 0, length);
        return transliterator.decode(b, 0, length);
    }

    /*-------------------------------------------------------------------------
                                   T T C   I N T E G E R S
    ---------------------------------------------------------------------------*/

    private long readTTCInteger(int maxBytes) throws UtilException, SQLException
    {
        // Only the low 7 bits are the length. Example: 0x82 0x01 0x00 gives -256, and 0x00 alone
        // gives 0.
        int lengthByte = readUnsignedByte();
        int n = lengthByte & 0x7F;
        // A length above maxBytes is refused rather than truncated.
        if (n > maxBytes)
            throw new UtilException(UtilException.IO_ERROR, "invalid TTC integer length " + n);
        long value = 0;
        for (int i = 0; i < n; i++)
            value = (value << 8) | readUnsignedByte();
        return (lengthByte & 0x80) != 0 ? -value : value;
    }

    public short readB2() throws UtilException, SQLException
    {
        return (short) readTTCInteger(2);
    }

    public int readB4() throws UtilException, SQLException
    {
        return (int) readTTCInteger(4);
    }

    public int readSB4() throws UtilException, SQLException
    {
        return (int) readTTCInteger(4);
    }

    public void skipB4() throws UtilException, SQLException
    {
        readTTCInteger(4);
    }

    /*-------------------------------------------------------------------------
                                   C L R   A N D   V C S
    ---------------------------------------------------------------------------*/

    /**
     * Reads a CLR into holder[0], which is replaced by a larger array when it is null or too
     * short; returns the number of bytes of the value.
     */
    public int readCLR(byte[][] holder) throws UtilException, SQLException
    {
        // A null slot starts as an empty array so ensureCapacity can copy from it.
        if (holder[0] == null)
            holder[0] = new byte[0];
        int length = readUnsignedByte();
        // Both 0 and 0xFF give an empty value; holder[0] keeps whatever it held.
        if (length == 0 || length == CLR_NULL)
            return 0;
        if (length != CLR_CHUNKED)
        {
            ensureCapacity(holder, length);
            readBytes(holder[0], 0, length);
            return length;
        }
        int total = 0;
        int chunk;
        // Chunks are appended one after another until a chunk of length 0, so total is the sum of
        // their lengths.
        while ((chunk = readUnsignedByte()) != 0)
        {
            ensureCapacity(holder, total + chunk);
            readBytes(holder[0], total, chunk);
            total += chunk;
        }
        return total;
    }

    private static void ensureCapacity(byte[][] holder, int length)
    {
        if (holder[0].length < length)
        {
            // Grows to at least twice the old size so that many small chunks don't reallocate each
            // time: 100 bytes needing 150 grow to 200.
            byte[] bigger = new byte[Math.max(length, holder[0].length * 2)];
            System.arraycopy(holder[0], 0, bigger, 0, holder[0].length);
            holder[0] = bigger;
        }
    }

    /**
     * Reads a CLR and returns its bytes (as many as the value has; the argument is the length
     * the caller expects, not a limit).
     */
    public byte[] readCLR(int expectedLength) throws UtilException, SQLException
    {
        // The first guess is kept between 0 and 0x10000, and a longer value grows the array as it
        // is read: -5 gives 0, 100000 gives 65536.
        byte[][] holder = new byte[][] { new byte[Math.max(0, Math.min(expectedLength, 0x10000))] };
        int length = readCLR(holder);
        // An exact fit is returned as is; otherwise the value is copied out at its exact length.
        if (holder[0].length == length)
            return holder[0];
        byte[] result = new byte[length];
        System.arraycopy(holder[0], 0, result, 0, length);
        return result;
    }

    public byte[] readCLR(short expectedLength) throws UtilException, SQLException
    {
        return readCLR((int) expectedLength);
    }

    /**
     * Reads the next part of a CLR value into b, for values read piece by piece. The first call
     * reads the length byte; later calls go on with the same value. Returns the number of bytes
     * stored, or -1 once the value is exhausted (the call after that starts a new value).
     */
    public int readCLRInBuf(byte[] b, int offset, int length) throws UtilException, SQLException
    {
        // -1 means no value is under way, so this call reads a new length byte.
        if (clrChunkLeft < 0)
        {
            int first = readUnsignedByte();
            clrChunked = (first == CLR_CHUNKED);
            // For a chunked value, the first chunk's length follows 0xFE. 0xFF counts as an empty
            // value, like 0.
            clrChunkLeft = clrChunked ? readUnsignedByte() : (first == CLR_NULL ? 0 : first);
        }
        // Reset to -1 so the next call starts a new value.
        if (clrChunkLeft == 0)
        {
            clrChunkLeft = -1;
            return -1;
        }
        int stored = 0;
        while (stored < length && clrChunkLeft > 0)
        {
            int n = Math.min(length - stored, clrChunkLeft);
            readBytes(b, offset + stored, n);
            stored += n;
            clrChunkLeft -= n;
            // The next chunk's length is read at once; a 0 there ends the value, which the next
            // call reports as -1.
            if (clrChunkLeft == 0 && clrChunked)
                clrChunkLeft = readUnsignedByte();
        }
        return stored;
    }

    public void skipCLR() throws UtilException, SQLException
    {
        int length = readUnsignedByte();
        // A length of 0 needs no case of its own, as skipBytes(0) reads nothing.
        if (length == CLR_NULL)
            return;
        if (length != CLR_CHUNKED)
        {
            skipBytes(length);
            return;
        }
        int chunk;
        while ((chunk = readUnsignedByte()) != 0)
            skipBytes(chunk);
    }

    /**
     * A B4 length and, when it is not zero, a CLR; returns the CLR's bytes (empty for length 0).
     */
    public byte[] readVCS() throws UtilException, SQLException
    {
        int length = readB4();
        // A zero B4 means no CLR follows, so nothing more is read.
        if (length == 0)
            return new byte[0];
        return readCLR(length);
    }

    public void skipVCS() throws UtilException, SQLException
    {
        if (readB4() != 0)
            skipCLR();
    }
}
