package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * This class models the SQLNET 8 protocol for the NSPTRF packet.
 * The NSPTRF packet contains the connection reject message (i.e.
 * connection refused by server). The class provides a convenient
 * mechanism for reading data in accordance with the protocol.
 *
 *@see OracleNet8NSPTCNPacket
 *                                                               
 */

public class OracleNet8NSPTRFPacket
{
  /**
   * Version marker string; nothing in this file reads it.
   */
  private static String footprint = "$Revision:   3.2.4.0  $";

  // External references
  private OracleNet8Communication comm;
  private OracleDataProvider reader;
  private OracleDataConsumer writer;

  /*---------------------------------------------------------------------------
                                  D A T A   M E M B E R   V A R S
  ---------------------------------------------------------------------------*/  
  public int userReason;               // reason code : user  
  public int systemReason;             // reason code : system
  public String errorString;           // error string, if any

  /*-------------------------------------------------------------------------
                                        M E T H O D S
  ---------------------------------------------------------------------------*/  
  public OracleNet8NSPTRFPacket(OracleNet8Communication comm)
  { 
    this.comm = comm;
    
    reader = this.comm.getReader();
    writer = this.comm.getWriter();
  }

  /*-------------------------------------------------------------------------*/  

  public void submitRequest() throws SQLException
  {
  }

  /*-------------------------------------------------------------------------*/  

  public void receiveReply() throws SQLException
  {
    try 
    {
      short len;
    
      // Reason bytes are sign-extended, so a code above 127 reads as a negative number.
      userReason = reader.readByte();
      systemReason = reader.readByte();
      len = reader.readInt16BIG();
      errorString = reader.readString(len);
    }
    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
  }

}
