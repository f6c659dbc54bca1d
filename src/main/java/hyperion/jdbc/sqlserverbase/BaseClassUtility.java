package hyperion.jdbc.sqlserverbase;

import hyperion.sqlserverutil.UtilJDKVersionChecker;

/**
 * Helper class use by the drivers to provide URL parsing and package naming
 * convention.
 */
public class BaseClassUtility{

    private static String footprint = "$Revision:   3.7.1.0  $";

    /**
     * Single factory instance (BaseClassCreatorForJDBC40 or BaseClassCreatorForPreJDBC40),
     * chosen by the running JVM version, used to create the driver classes.
     */
	public static BaseClassCreator classCreator = null;

    static{

    	// Runs once when the class loads; every later create call goes through the creator chosen
    	// here.
    	if(UtilJDKVersionChecker.getJVMVersion() < 1.6)
    		classCreator = new BaseClassCreatorForPreJDBC40();
    	else
    		classCreator = new BaseClassCreatorForJDBC40();
    }

    protected static String getRootName(BaseDriver drv){
        return getRootName(drv.toString(),"Driver");
    }

    protected static BaseConnection getConnection(BaseDriver drv){
        return getConnection(getRootName(drv));
    }

    public static BaseConnection getConnection(String driverName){

        BaseConnection conn = classCreator.createConnection();

        // getImplConnection gives null when the implementation class cannot be loaded.
        conn.implConnection = getImplConnection(driverName);
        conn.driverName = driverName;

        return conn;
    }

    public static  BaseImplConnection getImplConnection(String driverName){

        BaseImplConnection entryChecks = null;

        try{
            // For driverName "Foo" this loads hyperion.jdbc.foo.FooImplConnection.
            entryChecks = (BaseImplConnection) Class.forName("hyperion.jdbc." + driverName.toLowerCase() + "." + driverName + "ImplConnection").newInstance();
        }catch(Exception e){}

        return entryChecks;
    }

    public static  BaseURLParser getURLParser(String driverName){

        BaseURLParser parser = null;

        try{
            parser = (BaseURLParser) Class.forName("hyperion.jdbc." + driverName.toLowerCase() + "." + driverName + "URLParser").newInstance();
        }catch(ClassNotFoundException cnfe){
            // Only a missing class falls back to the generic parser; instantiation or access
            // failures return null.
            parser = new BaseURLParserConnectDrivers();
        }catch(InstantiationException ie){
        }catch(IllegalAccessException iae){
        }

        return parser;
    }

    // get the substring between the last "."(dot) and the following occurrence of className
    // For example, for com.mycompany.MyDriver and "Driver", returns "My"
    public static String getRootName(String name,String className){

        // The name must contain a dot. With none, dotPosL stays 0 and the result starts at index
        // 1. For "a.b.FooDriver", dotPosL ends at 3 and substring(4,7) gives "Foo".
        int dotPosL = 0;
        int dotPos = 0;

        for(;;){

            dotPosL = dotPos;
            dotPos = name.indexOf(".",dotPosL + 1);

            if(dotPos == -1)
                break;
        }

        return name.substring(dotPosL + 1,name.indexOf(className,dotPosL + 1));
    }
    
	public static boolean isBrandedSunDriver(){

        // With the literal "hyperion", this always returns false.
        return "hyperion".indexOf("sun.sql") != -1;
    }
    
    public static boolean exposeCtsIncompatibleOptions(){

        // With the literal "hyperion", this always returns true.
        return "hyperion".indexOf("sun.sql") == -1;
    }
}
