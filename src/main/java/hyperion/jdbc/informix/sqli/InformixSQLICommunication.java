package hyperion.jdbc.informix.sqli;

import hyperion.informixutil.UtilBufferedDataConsumer;
import hyperion.informixutil.UtilBufferedDataProvider;
import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilSocketDataConsumer;
import hyperion.informixutil.UtilSocketDataProvider;
import hyperion.informixutil.UtilTransliterator;
import hyperion.jdbc.informix.InformixImplConnection;
import hyperion.jdbc.informix.InformixLocalMessages;
import hyperion.jdbc.informixbase.BaseExceptions;
import hyperion.jdbc.informixbase.BaseWarnings;

import java.net.Socket;
import java.sql.SQLException;

public class InformixSQLICommunication
{

  private static String footprint = "$Revision:   3.7.5.0  $";

  /**
   * The socket opened to the database server.
   */
  public Socket                         socket;

  /**
   * A buffered consumer for the socket.
   */
  UtilBufferedDataConsumer              bufferedConsumer;

  /**
   * The SQLI message reader.
   */
  private UtilByteOrderedDataReader mr;

  /**
   * The SQLI message writer.
   */
  private UtilByteOrderedDataWriter mw;

  /**
   * For SmartBlob operations.
   */
  public InformixSQLISmartLob      smartLob = new InformixSQLISmartLob();

  /**
   * The connection to the database to or from which the data is transferred.
   */
  private InformixImplConnection conn;

  public UtilTransliterator backendTransliterator;
  public BaseExceptions exceptions;
  public BaseWarnings warnings;
  public boolean debugWireProtocol;

  public InformixSQLICommunication(Socket socket, InformixImplConnection connParm, boolean debugWireProtocol) throws SQLException
  {
      this.socket = socket;
      this.conn = connParm;
      this.debugWireProtocol = debugWireProtocol;
      exceptions = connParm.exceptions;
      warnings = connParm.warnings;

      UtilBufferedDataProvider bdp;
      UtilSocketDataProvider sdp = new UtilSocketDataProvider(socket);
      bdp = new UtilBufferedDataProvider(sdp);
      mr = new UtilByteOrderedDataReader(bdp);

      UtilSocketDataConsumer sdc = new UtilSocketDataConsumer(socket);
      bufferedConsumer = new UtilBufferedDataConsumer(sdc);
      mw = new UtilByteOrderedDataWriter(bufferedConsumer);
  }

  /**
   * Returns the implementation connection this communication belongs to.
   */
  public InformixImplConnection getImplConnection()
  {
      return conn;
  }

  /**
   * Closes the socket opened to the database server.
   *
   * @throws SQLException if there is a problem closing the socket.
   */
  public void close() throws SQLException
  {
      try {
          socket.close();
          mr = null;
          mw = null;
      }
      catch(Exception e){
          throw exceptions.getException(InformixLocalMessages.CANNOT_CLOSE_SOCKET, null, "08001");
      }
  }




  /**
   * Reads an SQL string and removes the null terminator.
   */
  String readNullTermString() throws UtilException
  {
      short strLen = mr.readInt16();
      String str = mr.readString(strLen);
      if (strLen > 1) str = str.substring(0, strLen-1);
      else            str = "";

      return str;
  }

  /**
   * Writes an SQL string with a null terminator.
   */
  public void writeNullTermString(String str) throws UtilException
  {
      str = new StringBuffer().append(str).append("\u0000").toString();
      mw.writeStringWithLength16(str);
  }

  /**
   * Reads a string value that is 2-byte aligned.
   */
  public String readString() throws UtilException
  {
      short stringLen = mr.readInt16();
      String str   = mr.readString(stringLen);
      if (stringLen%2 == 1)
      mr.readInt8();
      return  str;
  }


    public byte[] readBytesForString(int strLen) throws UtilException
    {
      byte[]  message = new byte[strLen];
      mr.readBytes(message, 0, strLen);

      if((strLen % 2 == 1))
          mr.readInt8();
      return message;
    }

    public String readString(int strLen) throws UtilException
    {
        String result = mr.readString(strLen);

        if((strLen % 2 == 1))
            mr.readInt8();
        return result;
    }


    /**
     * Writes a string value that is 2-byte aligned.
     */
    public void writeString(String val) throws UtilException
    {
        int strLen = mw.writeStringWithLength16(val);

        if (strLen%2 == 1)
           mw.writeInt8(0);
    }

  /**
   * Returns the SQLI message reader.
   */
  public UtilByteOrderedDataReader getReader()
  {
    return mr;
  }

  /**
   * Returns the SQLI message writer.
   */
  public UtilByteOrderedDataWriter getWriter()
  {
    return mw;
  }

  /**
   * Returns the smart lob class for this connection.
   */
  public InformixSQLISmartLob getSmartLob()
  {
      return smartLob;
  }

  public void setBackendTransliterator(UtilTransliterator trans)
  {
      trans.setCacheSize(2000);

      mw.setTransliterator(trans);
      mr.setTransliterator(trans);
      backendTransliterator = trans;

  }

}
