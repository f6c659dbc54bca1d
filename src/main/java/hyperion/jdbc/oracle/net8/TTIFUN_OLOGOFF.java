/*
 * Logoff request with TTC code 3 and function code 9. It has no body and reads no reply fields, so
 * only the header codes set in the constructor reach the stream.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

public class TTIFUN_OLOGOFF extends TTIFUNDataPacket
  {
  static private String footprint = "$Revision:   3.1.6.0  $";

  public TTIFUN_OLOGOFF()
    {
    TTCCode          = 3;
    FUNCode          = 9;
    }

  public void streamOut(hyperion.jdbc.oracle.net8.OracleDataConsumer stream)  throws UtilException
    {
    }

  public void streamIn(hyperion.jdbc.oracle.net8.OracleDataProvider stream)  throws UtilException
    {
    }

  } // class TTIFUN_OLOGOFF
