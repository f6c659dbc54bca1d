package hyperion.informixutil;

/**
 * Serves the payload of a packet protocol's messages. A message is a run of packets; the
 * subclass reads each packet's header in signalStartOfPacket (through dataProvider), sets
 * packetSize (the whole packet, header included) and numBytesReadFromCurrentPacket (the header
 * bytes it read), and in signalEndOfPacket sets noMoreDataToRead after the last packet of the
 * message. Past the end of a message reads raise END_OF_DATA until receive() starts the next.
 */
public abstract class UtilDepacketizingDataProvider extends UtilDataProvider {

    /** The provider that the packets are read from. */
    protected UtilDataProvider dataProvider;

    /** The size of the current packet, header included. */
    protected int packetSize;

    /** The bytes of the current packet read so far, header included. */
    protected int numBytesReadFromCurrentPacket;

    /** Set when the current message has been read to its end (and before the first receive). */
    protected boolean noMoreDataToRead = true;

    /**
     * True once the current packet's header has been read; signalEndOfPacket clears it so the next
     * read begins with a header.
     */
    private boolean inPacket;

    public UtilDepacketizingDataProvider(UtilDataProvider provider) {
        this.dataProvider = provider;
    }

    /**
     * Reads the header of the next packet and sets packetSize and numBytesReadFromCurrentPacket.
     */
    protected abstract void signalStartOfPacket() throws UtilException;

    /**
     * Called when the current packet's bytes are all read. Subclasses that override it call
     * this one first, then set noMoreDataToRead if the packet ended the message.
     */
    protected void signalEndOfPacket() throws UtilException {
        inPacket = false;
    }

    public void setPacketSize(int size) {
        packetSize = size;
    }

    public int getArrayOfBytes(byte[] b, int offset, int length) throws UtilException {
        if (length == 0) {
            return 0;
        }
        while (true) {
            // Checked on each pass, so a packet that ends the message stops the loop before
            // another header is read.
            if (noMoreDataToRead) {
                throw new UtilException(UtilException.END_OF_DATA);
            }
            if (!inPacket) {
                inPacket = true;
                // Must read the header through dataProvider and leave
                // numBytesReadFromCurrentPacket at the header size.
                signalStartOfPacket();
            }
            int available = packetSize - numBytesReadFromCurrentPacket;
            // A packet with nothing after its header, e.g. packetSize 8 with an 8-byte header,
            // ends at once; the loop moves to the next packet or ends the message.
            if (available <= 0) {
                signalEndOfPacket();
                continue;
            }
            // Never reads past the packet: with packetSize 100 and 40 read, a 4096-byte request
            // takes at most 60.
            int n = dataProvider.getArrayOfBytes(b, offset, Math.min(length, available));
            numBytesReadFromCurrentPacket += n;
            // The end is signalled at once, so that the end of the message is known without
            // reading ahead into a packet that has not been sent.
            if (numBytesReadFromCurrentPacket >= packetSize) {
                signalEndOfPacket();
            }
            return n;
        }
    }

    public void receive() throws UtilException {
        // Mid-message calls do nothing; after the end, the next read starts with a packet header.
        if (noMoreDataToRead) {
            noMoreDataToRead = false;
            inPacket = false;
            numBytesReadFromCurrentPacket = 0;
        }
    }

    public void empty() throws UtilException {
        byte[] scratch = new byte[4096];
        // Does nothing once the message has ended, or before the first receive.
        while (!noMoreDataToRead) {
            getArrayOfBytes(scratch, 0, scratch.length);
        }
    }

    public boolean moreUnbufferedDataToReturn() {
        return !noMoreDataToRead;
    }
}
