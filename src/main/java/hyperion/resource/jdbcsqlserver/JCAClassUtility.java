package hyperion.resource.jdbcsqlserver;

import hyperion.resource.jdbcsqlserver.spi.JCAExceptions;
import hyperion.resource.jdbcsqlserver.spi.JCALogger;
import hyperion.resource.jdbcsqlserver.spi.JCAManagedConnection;
import hyperion.resource.jdbcsqlserver.spi.JCAManagedConnectionFactoryCommon;
import hyperion.sqlserverutil.UtilJDKVersionChecker;

import javax.resource.spi.ConnectionManager;

/**
 *  Static class to create classes which have version specific behavior. <br>
 *  Implemented using the Strategy design pattern
 *
 */

public class JCAClassUtility {
    // Source version stamp
	static private String footprint = "$Revision:   1.1.1.0  $";
	/**
	 * Chosen once, when the class is first loaded, and shared by every caller; reassigning it
	 * changes the creator for all later calls.
	 */
	static public JCAClassCreator classCreator = null;
	
	static
	{
        // Versions below 1.6 get the base classes; 1.6 and above get the JDBC 4.0 classes loaded
        // by name.
        if (UtilJDKVersionChecker.getJVMVersion() < 1.6)
        	{
        	classCreator = new JCAClassCreatorForPreJDBC40();
        	}
        else
        	{
    		classCreator = new JCAClassCreatorForJDBC40();
        	}
	}
	
	/**
	 * Creates a connection handle using the JDK specific class creator.
	 * @param con JCA managed connection owning the handle
	 * @param logger connection handle level logger
	 * @param exceptions error category message retriever
	 * @return the connection handle
	 */
	static public JCAConnection getConnection(JCAManagedConnection con,
			                                     JCALogger logger,
			                                     JCAExceptions exceptions
			                                    )
	{
		// May return null when the JDBC 4.0 creator cannot load or instantiate its class.
		return classCreator.createConnection(con,logger,exceptions);
	}

	static public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cm,
                                                    JCAManagedConnectionFactoryCommon mcf,
                                                    JCALogger logger,
                                                    JCAExceptions exceptions
                                                   )
{
   // As with getConnection, the result depends on the creator chosen at class load and may be
   // null.
   return classCreator.createConnectionFactoryCommon(cm,mcf,logger,exceptions);
}

 
	
}
