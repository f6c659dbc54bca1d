package hyperion.jdbc.mysql.sio;

/**
 * Factory for local exceptions constructed from server message packets.
 * <p>
 */
public interface ServerExceptionFactory
{
	/**
	 * The exception is returned, not thrown, so the caller decides whether and where to throw it.
	 */
	String footprint = "$Revision:   1.0.1.0  $";

	/**
	 * Builds an exception from a server message.
	 * <p>
	 * @param message Message text from server.
	 * @param errno Number of server message.
	 * @param sqlState SQLState with which message is associated.
	 * @return Server-indicated exception.
	 */
	Exception getServerException(String message, int errno,
		String sqlState);
}
