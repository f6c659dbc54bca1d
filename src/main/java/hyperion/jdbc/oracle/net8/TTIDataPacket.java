package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * This abstract class is used for all the DataPackets and
 * provides the abstractions for some of the integral parts
 * of all the Packets.
 *
 * The class provides few conveniences for storing data
 * for a packet. So we insist that the packet records
 * stream themselves in/out.
 *<DL>
 * <DD>TTIDataPacket: used to model TTC(TTI) packets
 *</DL>
 *                                                               
 */
public abstract class TTIDataPacket
{
  /**
   * Version marker string; nothing in this file reads it.
   */
  private static String footprint = "$Revision:   3.14.5.0  $";

  /**
   * Written on the wire as a single byte, so only values 0–255 go out unchanged.
   */
  public int TTCCode;           // one byte

  /**
   * Writes the packet body to the stream.
   */
  public abstract void streamOut(OracleDataConsumer writer)
    throws UtilException, SQLException;

  /**
   * Reads the packet body from the stream.
   */
  public abstract void streamIn(OracleDataProvider reader)
    throws UtilException, SQLException;
}
