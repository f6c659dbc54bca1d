package hyperion.pool;

/**
 * This utility class is used to create objects that can support
 * pooling a combination of JVM and JDBC of versions < JDBC4.0 in
 * the pooling library that supports JDBC4.0. 
 *
 * Using this utility requires writing classes and methods with the 
 * PooledConnectionDataSource object being cast to the required version 
 * based on the JVM used.
*/

public class PoolClassUtility {

  private static String footprint = "$Revision:   1.1.1.0  $";
  /**
   * Set once by the static initializer below, before any call can use it.
   */
  public static PoolClassCreator classCreator = null;
  static {
    String javaSpecVersion = System.getProperty("java.specification.version");
    // Finds a second dot. With "1.6.0" this is index 3, and "1.6" is parsed. With "1.5" or "9", -1
    // is returned.
    int  secondDot = javaSpecVersion.indexOf('.', javaSpecVersion.indexOf('.')+1);
    float illvm;
    // Only the part of the version up to a second dot, if any,
    // is parsed as the float value.
    if(secondDot == -1) {
      illvm = Float.parseFloat(javaSpecVersion.substring(0, 
                                                  javaSpecVersion.length())); 
    }
    else {
      // Keeps "major.minor", because a string with two dots is not a valid float.
      illvm = Float.parseFloat(javaSpecVersion.substring(0, secondDot)); 
    }
    // 1.6 was the first Java specification with JDBC 4.0. Versions like "9" or "17" parse as 9.0
    // and 17.0 and take the JDBC 4.0 branch.
    if(illvm < 1.6) {
      classCreator = new PoolClassCreatorForPreJDBC40();
    }
    else {
      classCreator = new PoolClassCreatorForJDBC40();
    }
  }
 
  /**
     createPooledConnectionDataSource method returns an 
     object of PooledConnectionDataSource or of 
     PooledConnectionDataSource40 based on the
     version of the JVM used.
  */

  public static PooledConnectionDataSource createPooledConnectionDataSource() {

      return classCreator.createPooledConnectionDataSource();
  }
}
