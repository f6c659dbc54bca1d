/*
 * Holds the process-wide BaseClassCreator, chosen once in the static initializer from the JVM
 * version, and builds connections from a driver's root name. getConnection has the creator make a
 * connection, then loads the implementation class by naming convention and records the driver name
 * on it.
 */
package hyperion.jdbc.sybasebase;

import hyperion.sybaseutil.UtilJDKVersionChecker;

public class BaseClassUtility
{
	private static String footprint="$Revision:   3.7.1.0  $";
	public static BaseClassCreator classCreator;

	static
	{
		classCreator=null;

		// Below 1.6 the direct-constructor creator is used; 1.6 and above use the reflective JDBC
		// 4.0 one.
		if (UtilJDKVersionChecker.getJVMVersion()<1.6)
			classCreator = new BaseClassCreatorForPreJDBC40();
		else
			classCreator = new BaseClassCreatorForJDBC40();
	}
	
	protected static String getRootName(BaseDriver d)
	{
		String driverName = d.toString();
		
		return getRootName(driverName, "Driver");
	}
	
	protected static BaseConnection getConnection(BaseDriver d)
	{
		String rootName = BaseClassUtility.getRootName(d);			
		return getConnection(rootName);
	}
	
	public static BaseConnection getConnection(String driverName)
	{
		BaseConnection c = classCreator.createConnection();
		
		c.implConnection = getImplConnection(driverName);
		c.driverName = driverName;
		
		return c;
	}
	
   public static BaseImplConnection getImplConnection(String rootName)
   { 
      BaseImplConnection newImplConnection = null;
 
      try
      {
			// For root name Foo this loads hyperion.jdbc.foo.FooImplConnection; any failure
			// returns null.
			newImplConnection = (BaseImplConnection) Class.forName("hyperion.jdbc." + rootName.toLowerCase() + "." + rootName + "ImplConnection").newInstance();
      }
      catch(Exception e)
      {
      }					
 
      return newImplConnection;
   }
	
	public static BaseURLParser getURLParser(String rootName)
	{ 
		BaseURLParser newURLParser = null;

		try
		{
			// A missing parser class falls back to BaseURLParserConnectDrivers; other reflection
			// failures give null.
			newURLParser = (BaseURLParser) Class.forName("hyperion.jdbc." + rootName.toLowerCase() + "." + rootName + "URLParser").newInstance();
		}
		catch(ClassNotFoundException e)
		{
			// Shared connect-to XXX connect types
			newURLParser = new BaseURLParserConnectDrivers();
		}
		catch(InstantiationException e)
		{
		}
		catch(IllegalAccessException e)
		{
		}

		return newURLParser;
	}
			
	/**
	 * Returns the text between the last dot and the first suffix after it: for x.y.FooDriver, from
	 * ends at 3, becomes 4, the suffix is found at 7, giving Foo. The suffix must occur after the
	 * last dot, or substring throws.
	 */
	public static String getRootName(String driverName, String suffix)
	{
		int from = 0;
		int pos = 0;
		
		while(true)
		{
			from = pos;
			pos = driverName.indexOf(".", from + 1);
			
			if (pos==-1)
				break;
		}
	
		from = from+1;
	
		return driverName.substring(from, driverName.indexOf(suffix, from));
	}
	
	// Static function to determine if the jars are branded as sun.sql.XXX type.
	//
	public static boolean isBrandedSunDriver()
	{
		String urlSyntax = "hyperion";
		
		if (urlSyntax.indexOf("sun.sql")==-1)
			return false;
		else
			return true;
	}
	
	// Static function to determine if some options are expose that are not CTS compatible.
	//
	public static boolean exposeCtsIncompatibleOptions()
	{
		String urlSyntax = "hyperion";
		
		if (urlSyntax.indexOf("sun.sql")==-1)
			return true;
		else
			return false;
	}
}
