/*
 * Drives the Net8 packet classes from the client side against a peer running in a background task
 * on a loopback ServerSocket, so each test checks both the bytes the client writes and how it
 * parses the replies. serve starts the peer, which accepts one connection and runs a Peer script
 * on its streams, and connect opens the client socket to the same port. readPacket and packet
 * frame raw packets by hand: a two-byte big-endian length that counts the whole packet, the type
 * at byte 4 and the body from byte 8. Each test ends with peer.get, so assertion failures inside
 * the peer also fail the test, within ten seconds.
 */
package hyperion.jdbc.oracle.net8;

import static org.junit.jupiter.api.Assertions.*;

import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.oracle.OracleImplConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Net8 packets written and read through OracleNet8Communication over a loopback socket, against
 * the test's own listener.
 */
public class OracleNet8Test {

    static final String CONNECT = "(DESCRIPTION=(CONNECT_DATA=(SID=ORCL)))";

    /**
     * Server-side script for one accepted connection; it may throw any exception, and serve wraps
     * it.
     */
    interface Peer {
        void talk(InputStream in, OutputStream out) throws Exception;
    }

    /**
     * Recreated before each test on a free loopback port with a backlog of 1, and closed after it.
     */
    ServerSocket listener;
    OracleImplConnection implConnection = new OracleImplConnection();

    @BeforeEach
    void listen() throws Exception {
        listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    @AfterEach
    void stop() throws Exception {
        listener.close();
    }

    /** Starts the listener's side and returns the client's communication object. */
    CompletableFuture<Void> serve(Peer peer) {
        // Runs on the common pool; an exception in the peer completes the future exceptionally,
        // and peer.get in the test rethrows it.
        return CompletableFuture.runAsync(() -> {
            try (Socket s = listener.accept()) {
                peer.talk(s.getInputStream(), s.getOutputStream());
            } catch (Exception e) {
                // Wraps the exception because the Runnable passed to runAsync cannot throw checked
                // exceptions.
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * The client socket is opened here, and the peer's accept call completes at this point; tests
     * pass 512 or 0 as the maximum packet size.
     */
    OracleNet8Communication connect(int maxPacketSize) throws Exception {
        Socket s = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
        return new OracleNet8Communication(s, maxPacketSize, new BaseExceptions("Oracle"), implConnection);
    }

    static byte[] readPacket(InputStream in) throws Exception {
        DataInputStream d = new DataInputStream(in);
        // The length counts the two bytes already read, so len - 2 bytes remain; writing the
        // length back into p keeps offsets the same as in the packet the client wrote, so the type
        // is still at p[4].
        int len = d.readUnsignedShort();
        byte[] p = new byte[len];
        p[0] = (byte) (len >> 8);
        p[1] = (byte) len;
        d.readFully(p, 2, len - 2);
        return p;
    }

    static byte[] packet(int type, byte[] body) {
        // Worked example: a 19-byte body gives a 27-byte packet with bytes 0 and 1 set to 0 and 27
        // and the type at byte 4; bytes 2, 3, 5, 6 and 7 stay zero.
        byte[] p = new byte[8 + body.length];
        p[0] = (byte) (p.length >> 8);
        p[1] = (byte) p.length;
        p[4] = (byte) type;
        System.arraycopy(body, 0, p, 8, body.length);
        return p;
    }

    @Test
    void connectIsAcceptedAndVersionIsExchanged() throws Exception {
        String version = "Oracle Database Release 10.2.0.1.0 - Production";
        CompletableFuture<Void> peer = serve((in, out) -> {
            byte[] cn = readPacket(in);
            assertEquals(OracleNet8Define.NSPTCN, cn[4]);
            // The connect packet has a 34-byte fixed part, and the connect string starts right
            // after it at offset 34.
            assertEquals(34 + CONNECT.length(), cn.length);
            // The session data unit at bytes 14 and 15 must equal the 512 given to connect.
            assertEquals(512, (cn[14] & 0xff) << 8 | (cn[15] & 0xff), "session data unit");
            assertEquals(CONNECT, new String(cn, 34, CONNECT.length(), StandardCharsets.US_ASCII));
            // The client must report this type-2 reply as NSPTAC and read version 0x134, SDU 2048
            // and data "abc" from it, as asserted after submitRequest.
            out.write(packet(2, new byte[] {0x01, 0x34, 0, 0, 0x08, 0x00, 0x7f, (byte) 0xff, 0x01, 0x00,
                    0, 3, 0, 0x20, 0x41, 0x41, 'a', 'b', 'c'}));
            out.flush();

            byte[] da = readPacket(in);
            assertEquals(OracleNet8Define.NSPTDA, da[4]);
            assertArrayEquals(new byte[] {0, 0, 3, 59, 0, 1, 2, 1, 0, 1, 1}, Arrays.copyOfRange(da, 8, da.length));
            // the reply comes in two data packets: flags, code 8, B2 length, text, B4 number
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            r.write(8);
            r.write(1);
            r.write(version.length());
            r.write(version.getBytes(StandardCharsets.US_ASCII));
            r.write(new byte[] {4, 0x0A, 0x20, 0x01, 0x00});
            byte[] all = r.toByteArray();
            // The version text is 47 characters, so all is 3 + 47 + 5 = 55 bytes; splitting at 20
            // puts 17 characters in the first packet and the rest with the number in the second,
            // so the reader must continue across packets. Each body starts with two zero bytes.
            out.write(packet(6, concat(new byte[2], Arrays.copyOfRange(all, 0, 20))));
            out.write(packet(6, concat(new byte[2], Arrays.copyOfRange(all, 20, all.length))));
            out.flush();
        });
        OracleNet8Communication comm = connect(512);
        OracleNet8NSPTCNPacket cn = new OracleNet8NSPTCNPacket(comm, CONNECT);
        // Sends the connect packet and reads the reply type; the test checks that type before
        // building the matching reply packet on the same comm.
        cn.submitRequest();
        assertEquals(OracleNet8Define.NSPTAC, cn.getReplyNSPTPacketType());
        OracleNet8NSPTACPacket ac = new OracleNet8NSPTACPacket(comm);
        ac.receiveReply();
        assertEquals(0x134, ac.version);
        assertEquals(2048, ac.SDUSize);
        assertEquals("abc", new String(ac.data, StandardCharsets.US_ASCII));

        OracleNet8NSPTDAPacket da = new OracleNet8NSPTDAPacket(comm);
        TTIFUN_OVERSION oversion = new TTIFUN_OVERSION(true);
        da.appendTTISubPacket(oversion);
        // Sends the data packet holding the OVERSION subpacket, whose body the peer compares with
        // the fixed bytes above.
        da.sendRequest();
        da.receiveReply();
        // The two leading zero bytes come first, then the code 8 that the peer wrote as the first
        // byte of all.
        assertEquals(8, da.getNextTTCCode());
        da.getNextNextTTISubpacket(oversion);
        assertEquals(version, oversion.RdbmsVersion);
        // The four bytes after the length byte 4 in the reply, 0x0A 0x20 0x01 0x00, read as a
        // single number.
        assertEquals(0x0A200100, oversion.RetVerNum);
        peer.get(10, TimeUnit.SECONDS);
    }

    @Test
    void refusalIsRead() throws Exception {
        String reason = "(DESCRIPTION=(ERR=12505))";
        CompletableFuture<Void> peer = serve((in, out) -> {
            readPacket(in);
            // A type-4 reply that the client must report as NSPTRF; the first body byte is
            // expected as userReason and the string after the length byte as errorString.
            out.write(packet(4, concat(new byte[] {34, 0, 0, (byte) reason.length()}, reason.getBytes())));
            out.flush();
        });
        OracleNet8Communication comm = connect(0);
        OracleNet8NSPTCNPacket cn = new OracleNet8NSPTCNPacket(comm, CONNECT);
        cn.submitRequest();
        assertEquals(OracleNet8Define.NSPTRF, cn.getReplyNSPTPacketType());
        OracleNet8NSPTRFPacket rf = new OracleNet8NSPTRFPacket(comm);
        rf.receiveReply();
        assertEquals(34, rf.userReason);
        assertEquals(reason, rf.errorString);
        peer.get(10, TimeUnit.SECONDS);
    }

    @Test
    void longValuesAreChunkedAndSplitOverPackets() throws Exception {
        // 600 bytes is more than fits in one 512-byte packet and more than one 252-byte chunk, so
        // both splits happen.
        byte[] value = new byte[600];
        Arrays.fill(value, (byte) 'v');
        CompletableFuture<Void> peer = serve((in, out) -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] p;
            do {
                // Keeps reading while packets are a full 512 bytes, so a shorter packet ends the
                // message; skipping 10 bytes drops the 8-byte header and the two bytes placed
                // before the payload.
                p = readPacket(in);
                assertEquals(OracleNet8Define.NSPTDA, p[4]);
                body.write(p, 10, p.length - 10);
            } while (p.length == 512);
            byte[] b = body.toByteArray();
            // B2 256, then CLR: 0xFE, chunks of at most 252 bytes, a 0 length
            assertArrayEquals(new byte[] {2, 1, 0, (byte) 0xFE, (byte) 252}, Arrays.copyOfRange(b, 0, 5));
            // 3 bytes of B2, the 0xFE marker, 3 chunk length bytes for 252 + 252 + 96, the 600
            // value bytes and the closing 0 make 608: 502 in the first full packet and 106 in a
            // 116-byte second one.
            assertEquals(3 + 1 + 3 + 600 + 1, b.length);
            // Returns the whole payload in one packet, so the reader must rebuild the chunked
            // value from a single packet.
            out.write(packet(6, concat(new byte[2], b)));
            out.flush();
        });
        OracleNet8Communication comm = connect(512);
        OracleDataConsumer writer = comm.getWriter();
        comm.setNSPTPacketType(OracleNet8Define.NSPTDA);
        writer.signalStartOfPacket(false);
        writer.writeB2((short) 256);
        writer.writeCLR(value, 0, value.length);
        writer.send();
        OracleDataProvider reader = comm.getReader();
        reader.receive();
        // Skips the two zero bytes the peer put before the payload.
        reader.readByte();
        reader.readByte();
        assertEquals(256, reader.readB2());
        // Expects the chunks to be reassembled into the original 600 bytes.
        assertArrayEquals(value, reader.readCLR(value.length));
        peer.get(10, TimeUnit.SECONDS);
    }

    /**
     * Returns a new array holding a followed by b; neither input is changed.
     */
    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
