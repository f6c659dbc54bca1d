package hyperion.jdbc.mysql.sio;

/**
 * Callback through which a channel's owner decides how the channel is released.
 */
public interface ServerChannelOwner
{
	/**
	 * releaseType takes one of the RELEASE values 0 to 3 below, and releaseChannel may throw any
	 * Exception.
	 */
	String footprint = "$Revision:   1.3.1.0  $";

	/**	Plain release. */
	int RELEASE = 0;

	/**	Release, keeping the buffer. */
	int RELEASE_BUFFER = 1;

	/**	Release, keeping the buffer and buffer memory. */
	int RELEASE_BUFFER_MEMORY = 2;

	/**	Release, discarding. */
	int RELEASE_DISCARD = 3;

	/**
	 * Releases the channel.
	 * <p>
	 * @param serverChannelOwner Identity of current channel owner.
	 * @param releaseType  One of RELEASE constants.
	 * @return Result of the release.
	 */
	boolean releaseChannel(ServerChannelOwner serverChannelOwner,
		int releaseType) throws Exception;
}
