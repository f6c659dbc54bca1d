package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilTransliterator;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.oracle.OracleImplConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.SQLException;

/**
 * The Net8 channel of a connection: the socket, the reader that takes NS packets apart
 * (OracleDataProvider) and the writer that builds them (OracleDataConsumer), the packet size and
 * the exception factory of the connection. The packet classes (OracleNet8NSPT*Packet) take the
 * reader and writer from here.
 */
public class OracleNet8Communication
{
    /** The session data unit used when none is given. */
    public static final int DEFAULT_MAX_PACKET_SIZE = 2048;

    /** The smallest session data unit of Net8 (a connect packet must fit in it). */
    public static final int MIN_MAX_PACKET_SIZE = 512;

    /** Raises the SQLExceptions of the channel. */
    public BaseExceptions exceptions;

    /** The connection this channel belongs to. */
    public OracleImplConnection implConn;

    /** Largest packet sent (the session data unit offered in the connect packet). */
    public int m_maxPacketSize;

    /** Transliterator for the database character set, given to new readers and the writer. */
    public UtilTransliterator transliterator;

    /** Transliterator for the national character set, given to new readers. */
    public UtilTransliterator transliteratorForNationalCharset;

    private final Socket socket;
    private final InputStream in;
    private final OracleDataProvider reader;
    private final OracleDataConsumer writer;

    /**
     * @param socket A connected socket to the listener.
     * @param maxPacketSize Largest packet to send, header included (kept within 512 and 65535);
     *                      0 or less for the default.
     * @param exceptions Exception factory of the connection.
     * @param implConn The connection.
     */
    public OracleNet8Communication(Socket socket, int maxPacketSize, BaseExceptions exceptions,
                                   OracleImplConnection implConn) throws SQLException
    {
        this.socket = socket;
        this.exceptions = exceptions;
        this.implConn = implConn;
        if (maxPacketSize <= 0)
            maxPacketSize = DEFAULT_MAX_PACKET_SIZE;
        // Kept within the range of the 2-byte packet length: 100 becomes 512, 70000 becomes 65535,
        // and 0 becomes 2048.
        this.m_maxPacketSize = Math.max(MIN_MAX_PACKET_SIZE, Math.min(maxPacketSize, 0xFFFF));
        OutputStream out;
        try
        {
            transliterator = UtilTransliterator.GetNewTransliterator("UTF-8");
            transliteratorForNationalCharset = UtilTransliterator.GetNewTransliterator("UTF-16BE");
            in = new BufferedInputStream(socket.getInputStream());
            // The output buffer is one packet of m_maxPacketSize bytes.
            out = new BufferedOutputStream(socket.getOutputStream(), m_maxPacketSize);
        }
        catch (UtilException e)
        {
            // A failure to create a transliterator or to get the streams becomes the connection's
            // SQLException.
            throw exceptions.getException(e);
        }
        catch (IOException e)
        {
            throw exceptions.getException(e);
        }
        // Created after the transliterators are set, because the reader's constructor copies them
        // from this object.
        reader = new OracleDataProvider(this, in);
        writer = new OracleDataConsumer(this, out, m_maxPacketSize);
    }

    public OracleDataProvider getReader()
    {
        return reader;
    }

    public OracleDataConsumer getWriter()
    {
        return writer;
    }

    /**
     * A reader of its own over the same socket. Readers read whole packets only, so each packet
     * goes to the reader that asks for it.
     */
    public OracleDataProvider getNewReader()
    {
        // Shares the one buffered stream, so bytes buffered for one reader are never stranded away
        // from another.
        return new OracleDataProvider(this, in);
    }

    /**
     * Sets the NS packet type (NSPT*) of the packets the writer sends from now on.
     */
    public void setNSPTPacketType(int type)
    {
        writer.setNSPTPacketType(type);
    }

    public Socket getSocket()
    {
        return socket;
    }

    public void close() throws SQLException
    {
        try
        {
            // Closing the socket also closes its streams, so a read blocked on in fails.
            socket.close();
        }
        catch (IOException e)
        {
            throw exceptions.getException(e);
        }
    }
}
