/*
 * Protocol negotiation packet with TTC code 1. streamOut always sends the TTC9 version list and
 * client string. streamIn parses the server version, string, character set and flags, then skips
 * the element table. It then takes the national character set from a length-prefixed version block
 * into originalReportedOraNCharset. For server version 6 and above, two more length-prefixed
 * blocks are read and discarded, so the stream ends past the whole reply.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

public class TTIPRODataPacket extends TTIDataPacket
    {
    static private String footprint = "$Revision:   3.7.4.0  $";

    /**
     * Each version list counts down to a 0 byte.
     */
    private byte[] proCliVerTTC7 =
        {
        0x04, 0x03, 0x02, 0x01, 0x00
        };

    private byte[] proCliStrTTC7 =
        {
        (byte)0x4a, 'a','v','a','_','T','T','C','-','7','.','0','.','0',(byte)0x00
        }; //clientString, null-terminated

    private byte[] proCliVerTTC8 =
        {
        0x05, 0x04, 0x03, 0x02, 0x01, 0x00
        };

    private byte[] proCliStrTTC8 =
        {
        (byte)0x4a, 'a','v','a','_','T','T','C','-','8','.','0','.','0',(byte)0x00
        }; //clientString, null-terminated

    private byte[] proCliVerTTC9 =
        {
        0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 0x00
        };

    private byte[] proCliStrTTC9 =
        {
        (byte)0x4a, 'a','v','a','_','T','T','C','-','8','.','2','.','0',(byte)0x00
        }; //clientString, null-terminated

    private int oracleVersion;
    public short originalReportedOraNCharset = 0;

    public int proSrvVer;         // Protocol Server Version
    public String proSrvStr;      // Protocol Server String
    public int srvCharSet;        // Server Character Set
    public int srvFlags;          // Server Flags
    public int noCharSetElems;    // Number of Character Set Elements
    public byte[] charSetElems;   // Character Set Elements (array)

    public TTIPRODataPacket(int oracleVersion)
        {
        this.oracleVersion = oracleVersion;
        this.TTCCode = 1;    // Oracle TTC - Protocol Negotiation
        }

    public void streamOut(hyperion.jdbc.oracle.net8.OracleDataConsumer stream)  throws UtilException
        {

        stream.writeBytes(proCliVerTTC9, 0, proCliVerTTC9.length);
        stream.writeBytes(proCliStrTTC9, 0, proCliStrTTC9.length);
        }

    public void streamIn(hyperion.jdbc.oracle.net8.OracleDataProvider stream)  throws UtilException, java.sql.SQLException
        {
        proSrvVer = stream.readByte();                    // Protocol Server Version
        stream.readByte();
        proSrvStr = readNullTerminatedString(stream);     // Protocol Server String
        // The character set and element count are little-endian, unlike the big-endian two-byte
        // length read below.
        srvCharSet = stream.readInt16Little();
        srvFlags  = stream.readByte();                    // Server Flags
        noCharSetElems = stream.readInt16Little();        // Number of Character Set Elements
        // Each element is one byte plus a 4-byte little-endian value, and both are discarded.
        for(int i = 0;i < noCharSetElems;i++)
            {
            stream.readByte();
            stream.readInt32Little();
            }

        // Two bytes form a length with the high byte first, and a negative result is rejected.
        int vsnLen = ((stream.readByte() * 256)+stream.readByte());
        if (vsnLen < 0)
            throw new java.sql.SQLException("Invalid server version length: " + vsnLen);
        // At least 100 bytes are allocated so indexes 5 and 6 exist even for short data, and
        // positions past vsnLen stay zero. This local array shadows the oracleVersion field.
        byte[] oracleVersion = new byte[Math.max(vsnLen, 100)];
        stream.readBytes(oracleVersion, 0, vsnLen);
        // position of the national character set is derived from bytes 5 and 6
        int maxLangCode = (oracleVersion[5] + oracleVersion[6]);
        // The offset is byte 5 plus byte 6 plus 9. For example, if they sum to 10, the bytes at
        // indexes 19 and 20 are combined, high byte first.
        int indexToddleToCharSetByte = maxLangCode+4;
        indexToddleToCharSetByte+=4;
        indexToddleToCharSetByte++;
        // Rejects an offset whose byte pair would fall outside the buffer, such as a negative sum
        // from signed bytes.
        if (indexToddleToCharSetByte < 0 || indexToddleToCharSetByte + 1 >= oracleVersion.length)
            throw new java.sql.SQLException("Invalid server version data");
        originalReportedOraNCharset = (short)((((int)oracleVersion[indexToddleToCharSetByte]&0xff)<<8)+((int)oracleVersion[indexToddleToCharSetByte+1]&0xff));

        if (proSrvVer >= 6)
          {
          // skip two length-prefixed blocks
          int len = stream.readByte();
          // The buffer is reused and only replaced when a block is longer. The block contents are
          // discarded.
          oracleVersion = ensureCapacity(oracleVersion, len);
          stream.readBytes(oracleVersion, 0, len);
          len = stream.readByte();
          oracleVersion = ensureCapacity(oracleVersion, len);
          stream.readBytes(oracleVersion, 0, len);
          }
        } // streamIn()
    /**
     * Returns buffer unchanged when len fits. Otherwise it returns a new zeroed array of exactly
     * len bytes without copying the old contents. Negative lengths throw.
     */
    private byte[] ensureCapacity(byte[] buffer, int len)  throws java.sql.SQLException
        {
        if (len < 0)
            throw new java.sql.SQLException("Invalid block length: " + len);
        return (len > buffer.length) ? new byte[len] : buffer;
        } // ensureCapacity()
    /**
     * Reads bytes until a zero byte, which is consumed but not appended. Each byte maps to the
     * char with the same 0-255 value.
     */
    private String readNullTerminatedString(hyperion.jdbc.oracle.net8.OracleDataProvider stream)  throws UtilException, java.sql.SQLException
        {
        short character;

          StringBuffer sb = new StringBuffer(40);
          character = (short)(stream.readByte() & 0xFF);

            while(character != 0)
              {
              sb.append((char)character);
              character = (short)(stream.readByte() & 0xFF);
              }

          return(sb.toString());
        } // readNullTerminatedString()
    } // class TTIPRODataPacket
