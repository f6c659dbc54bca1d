package hyperion.jdbc.sybase;

import hyperion.jdbc.informixbase.BaseDriver;

/**
*
*	A stub implementation of the JDBC <code>java.sql.Driver</code> interface.
*
*/

public class SybaseDriver extends BaseDriver {

    //--//////////////////////////////////////////////////////////////////////////////
    // Static code to register the driver 
    // 
    static {
        // Loading the class registers one instance through the BaseDriver helper, so Class.forName
        // on this class is enough to make the driver available.
        registerDriver(new SybaseDriver());
    }
    //--//////////////////////////////////////////////////////////////////////////////


	private static String footprint = "$Revision:   3.0.9.0  $";


	public SybaseDriver() {

	}

    //--//////////////////////////////////////////////////////////////////////////////
    // For debugging only  

    public static void main(String argv[]) {
        
		try {
			
			dumpDriverInfo( new SybaseDriver() );
			
		} 
		
		catch (Exception e) {
			System.err.println(e.getMessage());
		}
	    
    }
    
}
