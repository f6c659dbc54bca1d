package hyperion.resource.jdbcmysql.spi;

import hyperion.informixutil.UtilDebug;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.resource.ResourceException;
import javax.resource.spi.ManagedConnectionMetaData;

/* This class implements the javax.resource.spi.ManagedConnectionMetaData
 * interface.
 */

public class JCAManagedConnectionMetaData implements ManagedConnectionMetaData
{
    private static String footprint = "$Revision:   3.1.1.0  $";

    private Connection physConnectionHandle;

    // lazy-fetch data:

    private String databaseName; 		// EIS product name
    private String databaseVersion;		// EIS product version
    private int maxConnections;			// maximum allowed physical connections
    private String userName; 			// current user name

    protected JCALogger logger;
    private JCAExceptions exceptions;

  /**
   * Constructor
   */
    public JCAManagedConnectionMetaData (Connection physConnectionHandle, JCALogger logger, JCAExceptions exceptions)
    {
	// Only the handle and exceptions are checked; logger is dereferenced unguarded in every
	// getter, so it must not be null either.
	UtilDebug.DDTek_assert ("physConnecitonHandle must not be null",
				physConnectionHandle != null);
	UtilDebug.DDTek_assert ("exceptions must not be null",
				exceptions != null);

	this.physConnectionHandle = physConnectionHandle;
	this.logger = logger;
	this.exceptions = exceptions;

	// marker values for lazy fetch

	databaseName = null;
	databaseVersion = null;
	// -1 marks the limit as not yet fetched; a driver that reports -1 itself would cause a refetch
	// on every call.
	maxConnections = -1;
	userName = null;
    }

    /************************
    ** ManagedConnectionMetaData interface implementation
    *************************/

    /**
     * Return the Product name of the underlying EIS instance connected 
     * through the ManagedConnection.
     * 
     * @return Product name of the EIS instance
     */

    public String getEISProductName( ) throws ResourceException
    {
	if (logger.getLogWriter() != null) {
	    logger.printEnter ("ManagedConnectionMetaData.getEISProductName()");
	}
	// Any one missing value triggers a fetch that refreshes all four fields together, so later
	// getters usually skip the database round trip.
	if (databaseName == null) {
	    fetchMetaData ();
	}
	if (logger.getLogWriter() != null) {
	    logger.printExit ("ManagedConnectionMetaData.getEISProductName", 
			      databaseName);
	}

	return databaseName;
    }

    /**
     * Return the Product version of the underlying EIS instance connected 
     * through the ManagedConnection.
     * 
     * @return Product version of the EIS instance
     */

    public String getEISProductVersion() throws ResourceException
    {
	if (logger.getLogWriter() != null) {
	    logger.printEnter ("ManagedConnectionMetaData.getEISProductVersion()");
	}
	if (databaseVersion == null) {
	    fetchMetaData ();
	}
	if (logger.getLogWriter() != null) {
	    logger.printExit ("ManagedConnectionMetaData.getEISProductVersion", 
			      databaseVersion);
	}

	return databaseVersion;
    }


    /**
     * Return the maximum limit for total number of ManagedConnections 
     * available at a time
     * 
     * @return Maximum limit for number of active concurrent connections
     */
    public int getMaxConnections() throws ResourceException
    {
	if (logger.getLogWriter() != null) {
	    logger.printEnter ("ManagedConnectionMetaData.getMaxConnections()");
	}
	// getMaxConnections in JDBC returns 0 when there is no known limit, which is cached like any
	// other value; only -1 forces a refetch.
	if (maxConnections == -1) {
	    fetchMetaData ();
	}
	if (logger.getLogWriter() != null) {
	    logger.printExit ("ManagedConnectionMetaData.getMaxConnections", 
			      String.valueOf (maxConnections));
	}

	return maxConnections;
    }

    /**
     * Return name of the user associated with the ManagedConnection instance
     * 
     * @return Name of the user
     */
    public String getUserName() throws ResourceException
    {
	if (logger.getLogWriter() != null) {
	    logger.printEnter ("ManagedConnectionMetaData.getUserName()");
	}
	// If the driver returns null for the user name, this check stays true and every call goes back
	// to the database.
	if (userName == null) {
	    fetchMetaData ();
	}
	if (logger.getLogWriter() != null) {
	    logger.printExit ("ManagedConnectionMetaData.getUserName", 
			      userName);
	}

	return userName;
    }


    /*********************
    ** Private helper methods
    **********************/

    /**
     * Fetch the DatabaseMetaData from the physical connection and use it to
     * get the metadata we need. 
     */
    private void fetchMetaData () throws ResourceException
    {
	try {
	    
	    // use the physConnectionHandle and get DatabaseMetaData methods
	    DatabaseMetaData databaseMetaData = physConnectionHandle.getMetaData ();
	    // The fields are assigned one at a time, so an SQLException partway leaves the earlier
	    // ones set and the later ones still at their markers.
	    databaseName = databaseMetaData.getDatabaseProductName ();
	    databaseVersion = databaseMetaData.getDatabaseProductVersion ();
	    maxConnections = databaseMetaData.getMaxConnections ();
	    userName = databaseMetaData.getUserName ();
	} catch (SQLException ex) {
	    // The SQLException is wrapped as a ResourceException using message 4308 and the
	    // connector's exception helper.
	    throw exceptions.getException (ex, 4308, 1);
	}
    }
}
