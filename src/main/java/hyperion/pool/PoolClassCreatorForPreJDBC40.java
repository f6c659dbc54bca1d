package hyperion.pool;

/**
 * This class is used in conjunction with PoolClassUtility to create
 * the appropriate objects based the JVM used. 

 * In the case of JVM versions earier than JDBC4.0, this maps directly
 * to the PooledConnectionDataSource object.
*/

public class PoolClassCreatorForPreJDBC40 implements PoolClassCreator {
  private static String footprint = "$Revision:   1.0.1.0  $";

  public PooledConnectionDataSource createPooledConnectionDataSource() {

    // Always a new plain instance, never null.
    return new PooledConnectionDataSource();
  }
}
