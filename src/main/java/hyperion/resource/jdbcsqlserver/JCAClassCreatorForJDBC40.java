package hyperion.resource.jdbcsqlserver;

import hyperion.resource.jdbcsqlserver.spi.JCAExceptions;
import hyperion.resource.jdbcsqlserver.spi.JCALogger;
import hyperion.resource.jdbcsqlserver.spi.JCAManagedConnection;
import hyperion.resource.jdbcsqlserver.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

/**
 *  Static class to create classes which have version specific behavior.<br>
 *  This static class is specific to JDK1.6 and JDBC 4.0; the classes are
 *  loaded by their fully-qualified class names.
 *
 */

public class JCAClassCreatorForJDBC40 implements JCAClassCreator 
{
    // Source version stamp
	static private String footprint = "$Revision:   1.1.1.0  $";

	// Member variables
	String JCAConnectionClassName = "hyperion.resource.jdbcsqlserver.JCAConnection40";
	String JCAConnectionFactoryCommonClassName = "hyperion.resource.jdbcsqlserver.JCAConnectionFactoryCommon40";

	/**
	 * Create JDBC/JCA connection wrapper for JDBC 4.0 and JDK1.6 
	 * @param con JCA managed connection owning the wrapper
	 * @param logger connection handle level logger
	 * @param exceptions error category message retriever
	 */
	public JCAConnection createConnection(JCAManagedConnection con,JCALogger logger, JCAExceptions exceptions) 
	{
		JCAConnection tmpCon = null;
		
		try 
		{
			// The class is resolved by name at run time so this class still loads on a JVM where
			// the JDBC 4.0 class cannot be linked.
			Class theClass = Class.forName(JCAConnectionClassName);
			// newInstance needs the public no-argument constructor; init then does the work the
			// argument constructor would have done.
			tmpCon = (JCAConnection)theClass.newInstance(); 
			// If init throws, the partly initialized handle is discarded and null is returned.
			tmpCon.init(con, logger, exceptions);
		} 
		catch (Exception e)
		{
			/* The JDK 1.6 specific class could not be loaded or initialized.
			 * A null connection handle is returned.
			 */
			tmpCon = null;
		}
		// Callers must be ready for null when loading, instantiation or init fails.
		return tmpCon;
	}
	
	/**
	 * Same reflective scheme as createConnection, for the connection factory; the result may be
	 * null.
	 */
	public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cm,
			                      JCAManagedConnectionFactoryCommon mcf,
			                      JCALogger logger,
			                      JCAExceptions exceptions
			                     )
	{
		JCAConnectionFactoryCommon cf = null;
		
		try 
		{
			Class theClass = Class.forName(JCAConnectionFactoryCommonClassName);
			cf = (JCAConnectionFactoryCommon)theClass.newInstance(); 
			// If init throws after instantiation, the uninitialized instance is discarded and
			// null is returned.
			cf.init(cm, mcf, logger, exceptions);		
		} 
		catch (Exception e)
		{
			/* The JDK 1.6 specific class could not be loaded or initialized.
			 * A null factory is returned.
			 */
			cf = null;
		}
		
		// Null when the class could not be found, instantiated or initialized.
		return cf;
	}
 
	
}
