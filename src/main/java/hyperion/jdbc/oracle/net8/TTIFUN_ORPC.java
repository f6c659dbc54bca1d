/*
 * Request with TTC code 3 and function code 67 whose body is a constant sequence of 4-byte values
 * and single bytes. No field of this class changes what is sent.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

public class TTIFUN_ORPC extends TTIFUNDataPacket
    {
    static private String footprint = "$Revision:   1.2.4.0  $";

    public TTIFUN_ORPC()
        {
        TTCCode          = 3;
        FUNCode          = 67;
        }

    public void streamOut(hyperion.jdbc.oracle.net8.OracleDataConsumer stream)  throws UtilException
        {
         // fixed sequence of call arguments
         stream.writeB4 (0);
         stream.writeB4 (3);
         stream.writeByte((byte) 1);
         stream.writeB4 (3);
         stream.writeByte ((byte) 0);
         stream.writeB4 (0);
         stream.writeByte ((byte) 0);
         stream.writeB4 (0);
         stream.writeByte ((byte) 1);
         stream.writeB4 (3);
         stream.writeByte((byte) 1);
         stream.writeByte ((byte) 0);
         stream.writeB4 (0);
         stream.writeByte((byte) 0);
         stream.writeByte((byte) 0);
         stream.writeB4 (0);
         stream.writeByte((byte) 0);
         stream.writeB4 (7);
         stream.writeB4 (0);
         stream.writeB4 (0);
         }

    /**
     * Reads a 2-byte count and discards that many 4-byte values, which leaves the stream
     * positioned after the reply. A zero or negative count reads nothing more.
     */
    public void streamIn(hyperion.jdbc.oracle.net8.OracleDataProvider stream)  throws UtilException, java.sql.SQLException
        {
         short Last = stream.readB2();
         for(int i =0; i < Last;i++)
         stream.readB4();
         }
         
    } // class TTIFUN_ORPC
