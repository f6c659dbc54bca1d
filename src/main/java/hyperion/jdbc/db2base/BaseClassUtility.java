/*
 * Chooses, once per class load, which creator builds driver objects. It also derives a driver's
 * root name from a class name and loads per-driver classes by naming convention. The root name,
 * such as Xyz from a.b.XyzDriver, is lowercased for the package segment and kept as it is for the
 * class prefix.
 */
package hyperion.jdbc.db2base;

import hyperion.db2util.UtilJDKVersionChecker;

public class BaseClassUtility
{
  private static String footprint = "$Revision:   3.7.1.0  $";
  /**
   * The static block below sets this once, and getConnection builds through it.
   */
  public static BaseClassCreator classCreator = null;
  static
  {
    // Versions below 1.6 get the constructor-based creator, and 1.6 and up get the creator that
    // loads JDBC 4.0 classes by name.
    if (UtilJDKVersionChecker.getJVMVersion() < 1.6)
    {
      classCreator = new BaseClassCreatorForPreJDBC40();
    }
    else
    {
      classCreator = new BaseClassCreatorForJDBC40();
    }
  }

  protected static String getRootName(BaseDriver d)
  {
    return getRootName(d.toString(), "Driver");
  }
  
  protected static BaseConnection getConnection(BaseDriver d)
  {
    return getConnection(getRootName(d));
  }

  public static BaseConnection getConnection(String root)
  {
    BaseConnection bc = classCreator.createConnection();
	  // implConnection is null when the class cannot be loaded, since getImplConnection discards
	  // the failure.
	  bc.implConnection = getImplConnection(root);
    bc.driverName = root;
    return bc;
  }

  public static BaseImplConnection getImplConnection(String root)
  {
    BaseImplConnection bic = null;
    try
    {
      // For root Xyz the class name is hyperion.jdbc.xyz.XyzImplConnection.
      String className = new StringBuffer().append("hyperion.jdbc.").append(root.toLowerCase()).append(".").append(root).append("ImplConnection").toString();
      bic = (BaseImplConnection)Class.forName(className).newInstance();
    }
    catch (Exception e)
    {
    }
    return bic;
  }

  public static BaseURLParser getURLParser(String root)
  {
    BaseURLParser bup = null;
    try 
    {
      String className = new StringBuffer().append("hyperion.jdbc.").append(root.toLowerCase()).append(".").append(root).append("URLParser").toString();
      // Only a missing class falls back to the default parser; instantiation or access failures
      // return null.
      bup = (BaseURLParser)Class.forName(className).newInstance();
    }
    catch (ClassNotFoundException e)
    {
      // default to BaseURLParserConnectDrivers
      bup = new BaseURLParserConnectDrivers();
    }
    catch (InstantiationException e)
    {
    }
    catch (IllegalAccessException e)
    {
    }
    return bup;
  }
	
  
  public static String getRootName(String f, String driverOrDS)
  {
    int dotOffset = 0;
    int j = 0;
    int k = 0;
    int l = 0;
    for (;;)
    {
      // l trails the last dot found. For a.b.XyzDriver the loop ends with l = 3, and substring(4,
      // 7) yields Xyz. If driverOrDS does not occur after that dot, indexOf gives -1 and substring
      // throws StringIndexOutOfBoundsException.
      l = dotOffset;
      dotOffset = f.indexOf(".", dotOffset + 1);
      if (dotOffset == -1)
        break;
    }
    return f.substring(l + 1, f.indexOf(driverOrDS, l + 1));
  }

  public static boolean isBrandedSunDriver()
  {
    if ("hyperion".indexOf("sun.sql") != -1)
      return true;
    else
      return false;
  }

  public static boolean exposeCtsIncompatibleOptions()
  {
     if ("hyperion".indexOf("sun.sql") != -1)  
      return false;

    else
      return true;
  }
	
}
