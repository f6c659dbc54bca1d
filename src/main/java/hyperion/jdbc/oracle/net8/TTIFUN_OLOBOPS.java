/*
 * Encodes one LOB operation request (TTC code 3, function 96) and decodes its reply. streamOut
 * writes a header of presence flags and lengths, then the payloads in the same order. streamIn
 * reads back only the parts whose flags the request set, refilling the caller's locator and
 * lobscnldata arrays in place. So locators, CharSet, brequestLobamt, brequestIfnull and
 * lobscnldata must be set before streamOut and left unchanged until streamIn. The connection's
 * oracleServerVersion decides where the offsets and the amount fields sit.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.jdbc.oracle.OracleImplConnection;
import hyperion.informixutil.UtilException;

public class TTIFUN_OLOBOPS extends TTIFUNDataPacket
{
  static private String footprint = "$Revision:   1.7.3.0  $";

  public static final int LOB_GETLEN      = 0x0001;
  public static final int LOB_READ        = 0x0002;
  public static final int LOB_TRIM        = 0x0020;
  public static final int LOB_WRITE       = 0x0040;
  public static final int LOB_OPEN        = 0x0100;
  public static final int LOB_TMPCREATE   = 0x0110;
  public static final int LOB_TMPFREE     = 0x0111;
  public static final int LOB_CLOSE       = 0x0200;
  public static final int LOB_GETCHUNKSIZE = 0x4000;
  public static final int LOB_BFILEEXISTS  = 0x8000;

  public byte[] SourceLobLocator      = null;
  public byte[] DestinationLobLocator = null;
  public int    SourceOffset         = 0;
  public int    DestinationOffset    = 0;
  public int    DestinationLength    = 0;
  public boolean brequestCharset      = false;
  public boolean brequestLobamt       = true;
  public boolean brequestIfnull       = false;
  public int    lobops               = 0;
  public boolean lobscnl              = false;
  /**
   * A nonzero CharSet both requests the character set field and is replaced by the 2-byte value
   * read back.
   */
  public short CharSet                = 0;
  public long  LobAmt                 = 0;
  public int[]  lobscnldata           = null;
  public short  isNull                = 0;
private OracleImplConnection implConn;

  /**
   * Resets each request field to its default and stores the operation code and connection; only
   * LOB_READ changes the source offset.
   */
  public TTIFUN_OLOBOPS(int lobops, OracleImplConnection implConn)
  {
    TTCCode              = 3;
    FUNCode              = 96;

    SourceLobLocator      = null;
    DestinationLobLocator = null;
    SourceOffset          = 0;
    DestinationOffset     = 0;
    DestinationLength     = 0;
    brequestLobamt        = true;
    brequestIfnull        = false;
    this.lobops           = lobops;
    CharSet               = 0;
    LobAmt                = 0;
    lobscnldata           = null;

    // always ask for first piece (offset = 1) for LOB_READ.
    if (this.lobops == LOB_READ) SourceOffset = 1;
      this.implConn = implConn;
  }

  public TTIFUN_OLOBOPS(int lobops, byte[] SourceLobLocator, OracleImplConnection implConn)
  {
    this(lobops, implConn);
    this.SourceLobLocator = SourceLobLocator;
  }

  public void streamOut(hyperion.jdbc.oracle.net8.OracleDataConsumer stream) throws UtilException
    {
    if(SourceLobLocator != null)
    {
      // A present locator is sent as a boolean that is false for an empty array, then its length;
      // an absent one is two zero bytes.
      stream.writeBoolean(SourceLobLocator.length > 0);
      stream.writeB4(SourceLobLocator.length);
    }
    else
    {
      stream.writeByte((byte)0);
      stream.writeByte((byte)0);
    }

    if (DestinationLobLocator != null)
    {
      stream.writeBoolean(DestinationLobLocator.length > 0);
      stream.writeB4(DestinationLobLocator.length);
    }
    else if (DestinationLength != 0)
    {
      stream.writeByte((byte)0);
      stream.writeB4(DestinationLength);
    }
    else
    {
      stream.writeByte((byte)0);
      stream.writeByte((byte)0);
    }
    // Version values below 1000000000 put the offsets and the amount request here. Otherwise two
    // zero bytes take their place, and the offsets and amount flag come after the lobscnldata
    // header.
    long verInt = implConn.oracleServerVersion ;
    if ( verInt < 1000000000L )
    {
      stream.writeB4(SourceOffset);
      stream.writeB4(DestinationOffset);
    }
    else
    {
      stream.writeByte((byte)0);
      stream.writeByte((byte)0);
    }
    stream.writeBoolean((CharSet != 0) ? true : false);

    // In the older layout the amount request is a byte 1 or 0. It is forced to 0 for the newer
    // layout, which sends its own boolean later.
    if( brequestLobamt && verInt < 1000000000L )
      stream.writeByte((byte)1);
    else
      stream.writeByte((byte)0);

    stream.writeBoolean(brequestIfnull);
    stream.writeB4(lobops);

    if (lobscnldata != null)
    {
      stream.writeBoolean(lobscnldata.length>0);
      stream.writeB4(lobscnldata.length);
    }
    else
    {
      stream.writeByte((byte)0);
      stream.writeByte((byte)0);
    }
    if( verInt >= 1000000000L )
    {
        stream.writeB4(SourceOffset);
        stream.writeB4(DestinationOffset);
        stream.writeBoolean(brequestLobamt);
    }

    // Payloads follow in header order: source locator, destination locator, 2-byte CharSet,
    // amount, then lobscnldata. For the newer layout the amount moves to the very end.
    if(SourceLobLocator != null)
      stream.writeBytes(SourceLobLocator, 0, SourceLobLocator.length);
    if(DestinationLobLocator != null)
      stream.writeBytes(DestinationLobLocator, 0, DestinationLobLocator.length);
    if (CharSet != 0)
      stream.writeB2(CharSet);
    if( brequestLobamt && verInt < 1000000000L )
      stream.writeB4((int)LobAmt);
    if (lobscnldata != null)
      for (int i = 0;i<lobscnldata.length;i++)
        stream.writeB4(lobscnldata[i]);
    if( brequestLobamt && verInt >= 1000000000L)
      stream.writeB4((int)LobAmt);
    }//end streamOut()

  /**
   * Reads only the fields whose flags the request set, in payload order, so the same object must
   * be used for both directions.
   */
  public void streamIn(hyperion.jdbc.oracle.net8.OracleDataProvider stream)  throws UtilException, java.sql.SQLException
  {
    if (SourceLobLocator != null)
      stream.readBytes(SourceLobLocator, 0, SourceLobLocator.length);

    if (DestinationLobLocator != null)
      stream.readBytes(DestinationLobLocator, 0, DestinationLobLocator.length);

    if (CharSet != 0)
      CharSet = stream.readB2();

    // LobAmt is read as a signed 4-byte value whatever the server version.
    if( brequestLobamt)
      LobAmt = stream.readSB4();

    if(brequestIfnull)
    isNull = stream.readB2();

    if (lobscnldata != null)
    {
      for (int i = 0;i<lobscnldata.length;i++)
      {
        lobscnldata[i] = stream.readB4();
      }
    }
  }

} // class TTIFUN_OLOBOPS
