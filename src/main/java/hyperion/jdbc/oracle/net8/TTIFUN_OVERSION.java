/*
 * Version query with TTC code 3 and function 59. streamOut sends a fixed body, and streamIn reads
 * the server's version text followed by its 4-byte version number.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;
import hyperion.informixutil.UtilTransliterator;

public class TTIFUN_OVERSION extends TTIFUNDataPacket
    {
    static private String footprint = "$Revision:   3.4.4.0  $";

    public String RdbmsVersion;
    public int RetVerNum;

    /**
     * Set by the caller. When true, the text is read with readString. When false, raw bytes are
     * read with readCLR and decoded by the stream's transliterator.
     */
    private boolean wireCSmatchesOracleCS;

    public TTIFUN_OVERSION(boolean wireCSmatchesOracleCS)
        {
          this.wireCSmatchesOracleCS = wireCSmatchesOracleCS;
        TTCCode          = 3;
        FUNCode          = 59;
        }

    public void streamOut(hyperion.jdbc.oracle.net8.OracleDataConsumer stream)  throws UtilException
        {
        stream.writeByte((byte)1);
        stream.writeB2((short)256);
        stream.writeByte((byte)1);
        stream.writeByte((byte)1);
        }

    public void streamIn(hyperion.jdbc.oracle.net8.OracleDataProvider stream)  throws UtilException, java.sql.SQLException
        {
        // The 2-byte length read first sizes the text in either branch, and RetVerNum is read
        // after the text.
        short len = stream.readB2();
        if (wireCSmatchesOracleCS) {
          RdbmsVersion = stream.readString(len);
        } else {
          byte[] RdbmsVersionBytes;
          UtilTransliterator transliterator = stream.getTransliterator();
          RdbmsVersionBytes = stream.readCLR(len);
          RdbmsVersion = transliterator.decode(RdbmsVersionBytes, 0, RdbmsVersionBytes.length);
        }
        RetVerNum = stream.readB4();
        }
    } // class TTIFUN_OVERSION
