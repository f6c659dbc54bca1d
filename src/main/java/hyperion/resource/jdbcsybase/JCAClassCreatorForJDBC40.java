/*
 * Builds connection handles and connection factories by loading their classes by name and then
 * calling init on the new object, so this class holds no direct compile-time reference to those
 * classes. Creation is split into two steps: an empty instance first, then setup through init.
 */
package hyperion.resource.jdbcsybase;

import hyperion.resource.jdbcsybase.spi.JCAExceptions;
import hyperion.resource.jdbcsybase.spi.JCALogger;
import hyperion.resource.jdbcsybase.spi.JCAManagedConnection;
import hyperion.resource.jdbcsybase.spi.JCAManagedConnectionFactoryCommon;

import javax.resource.spi.ConnectionManager;

public class JCAClassCreatorForJDBC40 implements JCAClassCreator{
  private static String footprint = "$Revision:   1.1.1.0  $";
  String JCAConnectionClassName = "hyperion.resource.jdbcsybase.JCAConnection40";
  String JCAConnectionFactoryCommonClassName = "hyperion.resource.jdbcsybase.JCAConnectionFactoryCommon40";

  public JCAClassCreatorForJDBC40() {
  }

   /**
     *Connection interface implementation 
     */
    public JCAConnection createConnection( JCAManagedConnection mc, JCALogger logger, 
                                   JCAExceptions exceptions ){
	JCAConnection conn = null;
	try {
	    // newInstance needs a public no-argument constructor; the object is unusable until init
	    // supplies the managed connection, logger and exceptions.
	    conn =(JCAConnection)Class.forName(JCAConnectionClassName).newInstance();
	    conn.init(mc, logger, exceptions );
	}
	catch(Exception e) {
	    // Any failure in loading, instantiating, casting or init is swallowed here and null is
	    // returned, so callers must check for null.
	    conn = null;
	}	  
      return(conn);
    }

       
    /**
     *Connection Factory Common interface implementation
     */
    public JCAConnectionFactoryCommon createConnectionFactoryCommon(ConnectionManager cxManager,
		      JCAManagedConnectionFactoryCommon mcf, JCALogger logger, 
                      JCAExceptions exceptions){
	JCAConnectionFactoryCommon cfc = null;
	try {
	    // Same two-step creation as above; a failure here also yields null rather than an
	    // exception.
	    cfc =(JCAConnectionFactoryCommon)Class.forName(JCAConnectionFactoryCommonClassName).newInstance();
	    cfc.init(cxManager, mcf, logger, exceptions);
	}
	catch(Exception e) {
	    cfc = null;
	}
	
      return(cfc);
    }
}
