package hyperion.jdbc.informix;

import hyperion.informixutil.UtilByteOrderedDataReader;
import hyperion.informixutil.UtilByteOrderedDataWriter;
import hyperion.informixutil.UtilException;
import hyperion.jdbc.informix.sqli.InformixSQLICommunication;
import hyperion.jdbc.informix.sqli.InformixSQLIDefine;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The <code>InformixLongInputStream</code> streams the data of a long column.
 * The data is fetched from the server on the first read and then served from memory.
 */

public class InformixLongInputStream extends InputStream
{
	/**
	 * Revision marker string; nothing in this class reads it.
	 */
	private static String 			footprint	= "$Revision:   3.1.9.0  $";
	private InformixImplStatement 	stmt;
	
	private InformixSQLICommunication comm;
	protected UtilByteOrderedDataReader 	reader				= null;
	protected UtilByteOrderedDataWriter 	writer 				= null;
	private boolean					isFetched;
	/**
	 * Opaque request bytes, passed to the server unchanged.
	 */
	private byte[]					blobRequestData;
	/**
	 * The whole value, assembled in memory. It stays null until the first read.
	 */
	private byte[] 					blobData;
	private int						totalDataSize;
	private int						numBytesRead;
	
	/**
	 * Construct the InputStream.  This is used to connect to the database and ask for the data.
	 * 
	 * @param stmt the statement associated with this stream
	 * @param blobRequestData request information for the database
	 */
	InformixLongInputStream(InformixImplStatement stmt, byte[] blobRequestData) 
	{
		this.stmt = stmt;
		this.blobRequestData = blobRequestData;
		
		// The stream shares the statement's connection, so reading it sends a request on that
		// connection.
		comm			= stmt.comm;
		reader  		= comm.getReader();
		writer  		= comm.getWriter();
		
		totalDataSize = 0;
		numBytesRead  = 0;
		isFetched     = false;
		blobData      = null;
	}
	
	/**
	 * Fetch BLOB data, by making a server call and reading the data, which is
	 * sent in chunks until a chunk of length zero.
	 * 
	 * @throws UtilException
	 * @throws SQLException
	 */
	private void fetchLongData() throws UtilException, SQLException
	{		 
		// Set before the request, so later calls never send the request a second time, even if
		// this one throws.
		isFetched = true;
		stmt.request.writePacket(InformixSQLIDefine.SQ_ID);
		writer.writeInt16(InformixSQLIDefine.SQ_FETCHBLOB);
		writer.writeBytes(blobRequestData, 0, blobRequestData.length);
		stmt.request.writePacket(InformixSQLIDefine.SQ_EOT);
		writer.send();
		
		List myBlobs = null;
		byte []myBlob = null;
		short length;

		while (true)
		{
			// Each chunk starts with two 16-bit values; only the second, the length, is used.
			reader.readInt16();	// skip first 2 bytes of indicator
			length = reader.readInt16();

			// a zero length marks the end of the data
			if (length == 0) break;

			// construct the chunk, read data and place in the chunk
			if (myBlobs == null)
				myBlobs = new ArrayList();
			// The chunk length is a 16-bit signed value, so one chunk holds at most 32767 bytes.
			myBlob = new byte[length];
			reader.readBytes(myBlob, 0, length);

			// add the chunk to the blobs list
			myBlobs.add(myBlob);

			// if blob is an odd length, add an extra byte to 
			// account for the padding to make things even.
			if ((length % 2) == 1) reader.readInt8();

			totalDataSize += length; 
		} //end while
		
		// read the rest of the reply
		stmt.request.processReply();
		blobData = new byte[totalDataSize];
		
		// copy all the data chunks into blobData
		if (totalDataSize != 0)
		{			
			int howMany = myBlobs.size();
			int copyingIndex = 0;
			for(int i = 0; i < howMany; i++)
			{
				byte []data = (byte [])myBlobs.get(i);
				System.arraycopy(data, 0, blobData, copyingIndex, data.length);
				copyingIndex += data.length;
			}		
		}
	}
	
	/**
	 * Read a single byte
	 * @return the byte
	 */
	public int read() throws IOException
	{
		// Fetch the BLOB so we'll at least have the totalDataSize
		try
		{
    		if (!isFetched) 
    		{ 
      			fetchLongData(); 
    		}
    		// Returns -1 once all totalDataSize bytes are consumed; an empty value gives -1 on the
    		// first call.
    		if (numBytesRead >= totalDataSize)
    			return -1;
    		else
    			return blobData[numBytesRead++] & 0xFF;
		}
		catch (SQLException e)
		{
		    throw new IOException(e);
		}
		catch (UtilException e)
		{
		    throw e.createIOException();
		}
	}
	
	/**
	 * Read an array of data
	 * @param buffer the buffer to place the data into
	 * @param offset starting at
	 * @param len for this long
	 * @return the number of bytes read
	 */
		public int read(byte[] buffer, int offset, int len) throws IOException
		{
	        try
		    {
	    		if (!isFetched) fetchLongData();
    			if (numBytesRead >= totalDataSize)
    			    return -1;
    			else
        		{
    			    // Clamps the count to what is left. For example, with 10 total, 4 already read
    			    // and len 8, only 6 bytes are copied.
    			    if (len > (totalDataSize - numBytesRead))
                         len = totalDataSize - numBytesRead;
        			System.arraycopy(blobData, numBytesRead, buffer, offset, len);
        			numBytesRead += len;

        			return len;
        		}
		    }
	        catch (SQLException e)
	        {
	        	throw new IOException(e);
	        }
	        catch (UtilException e)
	        {
	        	throw e.createIOException();
	        }
		}
	
	/**
	 * Close the inputstream
	 */
	public void close()
	    {
	        // Marks the data as exhausted, so later reads return -1 without contacting the server.
	        isFetched = true;
	        numBytesRead  = totalDataSize;
	    }
	}
