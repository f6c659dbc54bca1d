package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * This abstract class is used for all the FUNDataPackets and
 * provides the abstractions for some of the integral parts
 * of all the Packets.
 *
 * The class provides few conveniences for storing data
 * for a packet. So we insist that the packet records
 * stream themselves in/out.
 *
 * All the TTIFUN data packets are derived from this abstract
 * class.   We extend the TTIDataPacket in order to provide
 * a function code (FUN Code).
 * <DL>
 *  <DD> TTIFUNDataPacket : Used to model TTCFUN packets
 * </DL>
 *                                                               
 */
public abstract class TTIFUNDataPacket extends TTIDataPacket
{
  /**
   * Version marker string; nothing in this file reads it.
   */
  private static String footprint = "$Revision:   3.2.4.0  $";

  /*-------------------------------------------------------------------------
                                      D A T A   M E M B E R   V A R S
  ---------------------------------------------------------------------------*/  
  public  int     FUNCode;              // one byte

  /**
   * Used to write out the packet body.
   * @param writer The data stream that that we write to.
   */
  public abstract void streamOut(OracleDataConsumer writer) throws UtilException;

  /**
   * Used to read in the packet body.
   * @param reader The incoming data stream that we read from
   */
  public abstract void streamIn(OracleDataProvider reader) 
    throws UtilException, SQLException;

}
