package hyperion.informixutil;

/**
 * Splits each message into packets of packetSize bytes (header included) for a packet
 * protocol. The subclass fills in the header of each packet in fillPacketHeader; the last
 * packet of a message is the one that send() closes.
 */
public abstract class UtilPacketizingDataConsumer extends UtilDataConsumer {

    /** The consumer that the packets are written to. */
    protected UtilDataConsumer dataConsumer;

    /** The size of a full packet, header included. */
    protected int packetSize;

    /** The size of the header at the start of each packet. */
    protected final int headerSize;

    /**
     * When false, each full packet is pushed out at once (send() of the consumer below); when
     * true, full packets are only handed to the consumer below, which sends them when it
     * chooses and at the end of the message.
     */
    protected boolean bufferPackets;

    private byte[] packet;
    private int count;
    private int nextPacketSize;

    public UtilPacketizingDataConsumer(UtilDataConsumer consumer, int headerSize, int packetSize) {
        this.dataConsumer = consumer;
        this.headerSize = headerSize;
        setPacketSize(packetSize, true);
    }

    /**
     * Fills packet[0 .. headerSize - 1] for a packet of packetLength bytes (header included).
     */
    protected abstract void fillPacketHeader(byte[] packet, int packetLength, boolean lastPacket)
            throws UtilException;

    /**
     * Sets the packet size. It takes effect at once when no bytes are waiting in the current
     * packet, otherwise from the next packet on.
     */
    public void setPacketSize(int size, boolean bufferPackets) {
        this.bufferPackets = bufferPackets;
        // A size not larger than the header is ignored and the old size stays; bufferPackets is
        // updated in either case.
        if (size > headerSize) {
            nextPacketSize = size;
            // count == headerSize means the current packet holds no data yet, so it can be resized
            // at once without losing bytes.
            if (packet == null || count == headerSize) {
                applyPacketSize();
            }
        }
    }

    private void applyPacketSize() {
        // The array is reused when its length already matches.
        if (packet == null || packet.length != nextPacketSize) {
            packet = new byte[nextPacketSize];
        }
        packetSize = nextPacketSize;
        count = headerSize;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void putArrayOfBytes(byte[] b, int offset, int length) throws UtilException {
        while (length > 0) {
            // A full packet is written only when more bytes follow. So a message that ends exactly
            // at a packet boundary still has its final packet written by send() with lastPacket
            // true.
            if (count == packetSize) {
                writePacket(false);
            }
            int n = Math.min(length, packetSize - count);
            System.arraycopy(b, offset, packet, count, n);
            count += n;
            offset += n;
            length -= n;
        }
    }

    /**
     * A send() with no data since the last packet still writes one header-only last packet.
     */
    public void send() throws UtilException {
        writePacket(true);
        dataConsumer.send();
    }

    private void writePacket(boolean lastPacket) throws UtilException {
        // The header is filled while count still holds the packet length, header included.
        fillPacketHeader(packet, count, lastPacket);
        int n = count;
        count = headerSize;
        dataConsumer.putArrayOfBytes(packet, 0, n);
        // A pending size change takes effect here, once the full packet has been handed on.
        if (nextPacketSize != packetSize) {
            applyPacketSize();
        }
        // The last packet is not sent here; send() sends it right after.
        if (!lastPacket && !bufferPackets) {
            dataConsumer.send();
        }
    }
}
