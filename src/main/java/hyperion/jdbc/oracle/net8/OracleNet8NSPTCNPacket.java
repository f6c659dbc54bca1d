package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * This class models the SQLNET 8 protocol for the NSPTCN packet.  The NSPTCN
 * packet contains information that permits the application to set up the low
 * level network connection characteristics. The structures therein apply only
 * to the application and the two-task common layer. The class provides a
 * convenient mechanism for writing data in accordance with the
 * protocol.
 * @see hyperion.jdbc.oracle.net8.OracleNet8NSPTDAPacket
 * @see hyperion.jdbc.oracle.net8.OracleNet8NSPTACPacket
 */
public class OracleNet8NSPTCNPacket
{
  /**
   * Version marker string; nothing in this file reads it.
   */
  private static String footprint = "$Revision:   3.6.1.1  $";

  // External references
  OracleNet8Communication comm;
  String OraConnString;

  OracleDataProvider reader;
  OracleDataConsumer writer;

  /*-------------------------------------------------------------------------
                              D A T A   M E M B E R   V A R S
  ---------------------------------------------------------------------------*/  
  
  int     SDUSize;                     // session data unit size
  int     TDUSize;                     // transport data unit size
  int     ANOFlag;             // Advanced Networking Option flag

  public boolean useKerberosAuthentication = false;

  /*-------------------------------------------------------------------------
                                              C O N S T R U C T O R
  ---------------------------------------------------------------------------*/  

  public OracleNet8NSPTCNPacket(OracleNet8Communication  comm, String OraConnString)
  {
    this.comm = comm;
    this.OraConnString = OraConnString;
    SDUSize = this.comm.m_maxPacketSize;
    TDUSize = 32767;
    ANOFlag = 0x04;

    reader = this.comm.getReader();
    writer = this.comm.getWriter();
  }

  /*-------------------------------------------------------------------------*/  

  public void setANOFlag(int Flag)
  {
    // Only the low byte is sent, and it is written twice in the connect packet.
    ANOFlag = Flag;
  }
  
  /*-------------------------------------------------------------------------
                              M E T H O D S
  ---------------------------------------------------------------------------*/  

  /**
   * This method initiates the connection by writing out packet, sending it off
   * and receiving the reply.
   */
  public void submitRequest() throws SQLException
  {
    try
      {
        comm.setNSPTPacketType(OracleNet8Define.NSPTCN);

        if (this.useKerberosAuthentication == false)
         {
          int oclen;
          // The length is counted in chars and written as 16 bits. This matches the byte count
          // only if writeString emits one byte per char.
          oclen = OraConnString.length();

          // The header bytes and their order are fixed by the protocol and must stay byte for byte
          // as written.
          writer.writeByte((byte) 0x01);      // version number = 1
          writer.writeByte((byte) 0x34);      // version number extended = 52
          writer.writeByte((byte) 0x01);      // Global Service Options
          writer.writeByte((byte) 0x2C);      // Global Service Options
          writer.writeByte((byte) 0x00);
          writer.writeByte((byte) 0x00);

          // Only the low 16 bits are sent, so an SDU from m_maxPacketSize above 65535 would be
          // truncated.
          writer.writeBigEndianInt16(SDUSize);     // SDUSize
          writer.writeBigEndianInt16(TDUSize);     // TDUSize

          writer.writeByte((byte) 0x4F);      // 0x4f98
          writer.writeByte((byte) 0x98);

          writer.writeBigEndianInt16(0);  // TCP/IP connect flags

          writer.writeByte((byte) 0x00);      // == 0
          writer.writeByte((byte) 0x01);      // == 1
          writer.writeBigEndianInt16(oclen);  // length of connect string
          writer.writeByte((byte) 0x00);      // == 0
          writer.writeByte((byte) 0x22);      // == 0x22

          writer.writeBigEndianInt32(0);  // == 0

          // The same ANO value fills two consecutive bytes.
          writer.writeByte((byte) ANOFlag);      // ANO Flag
          writer.writeByte((byte) ANOFlag);

          // a long connect string goes in a separate data packet
          if (oclen <= 0xe5)
            writer.writeString(OraConnString);
          else
            {
              // Sends the connect header by itself, then switches to a data packet so the
              // following string goes out in a separate packet.
              writer.send();
              writer.setNSPTPacketType(OracleNet8Define.NSPTDA);   // reset NS packet type                                       
              writer.signalStartOfPacket(false); // data, not CN                                                                                         
              writer.writeString(OraConnString);
            }

         }
        else
         {  // kerberos connect packet
          int oclen;
          oclen = OraConnString.length();

          writer.writeByte((byte) 0x01);      // version number = 1
          writer.writeByte((byte) 0x39);      // version number extended = 57
          writer.writeByte((byte) 0x01);      // Global Service Options
          writer.writeByte((byte) 0x2C);      // Global Service Options
          writer.writeByte((byte) 0x00);
          writer.writeByte((byte) 0x00);

          // The Kerberos variant hard-codes its sizes: SDU 0x0ff6 = 4086 and TDU 0x7fff = 32767.
          // It ignores SDUSize and TDUSize, and its ANO byte ignores ANOFlag.
          writer.writeByte((byte) 0x0f);     // SDUSize
          writer.writeByte((byte) 0xf6);     // SDUSize
          writer.writeByte((byte) 0x7f);     // TDUSize
          writer.writeByte((byte) 0xff);     // TDUSize

          writer.writeByte((byte) 0xc6);   // 0xc60e
          writer.writeByte((byte) 0x0e);
          writer.writeByte((byte) 0x00);
          writer.writeByte((byte) 0x00);

          writer.writeByte((byte) 0x01);      // == 1
          writer.writeByte((byte) 0x00);      // == 0
          writer.writeBigEndianInt16(oclen);  // length of connect string
          writer.writeByte((byte) 0x00);      // == 0
          writer.writeByte((byte) 0x3a);      // == 0x3a

          writer.writeByte((byte) 0x00);  // == 0
          writer.writeByte((byte) 0x00);  // == 0
          writer.writeByte((byte) 0x02);  // == 2
          writer.writeByte((byte) 0x00);  // == 0

          writer.writeByte((byte) 0x61);      // ANO Flag
          writer.writeByte((byte) 0x61);
          // This variant always sends the string in the connect packet, whatever its length.
          writer.writeZeros(24);               // 24 * 0's to fill up the reserved bits

          writer.writeString(OraConnString);

         }

        // A single receive follows both variants, so the reply's packet type becomes readable
        // through getReplyNSPTPacketType.
        writer.send();
        reader.receive();

      }

    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
  }
  
  public int getReplyNSPTPacketType() throws SQLException
  {
    return reader.getNSPacketType();
  }            

  /**
   * This method is for compatibility with the SQLNET 8 protocol. Nothing is
   * actually involved.
   */
  public void receiveReply() throws SQLException
  {
  }


}
