package hyperion.jdbc.oracle.net8;

import hyperion.jdbc.oracle.OracleImplConnection;
import hyperion.jdbc.informixbase.BaseColumn;
import hyperion.informixutil.UtilException;

import java.sql.SQLException;

public class TTIDCBDataPacket extends TTIFUNDataPacket
{
  /**
   * Version marker string; nothing in this file reads it.
   */
  private static String footprint = "$Revision:   1.3.1.0  $";

  private OracleImplConnection m_connection;
  
  private BaseColumn[] m_columns;
  
  /*-------------------------------------------------------------------------
                                        C O N S T R U C T O R
  ---------------------------------------------------------------------------*/  

  public TTIDCBDataPacket(OracleImplConnection connection)
  {
    // This packet is sent as a function packet with TTIDCB as its function code.
    TTCCode = OracleNet8Define.TTIFUN;
    FUNCode = OracleNet8Define.TTIDCB;
    
    m_connection = connection;
  }
  
  /*-------------------------------------------------------------------------
                                        S T R E A M   M E T H O D S
  ---------------------------------------------------------------------------*/  

  public void streamIn(OracleDataProvider reader)
    throws UtilException, SQLException
  {
    reader.skipCLR();       // skip the outer CLR
    reader.readB4();
    
    ColumnsStreamIn(reader);
  }
  
  /*-------------------------------------------------------------------------*/  

  public void ColumnsStreamIn(OracleDataProvider reader)
    throws UtilException, SQLException
  {
    // With a count of zero or less, no column array is built and getColumns returns whatever
    // m_columns already held, possibly null.
    short numColumns = reader.readB2();
    
    if (numColumns > 0)
    {
      m_columns = new BaseColumn[numColumns];
      
      // This CLR byte is present only when there is at least one column, so it has to be read
      // inside the count check.
      reader.readByte();  // skip the CLR

      for (short i=0; i<numColumns; i++) 
        {    
          BaseColumn column = TTIFUN_ODNY.readColumn(m_connection, reader);

          m_columns[i] = column;
        }
    }

    reader.skipVCS();
    
    // Servers at or above the version 1000000000 send two extra B4 values after the columns. Older
    // servers do not, so reading them there would misalign the stream.
    if (m_connection.oracleServerVersion >= 1000000000L)
    {
      // skip vector
      reader.readB4();
      reader.readB4();
    }
  }
  
  /*-------------------------------------------------------------------------*/  
  
  public void streamOut(OracleDataConsumer writer)
    throws UtilException
  {
  }
  
  /*---------------------------------------------------------------------------
                                        A C C E S S O R   M E T H O D S
  ---------------------------------------------------------------------------*/  

  public BaseColumn[] getColumns()
  {
    return m_columns;
  }
}
