package hyperion.jdbc.oracle;

/**
 * The state of an Oracle session that the Net8/TTI packets read: the server version, the
 * character set, buffer sizes and whether a cancel is pending. It is not a driver connection;
 * whoever runs the session fills the fields (e.g. the version from TTIFUN_OVERSION).
 */
public class OracleImplConnection
{
    /**
     * The server version as a decimal number of two digits per part: 10.2.0.1.0 is 1002000100.
     * The packets compare it with 900000000 (9i), 902000000 and 1000000000 (10g).
     */
    public long oracleServerVersion;

    /** The Oracle id of the session's database character set (873 is AL32UTF8). */
    public short currentOraCharset = 873;

    /** True when the wire character set is the database's, so text goes out without CLR framing. */
    public boolean wireCSmatchesOracleCS = true;

    /** Size of a row's column buffer when it is first made; 0 sizes it from the column. */
    public int initialColumnBufferSize;

    /** Character parameters longer than this are written after the other values of an RXD. */
    public int writeCharParamAtEndOfRXDThreshold = 4000;

    /** Set when a break has been sent; the next send first calls socketActivityPostCancel. */
    public boolean cancelPending;

    /**
     * Every field starts at its initializer. oracleServerVersion stays 0 until set, which is below
     * every version the packets compare with.
     */
    public OracleImplConnection()
    {}

    /**
     * Called before the first send after a cancel: the break was answered by the marker exchange
     * of the reply, so the cancel is over.
     */
    public void socketActivityPostCancel()
    {
        cancelPending = false;
    }
}
