package hyperion.jdbc.oracle.net8;

import hyperion.jdbc.oracle.OracleInternalParameter;
import hyperion.informixutil.UtilException;

/**
 * I/O vector: column count plus one direction byte per column, handed on to the parameters of the
 * associated RXD.
 */
public class TTIIOVDataPacket extends TTIDataPacket
  {
  static private String footprint = "$Revision:   3.7.1.0  $";

  private TTIRXDDataPacket m_associatedRXD;

  public int Flags;

  public int NumColumns;

  /**
   * p may be null; direction bytes are then still read but discarded.
   */
  public TTIIOVDataPacket(TTIRXDDataPacket p)
    {
    TTCCode = 11;     // Oracle TTC - I/O Vector

    m_associatedRXD = p;
    }

  public void streamOut(hyperion.jdbc.oracle.net8.OracleDataConsumer stream)  throws UtilException
    {
    }

  /**
   * Reads the IOV from the stream.
   * <br>Values set are in: <code>Flags</code> and <code>NumColumns</code>;
   * the direction of each column is passed on to the parameters of the associated RXD.
   * @throws <code>UtilException</code>
   * @throws <code>java.sql.SQLException</code>
   */
  public void streamIn(hyperion.jdbc.oracle.net8.OracleDataProvider stream)  throws UtilException, java.sql.SQLException
    {
    int low,high;

    Flags = stream.readByte();

    // column count arrives as two 16-bit values, low part first
    low= stream.readB2();
    high = stream.readB2();

    // For example low 5 and high 1 give 1 * 256 + 5 = 261.
    NumColumns = (high * 256) + low;

    // four further values that are not used
    stream.readB2();
    stream.readB2();
    stream.readB2();
    stream.readB2();

      OracleInternalParameter[] parameters = null;
      if (m_associatedRXD != null)
        parameters = m_associatedRXD.getParameters().paramSet;

      // Every direction byte must be read, even with no parameters, to keep the stream in step.
      for (int i=0; i<NumColumns; i++)
          {
          byte dir = stream.readByte();
          if (parameters!= null)
              {
              // parameters needs at least NumColumns entries, else ArrayIndexOutOfBoundsException.
              parameters[i].setActualDirection(dir);
              }
          }
    }

  } // class TTIIOVDataPacket
