/*
 * Cursor open request with TTC code 3 and function code 2. streamOut sends two fixed bytes, and
 * streamIn stores the 2-byte reply in cid.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

public class TTIFUN_OOPEN extends TTIFUNDataPacket
    {
    static private String footprint = "$Revision:   3.3.4.0  $";

    public short cid;

    public TTIFUN_OOPEN()
        {
        TTCCode          = 3;
        FUNCode          = 2;
        // cid stays -1 until streamIn overwrites it with the value read.
        cid = -1;
        }

    public void streamOut(hyperion.jdbc.oracle.net8.OracleDataConsumer stream)  throws UtilException
        {
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        }

    public void streamIn(hyperion.jdbc.oracle.net8.OracleDataProvider stream)  throws UtilException, java.sql.SQLException
        {
        cid = stream.readB2();
        }
        
    } // class TTIFUN_OOPEN
