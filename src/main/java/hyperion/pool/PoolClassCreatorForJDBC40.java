package hyperion.pool;

/**
 * This class is used in conjunction with PoolClassUtility to create
 * the appropriate objects based the JVM used. 

 * In the case of JVM versions JDBC4.0 and above, this creates a
 * PooledConnectionDataSource40, a subclass of PooledConnectionDataSource.
 * If that class cannot be instantiated, null is returned.
*/

public class PoolClassCreatorForJDBC40 implements PoolClassCreator {
  private static String footprint = "$Revision:   1.0.1.0  $";

  /**
   * Loaded by name, so this class does not depend on that class when it is compiled or loaded.
   */
  static String pooledConnectionDataSourceClassName = 
                                    "hyperion.pool.PooledConnectionDataSource40";
  public PooledConnectionDataSource createPooledConnectionDataSource() {

    PooledConnectionDataSource pcds = null;
    try {
      // Any failure to load or instantiate the class is swallowed, so callers must handle a null
      // result.
      pcds = (PooledConnectionDataSource)
              Class.forName(pooledConnectionDataSourceClassName).newInstance();
    }
    catch(Exception e) {
    }
    return pcds;
  }
}
