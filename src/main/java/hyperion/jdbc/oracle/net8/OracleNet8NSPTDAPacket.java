package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.sql.SQLException;

/**
 * This class models the SQLNET 8 protocol for the NSPTDA packet.  This packet
 * is used  after the connection channel and is the data portion of the protocol.
 * The class provides a convenient mechanism
 * for reading and writing data in accordance with the protocol.
 * @see hyperion.jdbc.oracle.net8.OracleNet8NSPTCNPacket
 *                                                                         
 */
public class OracleNet8NSPTDAPacket
{
  /**
   * Version marker string; nothing in this file reads it.
   */
  private static String footprint = "$Revision:   3.13.1.0  $";

  /**
   * The external reference to the communications channel.              
   */
  protected OracleNet8Communication comm;

  /*-------------------------------------------------------------------------
                              D A T A   M E M B E R S
  ---------------------------------------------------------------------------*/  
  
  public  OracleDataProvider reader;
  public  OracleDataConsumer writer;

  /**
   * Marks that the two-byte data-packet flag header is already written. It is cleared after each
   * send so the next batch starts with a new header.
   */
  private boolean headerStreamed = false;
  
  protected int NSPTDAflag1;
  protected int NSPTDAflag2;

  /**
   * Set from the second flag byte in receiveReply; 0x40 marks a break.
   */
  public boolean connectionWasAbortedByServer = false;
  
  /*-------------------------------------------------------------------------
                                   C O N S T R U C T O R
  ---------------------------------------------------------------------------*/  

  /**
   * Constructor method that saves a reference to the communications channel
   * and initializes the reader and writer
   * @param communication The reference to the communications channel
   */
  public OracleNet8NSPTDAPacket(OracleNet8Communication communication)
  {
    this(communication, false);
  }
  
  /**
   * Constructor method that saves a reference to the communications channel
   * and initializes the reader and writer
   * @param comm The reference to the communications channel
   * @param useNewReader Whether to take a new reader from the channel
   */
  public OracleNet8NSPTDAPacket(OracleNet8Communication comm,
                                boolean useNewReader)
  {
    this.comm = comm;

    headerStreamed = false;
    
    // With useNewReader, replies are read through a separate reader taken from the channel, while
    // the writer stays shared.
    if (useNewReader)
      reader = this.comm.getNewReader();
    else
      reader = this.comm.getReader();
    
    writer = this.comm.getWriter();
  }

  /*-------------------------------------------------------------------------
                                   S E T U P   M E T H O D S
  ---------------------------------------------------------------------------*/  

  /**
   * Append a TTI sub packet to the outgoing data packet.
   * @param packet The TTI packet to stream out
   */
  public void appendTTISubPacket(TTIDataPacket packet) throws SQLException
  {
    try
      {
        // Several TTI sub-packets can share one data packet, but the flag header is written only
        // before the first of them.
        if (!headerStreamed)
          {
            comm.setNSPTPacketType(OracleNet8Define.NSPTDA);
            writer.writeZeros(2); // write flags
            headerStreamed = true;
          }
        
        writer.writeByte((byte) packet.TTCCode); // TTC code

        // Only FUN and SES packets carry an opcode and sequence byte. Any packet with one of these
        // codes must be a TTIFUNDataPacket, or the cast fails.
        if (packet.TTCCode == OracleNet8Define.TTIFUN || packet.TTCCode == OracleNet8Define.TTISES)
          {
            writer.writeByte((byte) ((TTIFUNDataPacket) packet).FUNCode); // opcode
            
            writer.writeZero();                           // seq #
          }

        packet.streamOut(writer);
      }
    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
  }
  
  /*-------------------------------------------------------------------------
                                   D A T A   M E T H O D S
  ---------------------------------------------------------------------------*/  

  /**
   * Send a request without expecting a reply.
   */
  public void sendRequestNoReply() throws SQLException
  {
    try
      {
        // Cancel bookkeeping runs before the next send whenever a cancel is pending.
        if (comm.implConn.cancelPending)
          comm.implConn.socketActivityPostCancel();

        writer.send();
        headerStreamed = false; // reset for the next TTIPacket set
      }
    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
  }
  
  /*-------------------------------------------------------------------------*/  

  /**
   * Send a request expecting a reply.
   */
  public void sendRequest() throws SQLException
  {
    try
      {
        if (comm.implConn.cancelPending)
          comm.implConn.socketActivityPostCancel();

        writer.send();
        headerStreamed = false;  // reset for the next TTIPacket set

        reader.receive();
      }
    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
  }
  
  /*-------------------------------------------------------------------------*/  

  public void receiveReply() throws SQLException
  {
    // A marker packet has to be dealt with first. After that, the reader is positioned on a data
    // packet whose first two bytes are its flags.
    try
      {
        if (reader.getNSPacketType() == OracleNet8Define.NSPTMK)
          CheckAndProcessMarkerPacket(writer);                       

        NSPTDAflag1 = reader.readByte();
        NSPTDAflag2 = reader.readByte();  // 0x40 means break

        connectionWasAbortedByServer = NSPTDAflag2 == 0x40;
      }
    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
  }

  /*-------------------------------------------------------------------------
                              M A R K E R   M E T H O D S
  ---------------------------------------------------------------------------*/  

  /**
   * Determine whether or not we have to send a reset marker packet.
   */
  public void CheckAndProcessMarkerPacket(OracleDataConsumer consumer)
    throws SQLException
  {
    try
      {
        // Marker handshake. For a break marker (0), send a reset and discard incoming markers
        // until the server's reset (1) arrives. For a reset received first, only answer with a
        // reset. Any other marker type gets no reply.
        int processedMarker = processMarkerPacket();
        
        if (processedMarker == 0)
          {
            // Send the reset marker
            SendResetMarkerPacket(consumer);
            
            // now wait for the reset marker from the server
            do
              {
                reader.receivePacket();
                processedMarker = processMarkerPacket();
              }
            while (processedMarker != 1);
            
          }
        else if (processedMarker == 1)
          {
            SendResetMarkerPacket(consumer);
          }
        
        // Issue the next read to get the next data packet. This will give us 
        // the TTCCode as well as the rest of the packet
        reader.receivePacket();
      }
    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
  }

  /*-------------------------------------------------------------------------*/  
  
  /**
   * Send a reset marker packet.
   * @param consumer The writer to form the reply with.
   * @exception UtilException Can catch problems with accessing the writer
   */
  private void SendResetMarkerPacket(OracleDataConsumer consumer)
    throws UtilException
  {
    consumer.setNSPTPacketType(OracleNet8Define.NSPTMK);
    // Marker body layout: two header bytes (1, 0), then a type byte, where 2 is reset and 1 is
    // break.
    consumer.writeByte((byte)1); // 2 byte header as always (tns_make_marker)
    consumer.writeByte((byte)0);
    consumer.writeByte((byte)2); // reset

    consumer.send();
  }

  /*-------------------------------------------------------------------------*/  

  /**
   * Send a break marker packet.
   * @exception UtilException Cause by buffer overflow
   */
  public void SendBreakMarkerPacket()
    throws UtilException
  {
    writer.setNSPTPacketType(OracleNet8Define.NSPTMK);
    writer.writeByte((byte)1); // 2 byte header as always (tns_make_marker)
    writer.writeByte((byte)0);
    writer.writeByte((byte)1); // break

    writer.send();
  }

  /*-------------------------------------------------------------------------*/  
  
  /**
   * Send a data packet holding a TTIFOB code.
   */
  public void SendFOBPacket() throws SQLException
  {
    try
      {
        writer.setNSPTPacketType(OracleNet8Define.NSPTDA);
        // Two zero flag bytes, then the TTIFOB code, with no opcode or sequence byte.
        writer.writeByte((byte) 0);   // must be zero.
        writer.writeByte((byte) 0x00);   // must be zero.
        writer.writeByte((byte) OracleNet8Define.TTIFOB);

        writer.send();
      }
    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
  }
      
  /**
   * Read a marker packet.
   * @return 1 for a reset marker, 0 for another marker of type 1,
   *         otherwise the marker type
   * @exception UtilException Buffer Overflow problems
   */
  private int processMarkerPacket() throws UtilException, SQLException
  {
    byte BreakReset = reader.readByte();
    // The third byte is read only when the first byte is 1.
    reader.readByte(); // second header byte, not used

    if (BreakReset == (byte) 1)
      {
        byte goodDiag = reader.readByte();
        if (goodDiag == (byte) 2)    // reset marker
          {
            BreakReset = (byte) 1;
          }
        else
          {
            BreakReset = (byte) 0;
          }
      }
    return BreakReset;
  }

  /*-------------------------------------------------------------------------
                         T T I   F U N C T I O N   M E T H O D S
  ---------------------------------------------------------------------------*/  

  /**
   * Determine the type of the next data element in the stream
   * @return int The TTI Code of the next element.
   */
  public int getNextTTCCode() throws SQLException
  {
    try
      {
        return reader.readByte();
      }
    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
    catch (SQLException e)
    {
      // SQLState HY008 is the standard code for a cancelled operation. In that case the marker
      // exchange is run, the new data packet's two flag bytes are skipped, and the read is retried
      // recursively.
      if (e.getSQLState().equalsIgnoreCase("HY008"))
      {
        CheckAndProcessMarkerPacket(writer);
        try
        {
          reader.readByte();
          reader.readByte();
          
          return getNextTTCCode();
        }
        catch (UtilException e2)
        {
          throw comm.exceptions.getException(e2);
        }
      }
      else
      throw e;
    }
  }

  /*-------------------------------------------------------------------------*/  

  /**
   * Get the next TTI data packet and stream it in because we do not know what
   * the underlying structure is. We let the data packet figure out what it
   * wants and stream the data
   * @param packet The incoming TTIDataPacket to stream in
   */
  public void getNextNextTTISubpacket(TTIDataPacket packet) throws SQLException
  {
    try
      {
        packet.streamIn(reader);
      }
    catch (UtilException e)
      {
        throw comm.exceptions.getException(e);
      }
    catch (SQLException e)
    {
      if (e.getSQLState().equalsIgnoreCase("HY008"))
      {
        CheckAndProcessMarkerPacket(writer);
        try
        {
          // After a cancel, the marker exchange is run and the new packet's flags are skipped, but
          // the sub-packet is not read again. The packet is left only partly filled.
          reader.readByte();
          reader.readByte();
        }
        catch (UtilException e2)
        {
          throw comm.exceptions.getException(e2);
        }
      }
      else
      throw e;
    }
    
  }
}
