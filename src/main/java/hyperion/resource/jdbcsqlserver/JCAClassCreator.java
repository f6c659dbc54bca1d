package hyperion.resource.jdbcsqlserver;

import hyperion.resource.jdbcsqlserver.spi.JCAExceptions;
import hyperion.resource.jdbcsqlserver.spi.JCALogger;
import hyperion.resource.jdbcsqlserver.spi.JCAManagedConnection;
import hyperion.resource.jdbcsqlserver.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

/**
 * Interface for creating JCA classes. <br>
 * This interface deals with classes whose API differ by JDK version.
 */
public interface JCAClassCreator {

	// Source version 
	static final String footprint = "$Revision:   1.1.1.0  $";

	/**
	 * Create JDBC/JCA connection wrapper
	 * @param con JCA managed connection owning the wrapper
	 * @param logger connection handle level logger
	 * @param exceptions error category message retriever
	 */
	JCAConnection createConnection(JCAManagedConnection con,
			JCALogger logger
			,JCAExceptions exceptions
			);
	/**
	 * Creates the connection factory for this JDK level, bound to the given connection manager and
	 * managed connection factory, in the same way createConnection binds a handle to its managed
	 * connection.
	 */
	JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cm
				,JCAManagedConnectionFactoryCommon mcf
				,JCALogger logger
				,JCAExceptions exceptions
				);
	}
