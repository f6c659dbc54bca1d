package hyperion.pool;

/**
 * This interface was defined so that we can support pooling a 
 * combination of JVM and JDBC of versions earlier than JDBC4.0
 * in the pooling library that supports JDBC4.0. 

 * When used in conjunction with PoolClassUtility, this interface allows
 * the appropriate objects to be created based on the JVM used. 
*/

public interface PoolClassCreator {

  static String footprint = "$Revision:   1.1.1.0  $";
  /**
     createPooledConnectionDataSource method returns an 
     object of PooledConnectionDataSource or of 
     PooledConnectionDataSource40 based on the
     version of the JVM used.
  */
  public PooledConnectionDataSource createPooledConnectionDataSource();
}
