/*
 * Holds a bit mask of the columns sent for a row, read from the reply; setNumColumns must run
 * before streamIn, which fills the mask.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.sql.SQLException;

public class TTISCVDataPacket extends TTIDataPacket
{
    private static String footprint = "$Revision:   1.0.4.0  $";

    private byte m_sentMask[];

    public TTISCVDataPacket()
    {
        super();
        TTCCode = 7;
    }

    public void setNumColumns(int numCols)
    {
        // One bit per column, rounded up to whole bytes: 10 columns need 2 bytes and 16 need 2.
        int maskLen = (numCols / 8) + ((numCols % 8 == 0) ? 0 : 1);
        if (m_sentMask == null || m_sentMask.length != maskLen)
        {
            m_sentMask = new byte[maskLen];
        }
    }
    
	public void streamOut(OracleDataConsumer writer) throws UtilException, SQLException
	{
	}

	public void streamIn(OracleDataProvider reader) throws UtilException, SQLException
	{
        // Cleared before each read so no bit from an earlier row survives.
        for (int i = 0; i < m_sentMask.length; i++)
        {
            m_sentMask[i] = 0;
        }

	    reader.readB2(); //skip info byte length
	    reader.readBytes(m_sentMask, 0, m_sentMask.length);
	}
	
    public byte[] getSentMask()
    {
        return m_sentMask;
    }

}
