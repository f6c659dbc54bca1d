/*
 * Picks one BaseClassCreator for the whole JVM when the class is first loaded and keeps it in a
 * shared static field that the connection factory methods use. Driver-specific objects are found
 * by a root name: the text before a suffix in the last dot-separated segment of a string. The root
 * name and its lower-case form build a class name under hyperion.jdbc. to load by reflection.
 */
package hyperion.jdbc.oraclebase;

import hyperion.oracleutil.UtilJDKVersionChecker;

/*
 Picks the class creator for the running JVM and loads
 driver specific classes by name
 */
public class BaseClassUtility {


    private static String footprint = "$Revision:   3.7.1.0  $";


    /**
     * This field is public, static and not final, so any code can replace the chosen creator after
     * static initialization.
     */
    public static BaseClassCreator classCreator = null;
    

    
    static {
        
        // A JVM version below 1.6, such as 1.5, selects the constructor-based creator. Every other
        // value selects the reflective JDBC 4.0 one.
        if (UtilJDKVersionChecker.getJVMVersion() < 1.6) {

            classCreator = new BaseClassCreatorForPreJDBC40();

        } else {


            classCreator = new BaseClassCreatorForJDBC40();
        }

    }   


    /**
     * The driver's toString must end its last dot segment with "Driver", because the root name is
     * the text before that suffix.
     */
    protected static String getRootName(BaseDriver baseDriver) {
        return getRootName(baseDriver.toString(), "Driver");
    }  


    protected static BaseConnection getConnection(BaseDriver baseDriver) {
        return getConnection(getRootName(baseDriver));
    }  
    

    /**
     * classCreator.createConnection() must return non-null here, because its fields are set
     * immediately. implConnection becomes null if the driver class cannot be loaded.
     */
    public static BaseConnection getConnection(String rootName) {
        BaseConnection conn = classCreator.createConnection();
        conn.implConnection = getImplConnection(rootName);
        conn.driverName = rootName;
        
        return conn;
    }    
    
    
    /**
     * For example, rootName "Foo" loads hyperion.jdbc.foo.FooImplConnection. Every failure,
     * including a failed cast, is caught and returns null.
     */
    public static BaseImplConnection getImplConnection(String rootName) {
        
        BaseImplConnection implConnection = null;
        
        try {
            implConnection = 
                (BaseImplConnection) Class.forName(
                     "hyperion.jdbc." + 
                     rootName.toLowerCase() + "." +
                     rootName + "ImplConnection").newInstance(); 
    
        } catch (Exception e) {
            
        }   
        
        return implConnection;    
    }    
    
    

    /**
     * Only a missing class falls back to the generic parser. Instantiation or access failures
     * return null, and a ClassCastException is not caught, so it propagates.
     */
    public static BaseURLParser getURLParser(
        String rootName) {
        
        BaseURLParser urlParser = null;
        
        try {
            urlParser = 
                (BaseURLParser) Class.forName(
                    "hyperion.jdbc." + 
                    rootName.toLowerCase() + "." +
                    rootName + "URLParser").newInstance(); 
    
        } catch (ClassNotFoundException e) {
    
            /*
             Use the generic parser as default if there is no
             vendor specific one
             */
            urlParser = new BaseURLParserConnectDrivers();
    
        } catch (InstantiationException e) {
    
        } catch (IllegalAccessException e) {
    
        }   
        
        return urlParser;   
    }
    


    /**
     * The loop finds the last dot in driverVersion. For "a.b.FooDriver" with driverName "Driver",
     * the last dot is at index 3, and "Driver" is found at index 7, so the method returns "Foo".
     * With no dot, lastIndexDot stays 0 and the substring starts at index 1. If driverName is
     * absent, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
     */
    public static String getRootName(String driverVersion, String driverName) {

        int lastIndexDot = 0;
        int indexDot = 0;
        int spare = 0;
        int spare2= 0;
          
        while (true) {
    
            lastIndexDot = indexDot;
            indexDot = driverVersion.indexOf(".", lastIndexDot + 1);
            if (indexDot == -1) {
    
                break;
            }
        }
             
        String rootName = driverVersion.substring(
            lastIndexDot + 1, driverVersion.indexOf(driverName, lastIndexDot + 1));
    
        return rootName;
    }


    public static boolean isBrandedSunDriver() {
     
        // The search runs on the literal "hyperion", which does not contain "sun.sql", so this
        // returns false.
        return ("hyperion".indexOf("sun.sql") != -1) ? 
            true : false;
    }


    /*
      Tells whether CTS (compatibility test suite) incompatible
      options may be exposed; a Sun branded driver doesn't
      expose them.
     */      
     public static boolean exposeCtsIncompatibleOptions() {
     
        // This is the complement of isBrandedSunDriver, so it returns true for the literal
        // "hyperion".
        return ("hyperion".indexOf("sun.sql") == -1) ? 
            true : false;
    }
}
