package hyperion.pool;

import java.sql.SQLException;

/**
 * A PooledConnectionDataSource that adds the JDBC wrapper methods.
 */

public class PooledConnectionDataSource40
    extends PooledConnectionDataSource {

  /*
   * Is the wrapper for thisClass.class
   */
  @Override
  public boolean isWrapperFor(Class<?> thisClass) {
    try {
      // Class.cast throws when this instance is not of the given type, so the cast doubles as the
      // type test.
      thisClass.cast(this);
      return(true);
    } catch(ClassCastException cce) {
      return(false);
    }
  }

  /*
   * Returns this cast as the thisClass.class
   */
  @Override
  public <T> T unwrap(Class<T> thisClass)
      throws SQLException {
    try {
      T rc = thisClass.cast(this);
      return(rc);
    } catch (ClassCastException cce) {
      throw new SQLException("Cannot unwrap object to class "+thisClass.getCanonicalName());
    }
  }
}
