/*
 * Parses a row header from the reply: a flag byte, a column count, iteration counts and a buffer
 * length, then an optional bit mask of the columns sent in the row. getSentMask returns that mask
 * only when the latest header carried one, and null otherwise.
 */
package hyperion.jdbc.oracle.net8;

import hyperion.informixutil.UtilException;

import java.sql.SQLException;

public class TTIRXHDataPacket extends TTIDataPacket
{
	private static String footprint = "$Revision:   3.5.4.0  $";

	//  Row header Values -  returned from DB
	public int Flags;
	public int NumColumns;
	public int Iterations;
	public int CurrIterations;
	public int BufferLen;
	
	private boolean m_maskValid = false;
	private byte m_sentMask[]; 

	// constructor for row header
	public TTIRXHDataPacket()
	{
		super();
		TTCCode=6;
	}

	//just read / write the RXH pure data elements - not the wrapper around them
	public void streamOut(OracleDataConsumer writer) throws UtilException
	{
	}

    public byte[] getSentMask()
    {
        if (m_maskValid)
        {
            return m_sentMask;
        }        
        return null;
    }
	
	public void streamIn(OracleDataProvider reader) throws UtilException, SQLException
	{
		Flags=reader.readByte();
		NumColumns=reader.readB2();
		Iterations=reader.readB2();
		CurrIterations=reader.readB2();
		// A negative count is taken as an unsigned byte, so -2 becomes 254.
		CurrIterations=(CurrIterations>=0)?CurrIterations:CurrIterations+256;
		BufferLen=reader.readB2();
        if (reader.readB2() > 0)
        {
            byte len = reader.readByte();
            // The buffer is reused when its length matches, so an array already handed out is
            // overwritten by the next header.
            if (m_sentMask == null || m_sentMask.length != len)
            {
                m_sentMask = new byte[len];
            }
            reader.readBytes(m_sentMask, 0, len);
            m_maskValid = true;
        }        
        else
        {
            m_maskValid = false;
        }
		// Any trailing flag data is skipped.
		if (reader.readB2() > 0)
		{
			reader.skipCLR();//skip flag data
		}
	}
}
