/*
 * Chooses the class creator once, when the class is loaded, and uses it to build driver
 * connections. Each connection gets an implementation object, and each driver a URL parser, loaded
 * by names formed from the driver's root name. The root name is the text between the last dot of a
 * name and a given suffix.
 */
package hyperion.jdbc.mysqlbase;

import hyperion.mysqlutil.UtilJDKVersionChecker;

public class BaseClassUtility {
  private static String footprint = "$Revision:   3.7.1.0  $";
  public static BaseClassCreator classCreator = null;
  static {
    // A JVM version below 1.6, for example 1.5, gets the constructor-based creator; 1.6 or above
    // gets the reflective one.
    if (UtilJDKVersionChecker.getJVMVersion() < 1.6)
      classCreator = new BaseClassCreatorForPreJDBC40();
    else 
      classCreator = new BaseClassCreatorForJDBC40();
  }
  
  protected static String getRootName(BaseDriver driver) {
    String driverName = driver.toString();
    return(getRootName(driverName, "Driver"));
  }
  
  protected static BaseConnection getConnection(BaseDriver driver) {
    String driverName = getRootName(driver);
    return(getConnection(driverName));
  }
  
  /**
   * implConnection is null when the implementation class cannot be loaded, because
   * getImplConnection swallows the error.
   */
  public static BaseConnection getConnection(String driverName) {
    BaseConnection connection = classCreator.createConnection();
    connection.implConnection =
        (BaseImplConnection) getImplConnection(driverName);
    connection.driverName = driverName;
    return(connection);
  }
  
  public static BaseImplConnection getImplConnection(String driverName) {
    BaseImplConnection result = null;
    try {
      // For driverName "Foo" this loads hyperion.jdbc.foo.FooImplConnection: the package part is
      // lower-cased and the class name is kept as given.
      result = (BaseImplConnection) Class.forName
          ("hyperion.jdbc." + driverName.toLowerCase() +
          "." + driverName + "ImplConnection").newInstance();
    } catch (Exception e) {
    }
    return(result);
  }
  
  public static BaseURLParser getURLParser(String driverName) {
    BaseURLParser result = null;
    try {
      result = (BaseURLParser) Class.forName
          ("hyperion.jdbc." + driverName.toLowerCase() +
          "." + driverName + "URLParser").newInstance();
    } catch (ClassNotFoundException e) {
      // Only a missing class falls back here. InstantiationException or IllegalAccessException
      // leave null, and a ClassCastException is not caught.
      result = new BaseURLParserConnectDrivers();
    } catch (InstantiationException | IllegalAccessException e) {
    }
    return(result);
  }
  
  public static String getRootName(String driverName, String endPart) {
    int position = 0;
    int pos = 0;
    int p1 = 0;
    int p2 = 0;
    // Each search starts one past the previous hit, so when indexOf returns -1, pos holds the last
    // dot. For "hyperion.jdbc.foo.FooDriver" with endPart "Driver", pos ends at 17, p1 is 18 and
    // p2 is 21, giving "Foo". endPart must occur after the last dot; otherwise p2 is -1 and
    // substring throws.
    while (true) {
      pos = position;
      position = driverName.indexOf(".", pos + 1);
      if (position == -1)
        break;
    }
    p1 = pos + 1;
    p2 = driverName.indexOf(endPart, p1);
    return(driverName.substring(p1, p2));
  }

  // True when the product name carries the Sun branding
  public static boolean isBrandedSunDriver() {
    // The tested literal lacks the searched substring, so this returns false, and
    // exposeCtsIncompatibleOptions returns true.
    return("hyperion".indexOf("sun.sql") != -1);
  }

  // True when the product name does not carry the Sun branding
  public static boolean exposeCtsIncompatibleOptions() {
    return("hyperion".indexOf("sun.sql") == -1);
  }
}
