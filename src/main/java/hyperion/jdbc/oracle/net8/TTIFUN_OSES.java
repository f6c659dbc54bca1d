/*
 * Sends a session id and serial number as a TTC code 17, function code 107 message, followed by a
 * constant 4-byte 1. It reads no reply fields.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

public class TTIFUN_OSES extends TTIFUNDataPacket
    {
    static private String footprint = "$Revision:   1.0.2.0  $";

    public int sessionId =0;
    public int serialNum =0;

    public TTIFUN_OSES(String sessionId, String serialNum)
        {
        TTCCode = 17;
        FUNCode = 107;
        // Integer.parseInt throws NumberFormatException for null, empty or non-decimal text, so a
        // bad id fails here before anything is sent.
        this.sessionId = Integer.parseInt(sessionId);
        this.serialNum = Integer.parseInt(serialNum);
        }

    public void streamOut(hyperion.jdbc.oracle.net8.OracleDataConsumer stream)  throws UtilException
        {
        stream.writeB4(sessionId) ;
        stream.writeB4(serialNum) ;
        stream.writeB4(1) ;
        }

    public void streamIn(hyperion.jdbc.oracle.net8.OracleDataProvider stream)
                                                        throws UtilException, java.sql.SQLException
        {
        }
    }
