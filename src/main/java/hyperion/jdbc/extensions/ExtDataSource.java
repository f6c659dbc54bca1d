package hyperion.jdbc.extensions;

import java.sql.SQLException;

/**
    The ExtDataSource interface contains the set of extended methods
    for DataSources.

 */
public interface ExtDataSource
{
    static final String footprint =
                             "$Revision:   1.0.1.0  $";

	public String getUser();
	public String getPassword();
	/**
	 * Maps the given user ID to an authenticated user and may fail with SQLException.
	 */
	public String getAuthenticatedUser(String userID) throws SQLException;
}
