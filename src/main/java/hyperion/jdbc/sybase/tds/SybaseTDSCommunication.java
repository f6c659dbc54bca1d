package hyperion.jdbc.sybase.tds;

import hyperion.jdbc.sybase.SybaseDepacketizingDataProvider;
import hyperion.jdbc.sybase.SybaseImplConnection;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.informixutil.UtilBufferedDataConsumer;
import hyperion.informixutil.UtilBufferedDataProvider;
import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilDataConsumer;
import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilPacketizingDataConsumer;
import hyperion.informixutil.UtilSocketDataConsumer;
import hyperion.informixutil.UtilSocketDataProvider;
import hyperion.informixutil.UtilTransliterator;
import hyperion.informixutil.UtilTransliteratorForUCS2;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One TDS 5.0 connection to the server. Requests share the one writer (packets of the message
 * type set last); each statement reads its replies through a reader of its own, and the reader
 * whose reply is still on the connection is the registered one (see
 * SybaseTDSRequest.clearReplyChannel). Byte order is big-endian, as the login record declares.
 */
public class SybaseTDSCommunication {

    /** The size of a packet before the login sets another (the login record asks for it). */
    static final int DEFAULT_PACKET_SIZE = 512;

    public BaseExceptions exceptions;
    public SybaseImplConnection implConnection;
    public Socket socket;
    public boolean debugWireProtocol;

    /** The bytes of the messages on their way to the socket. */
    public UtilBufferedDataConsumer bufferedConsumer;

    /** Cuts the messages into packets with the 8-byte TDS header. */
    public Packetizer packetizer;

    /** Full packets wait in bufferedConsumer until the message is sent. */
    public boolean bufferPackets = true;

    /** Counts the cancels whose acknowledgement has not been read; writes lock on it. */
    public CancelInfo cancelInfo = new CancelInfo();

    /** The reader whose reply is still on the connection, or null. */
    public UtilByteOrderedDataReader currentlyRegisteredReader;

    /** Set from the login capabilities: the server takes TDS_PARAMFMT2 and TDS_ROWFMT2. */
    public boolean supportsWideTables;

    public UtilTransliterator transliteratorForCharData;
    public UtilTransliterator transliteratorForDefaultCharset;
    public UtilTransliterator ucs2Transliterator;

    private UtilSocketDataProvider socketProvider;
    private UtilByteOrderedDataWriter writer;

    public SybaseTDSCommunication(Socket socket, boolean debugWireProtocol,
            BaseExceptions exceptions, SybaseImplConnection implConnection, boolean useSsl)
            throws java.sql.SQLException {
        this.socket = socket;
        this.debugWireProtocol = debugWireProtocol;
        this.exceptions = exceptions;
        this.implConnection = implConnection;

        // Until the server's character set is known (SybaseImplConnection.setupTransliteration)
        // text goes as ISO-8859-1, the character set the login record announces.
        try {
            transliteratorForDefaultCharset = UtilTransliterator.GetNewTransliterator(
                    StandardCharsets.ISO_8859_1.name());
        } catch (UtilException e) {
            throw exceptions.getException(e);
        }
        transliteratorForCharData = transliteratorForDefaultCharset;
        ucs2Transliterator = new UtilTransliteratorForUCS2();

        socketProvider = new UtilSocketDataProvider(socket);
        bufferedConsumer = new UtilBufferedDataConsumer(new UtilSocketDataConsumer(socket));
        // A packet size of 0 or less from the connection means the 512-byte default.
        int packetSize = implConnection.packetSize > 0 ? implConnection.packetSize
                : DEFAULT_PACKET_SIZE;
        packetizer = new Packetizer(bufferedConsumer, packetSize);
        packetizer.setPacketSize(packetSize, bufferPackets);
        writer = new UtilByteOrderedDataWriter(packetizer);
        writer.setTransliterator(transliteratorForDefaultCharset);
    }

    /**
     * A new reader of replies. A new reader returns end of data until receive() is called.
     */
    public UtilByteOrderedDataReader createReader() {
        // Each reader gets its own buffer and depacketizer over the one shared socket provider.
        UtilByteOrderedDataReader reader = new UtilByteOrderedDataReader(
                new SybaseDepacketizingDataProvider(new UtilBufferedDataProvider(socketProvider)));
        reader.setTransliterator(transliteratorForDefaultCharset);
        return reader;
    }

    /**
     * The one writer of requests of this connection.
     */
    public UtilByteOrderedDataWriter getWriter() {
        return writer;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * The packet type of the messages written from now on: 0x0F normal, 0x02 login,
     * 0x06 attention.
     */
    public void setMessageType(int messageType) {
        // Read whenever a packet header is filled, so it applies to the packets written after this
        // call.
        packetizer.messageType = messageType;
    }

    /**
     * The bytes of SQL text or a name as the requests send them (character data set).
     */
    byte[] encodeText(String text) {
        return transliteratorForCharData.encode(text);
    }

    /**
     * Closes the socket; a failure to close leaves nothing to do.
     */
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // the connection is given up either way
        }
    }

    /**
     * Writes the 8-byte TDS packet header: type, status (0x01 on the last packet of a message),
     * 2-byte big-endian length including the header, 2-byte channel, packet number and window.
     */
    public static class Packetizer extends UtilPacketizingDataConsumer {

        /**
         * Normal unless setMessageType changes it.
         */
        int messageType = SybaseTDS.TDS_PKT_NORMAL;
        private int packetNumber;

        Packetizer(UtilDataConsumer consumer, int packetSize) {
            super(consumer, 8, packetSize);
        }

        protected void fillPacketHeader(byte[] packet, int packetLength, boolean lastPacket)
                throws UtilException {
            packet[0] = (byte) messageType;
            packet[1] = (byte) (lastPacket ? 0x01 : 0x00);
            // Length of the whole packet, header included, as 2 bytes big-endian: 512 gives 0x02
            // 0x00.
            packet[2] = (byte) (packetLength >> 8);
            packet[3] = (byte) packetLength;
            packet[4] = 0;
            packet[5] = 0;
            // Numbers run 1, 2, ... within a message; as a byte they wrap after 255.
            packet[6] = (byte) ++packetNumber;
            packet[7] = 0;
            // The next message starts numbering from 1 again.
            if (lastPacket) {
                packetNumber = 0;
            }
        }
    }

    /**
     * The cancels sent and not yet acknowledged by a TDS_DONE with the attention bit.
     */
    public static class CancelInfo {

        private int cancelCount;

        /** Set when an acknowledgement did not come in time; later reads use the cancel timeout. */
        public boolean cancelTimeoutExpired;

        /**
         * Every access is synchronized, because the cancelling thread and the reading thread both
         * change the count.
         */
        public synchronized int getCancelCount() {
            return cancelCount;
        }

        public synchronized void setCancelCount(int count) {
            cancelCount = count;
        }

        public synchronized void incrementCancelCount() {
            cancelCount++;
        }

        public synchronized void decrementCancelCount() {
            // The count never goes below 0, even for an acknowledgement with no cancel counted.
            if (cancelCount > 0) {
                cancelCount--;
            }
        }
    }
}
