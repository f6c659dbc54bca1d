package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * This class models the SQLNET 8 protocol for the NSPTAC packet.  The NSPTAC
 * packet contains information that permits the application to set up the low
 * level network connection characteristics. The structures therein apply only
 * to the application and the two-task common layer. 
 *  
 * The class provides a convenient mechanism for reading data in
 * accordance with the protocol.
 *                                                                         
 */

public class OracleNet8NSPTACPacket
{
  /**
   * Version marker string; nothing in this file reads it.
   */
  private static String footprint = "$Revision:   3.3.2.1  $";

  // External references
  private OracleNet8Communication comm;

  /**
   * These are fetched from the channel once, so a later change to the channel's reader or writer
   * does not reach this object.
   */
  private OracleDataProvider reader;
  private OracleDataConsumer writer;

  /*---------------------------------------------------------------------------
                                          D A T A   M E M B E R   V A R S
  ---------------------------------------------------------------------------*/

  public short    version;                     // version
  public short    options;                     // service options
  public int      SDUSize;                     // session data unit size
  public int      TDUSize;                     // transport data unit size
  public int      byteOrder;                   // byte order
  public int      dataLen;                     // length of attached data in bytes
  public int      dataOffset;                  // offset from beginning of packet in bytes
  public byte     flags1;            // byte flags
  public byte     flags2;            // byte flags
  public byte[]           data;            // data attached to the accept packet

  /*-------------------------------------------------------------------------
                              M E T H O D S
  ---------------------------------------------------------------------------*/  

  /**
   * Constructor. Save a reference to the comms channel and initialize the
   * reader and writer                                           
   */
  public OracleNet8NSPTACPacket(OracleNet8Communication comm)
  {
    this.comm = comm;
    
    reader = this.comm.getReader();
    writer = this.comm.getWriter();
  }  
  
  /*-------------------------------------------------------------------------
                              M E T H O D S
  ---------------------------------------------------------------------------*/  

  /**
   * Nothing is sent for this packet type.
   */
  public void submitRequest() throws SQLException
  {

  }

  /*-------------------------------------------------------------------------*/  

  /**
   * Read the accept packet sent by the server.
   */
  public void receiveReply() throws SQLException
  {
    try 
      {
        /* we don't actually make use of the received parameters. we parse
        them because we must parse them to get at the data area */
        version = reader.readInt16BIG();
        options = reader.readInt16BIG();
        // Every size is read as a signed 16-bit value. A wire value above 32767 comes out negative
        // once it is stored in the int.
        SDUSize = reader.readInt16BIG();
        TDUSize = reader.readInt16BIG();
        byteOrder = reader.readInt16BIG();
        dataLen = reader.readInt16BIG();
        dataOffset = reader.readInt16BIG();
    
        flags1 = reader.readByte();
        flags2 = reader.readByte();

        // If dataLen is zero or negative, data is left unset, so it may be null or hold the
        // previous packet's bytes. Callers must check dataLen before using data.
        if (dataLen > 0)
          {
            data = new byte[dataLen];
            reader.readBytes(data, 0, dataLen);
          }
      }
    catch (UtilException e)
      {
        // Utility-layer failures are converted into SQLException by the channel's exception
        // mapper.
        throw comm.exceptions.getException(e);
      }
  }

}
