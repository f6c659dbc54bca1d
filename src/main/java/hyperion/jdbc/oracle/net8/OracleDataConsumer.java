package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilTransliterator;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes Oracle's TTC encodings into Net8 (NS) packets and sends them on the socket.
 * <p>
 * The bytes written go into a buffer of the channel's maximum packet size behind an 8-byte
 * header (packet length including the header, 2 bytes big-endian; packet checksum 0, 2; packet
 * type, 1; flags 0, 1; header checksum 0, 2). The buffer goes out as one packet of the type set
 * by setNSPTPacketType when it is full and on send(); a data packet (NSPTDA) that continues a full
 * one starts with two zero flag bytes. The caller writes the flag bytes of the first data packet
 * itself, or has signalStartOfPacket(false) write them.
 * <p>
 * The encodings are the ones OracleDataProvider reads: B2 and B4 as a length byte (0x80 set for a
 * negative value) and the big-endian magnitude bytes, zero as the single byte 0; a CLR as a length
 * byte and the bytes, or, above 252 bytes, 0xFE, chunks of at most 252 bytes each behind its
 * length byte, and a 0 byte.
 */
public class OracleDataConsumer
{
    /** The longest CLR value written with a single length byte, and the chunk size above it. */
    public static final int CLR_MAX_CHUNK = 252;

    /** Transliterator for the database character set. */
    public UtilTransliterator transliterator;

    private final OutputStream out;
    private final byte[] buffer;
    /**
     * Writing starts behind the header. writePacket fills in the header once the packet's length
     * is known.
     */
    private int pos = OracleDataProvider.HEADER_LENGTH;
    private int packetType = OracleNet8Define.NSPTDA;

    /**
     * @param comm The channel (gives the transliterator).
     * @param out The socket's output stream.
     * @param maxPacketSize The largest packet to send, header included (512 to 65535).
     */
    public OracleDataConsumer(OracleNet8Communication comm, OutputStream out, int maxPacketSize)
    {
        this.out = out;
        // A packet never grows past this size, header included.
        this.buffer = new byte[maxPacketSize];
        this.transliterator = comm.transliterator;
    }

    public UtilTransliterator getTransliterator()
    {
        return transliterator;
    }

    /*-------------------------------------------------------------------------
                                   P A C K E T S
    ---------------------------------------------------------------------------*/

    /**
     * Sets the NS packet type (NSPT*) of the packets written from now on.
     */
    public void setNSPTPacketType(int type)
    {
        packetType = type;
    }

    /**
     * Starts a new packet here: bytes written before go out as a packet of their own; for a data
     * packet (connectPacket false) the two zero flag bytes are written.
     */
    public void signalStartOfPacket(boolean connectPacket) throws UtilException
    {
        // When nothing has been written since the header, no empty packet is sent.
        if (pos > OracleDataProvider.HEADER_LENGTH)
            writePacket();
        if (!connectPacket)
            writeZeros(2);
    }

    /**
     * Sends the bytes written as the last packet of the request.
     */
    public void send() throws UtilException
    {
        if (pos > OracleDataProvider.HEADER_LENGTH)
            writePacket();
        try
        {
            // Flushed even when no packet was pending, so packets written earlier leave the
            // stream's buffer.
            out.flush();
        }
        catch (IOException e)
        {
            throw UtilException.fromIOException(e);
        }
    }

    private void writePacket() throws UtilException
    {
        // The length includes the header: 100 bytes of data give pos 108, written as 0x00 0x6C. A
        // maximum size of 65535 keeps it within two bytes.
        buffer[0] = (byte) (pos >> 8);
        buffer[1] = (byte) pos;
        buffer[2] = 0;
        buffer[3] = 0;
        buffer[4] = (byte) packetType;
        buffer[5] = 0;
        buffer[6] = 0;
        buffer[7] = 0;
        try
        {
            out.write(buffer, 0, pos);
        }
        catch (IOException e)
        {
            throw UtilException.fromIOException(e);
        }
        // The next packet starts behind the header again.
        pos = OracleDataProvider.HEADER_LENGTH;
    }

    /**
     * Sends the full buffer and starts the packet that continues it.
     */
    private void continuePacket() throws UtilException
    {
        writePacket();
        // Only a continued data packet gets the two zero flag bytes; other types continue without
        // them.
        if (packetType == OracleNet8Define.NSPTDA)
        {
            buffer[pos++] = 0;
            buffer[pos++] = 0;
        }
    }

    /*-------------------------------------------------------------------------
                                   R A W   D A T A
    ---------------------------------------------------------------------------*/

    public void writeByte(byte b) throws UtilException
    {
        // A full buffer goes out only when another byte comes, so the last packet is always sent
        // by send().
        if (pos >= buffer.length)
            continuePacket();
        buffer[pos++] = b;
    }

    public void writeBytes(byte[] b, int offset, int length) throws UtilException
    {
        while (length > 0)
        {
            if (pos >= buffer.length)
                continuePacket();
            // Copies as much as fits, sending and continuing the packet as often as needed.
            int n = Math.min(length, buffer.length - pos);
            System.arraycopy(b, offset, buffer, pos, n);
            pos += n;
            offset += n;
            length -= n;
        }
    }

    public void writeZero() throws UtilException
    {
        writeByte((byte) 0);
    }

    public void writeZeros(int count) throws UtilException
    {
        for (int i = 0; i < count; i++)
            writeByte((byte) 0);
    }

    /**
     * 1 for true, 0 for false.
     */
    public void writeBoolean(boolean value) throws UtilException
    {
        writeByte(value ? (byte) 1 : (byte) 0);
    }

    public void writeBigEndianInt16(int value) throws UtilException
    {
        writeByte((byte) (value >> 8));
        writeByte((byte) value);
    }

    public void writeBigEndianInt32(int value) throws UtilException
    {
        // High half first. writeBigEndianInt16 keeps only the low 16 bits of what it gets.
        writeBigEndianInt16(value >> 16);
        writeBigEndianInt16(value);
    }

    /**
     * The string's bytes in the transliterator's character set, without a length.
     */
    public void writeString(String s) throws UtilException
    {
        byte[] b = transliterator.encode(s);
        writeBytes(b, 0, b.length);
    }

    /*-------------------------------------------------------------------------
                                   T T C   E N C O D I N G S
    ---------------------------------------------------------------------------*/

    private void writeTTCInteger(long value) throws UtilException
    {
        // Zero has no magnitude bytes and goes out as a lone length byte 0.
        if (value == 0)
        {
            writeByte((byte) 0);
            return;
        }
        // Values come only from a short or int, so Math.abs never overflows and n is at most 4.
        long magnitude = Math.abs(value);
        int n = 0;
        for (long m = magnitude; m != 0; m >>>= 8)
            n++;
        // A length byte with 0x80 set for a negative value, then the magnitude big-endian: -300 is
        // 0x82 0x01 0x2C.
        writeByte((byte) (value < 0 ? (0x80 | n) : n));
        for (int i = n - 1; i >= 0; i--)
            writeByte((byte) (magnitude >> (8 * i)));
    }

    public void writeB2(short value) throws UtilException
    {
        writeTTCInteger(value);
    }

    public void writeB4(int value) throws UtilException
    {
        writeTTCInteger(value);
    }

    /**
     * Writes length bytes of b as a CLR (an empty value as the single byte 0).
     */
    public void writeCLR(byte[] b, int offset, int length) throws UtilException
    {
        if (length <= CLR_MAX_CHUNK)
        {
            // A negative length writes the length byte 0 and no data.
            writeByte((byte) Math.max(length, 0));
            writeBytes(b, offset, length);
            return;
        }
        // Above 252 bytes the value is split. For example, 600 bytes go out as 0xFE, then 252 and
        // its 252 bytes, 252 and its 252 bytes, 96 and its 96 bytes, then 0.
        writeByte((byte) OracleDataProvider.CLR_CHUNKED);
        while (length > 0)
        {
            int n = Math.min(length, CLR_MAX_CHUNK);
            writeByte((byte) n);
            writeBytes(b, offset, n);
            offset += n;
            length -= n;
        }
        // The zero-length chunk ends the value.
        writeByte((byte) 0);
    }
}
