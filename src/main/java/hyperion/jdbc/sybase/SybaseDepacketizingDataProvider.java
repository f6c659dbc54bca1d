package hyperion.jdbc.sybase;

import hyperion.informixutil.UtilBufferedDataProvider;
import hyperion.informixutil.UtilDataProvider;
import hyperion.informixutil.UtilDepacketizingDataProvider;
import hyperion.informixutil.UtilException;

//	This class removes the packet headers which are read from the server
// 

public class SybaseDepacketizingDataProvider extends UtilDepacketizingDataProvider {

	private static String footprint="$Revision:   3.1.7.0  $";

    private int  messageType;   // The message type of the text packet.
    private int  statusField;   // The status of the TDS data packet
    private byte[] header = new byte[ 8 ];


 	// Construct depacketizing wrapper around an existing UtilDataProvider.

    public SybaseDepacketizingDataProvider( UtilDataProvider provider ){
        super( provider );
    }

    protected void signalStartOfPacket() throws UtilException
    {
    	// Read the header.  
        int numBytes = 8;
        int bytesRead;
        while(numBytes>0){
            // Loops until all 8 header bytes arrive, because a read may return fewer than were
            // asked for.
            bytesRead = dataProvider.getArrayOfBytes(header, 8-numBytes, numBytes);
            numBytes -= bytesRead;
        }

        messageType = header[0];
        statusField = header[1];
        // The packet length is a big-endian unsigned 16-bit value in bytes 2 and 3, and it
        // includes this 8-byte header.
        setPacketSize(((header[2] & 0xff) << 8) + (header[3] & 0xff) );
        numBytesReadFromCurrentPacket = 8;    	
    }

    protected void signalEndOfPacket() throws UtilException
    {
		super.signalEndOfPacket();
        // Bit 0 of the status byte marks the last packet of the message.
        if ((statusField & 0x1) != 0)
            noMoreDataToRead = true;
	}	

	public boolean moreUnbufferedDataToReturn()
    {
        // There could be more user data if there are
        // more packets to be read from the server, *or* if not all bytes in 
        // the current packet have been consumed yet.
        if (noMoreDataToRead)
            return false;
        else
            if ((statusField & 0x1) != 0 )
                if( (packetSize - numBytesReadFromCurrentPacket) <=  
                    ((UtilBufferedDataProvider)dataProvider).getNumRemainingBytesInBuffer() ) 

                    return false;

            return true;	
    }    
    
} // SybaseDepacketizingDataProvider
