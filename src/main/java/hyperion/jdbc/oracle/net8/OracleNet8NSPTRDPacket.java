package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * This class models the SQLNET 8 protocol for the NSPTRD packet.  The reply
 * carries a connect string.
 * @see hyperion.jdbc.oracle.net8.OracleNet8NSPTCNPacket
 *                                                               
 */

public class OracleNet8NSPTRDPacket
{
  /**
   * Version marker string; nothing in this file reads it.
   */
  private static String footprint = "$Revision:   3.1.6.0  $";


  // External references
  private OracleNet8Communication comm;
  private OracleDataProvider reader;
  private OracleDataConsumer writer;
  
  /*---------------------------------------------------------------------------
                                  D A T A   M E M B E R   V A R S
  ---------------------------------------------------------------------------*/  
  public String conString;

  /*---------------------------------------------------------------------------
                                  M E T H O D S
  ---------------------------------------------------------------------------*/  
  public OracleNet8NSPTRDPacket(OracleNet8Communication comm)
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
    
      // The length is signed 16-bit, so a value above 32767 arrives as a negative number.
      len = reader.readInt16BIG();
  
      conString = reader.readString(len);
    }
    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
  }

}
