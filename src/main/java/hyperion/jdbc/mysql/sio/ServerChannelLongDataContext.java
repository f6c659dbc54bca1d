package hyperion.jdbc.mysql.sio;

/**
 * Context and possibly buffered data for a portion of long data.
 */
public class ServerChannelLongDataContext
{
	private static final String footprint = "$Revision:   1.0.1.0  $";

	/**
	 * Buffer for character conversion.
	 */
	char[] charBuffer = new char[256];

	/**
	 * Buffer for binary data.
	 */
	byte[] byteBuffer;

	/**
	 * Count of bytes remaining.
	 */
	int[] bytesRemaining = new int[1];

	/**
	 * Offset paired with bytesRemaining.
	 */
	int bytesRemainingOffset;

	/**
	 * Zero out the counters.
	 */
	public void reset()
	{
		// Only the counters are cleared, so charBuffer and byteBuffer are kept for reuse.
		bytesRemaining[0] = 0;
		bytesRemainingOffset = 0;
	}
}
