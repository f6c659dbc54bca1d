package hyperion.resource.jdbcsqlserver;

import hyperion.resource.jdbcsqlserver.spi.JCAExceptions;
import hyperion.resource.jdbcsqlserver.spi.JCALogger;
import hyperion.resource.jdbcsqlserver.spi.JCAManagedConnection;
import hyperion.resource.jdbcsqlserver.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

/**
 *  Static class to create classes which have version specific behavior. <br>
 *  This static class is specific to JDK1.5 and below.
 *
 */

public class JCAClassCreatorForPreJDBC40 implements JCAClassCreator
{
    //source version stamp
	static private String footprint = "$Revision:   1.1.1.0  $";
	
	
	/**
	 * Create JDBC/JCA connection wrapper for JDK1.5 and below 
	 * @param con JCA managed connection owning the wrapper
	 * @param logger connection handle level logger
	 * @param exceptions error category message retriever
	 */
	public JCAConnection createConnection(JCAManagedConnection con,JCALogger logger, JCAExceptions exceptions) 
	{
		// Builds the base handle directly; no reflection is needed because the class is always
		// present here.
		return new JCAConnection(con,logger,exceptions);
	}
	
	/**
	 * Direct construction of the base factory; unlike the JDBC 4.0 creator this never returns
	 * null, and constructor exceptions propagate to the caller.
	 */
	public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cm,
            JCAManagedConnectionFactoryCommon mcf,
            JCALogger logger,
            JCAExceptions exceptions
           )
	{
		return new JCAConnectionFactoryCommon(cm,mcf,logger,exceptions);		
	}
	
}
