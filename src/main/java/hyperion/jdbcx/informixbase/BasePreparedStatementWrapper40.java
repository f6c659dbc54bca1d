package hyperion.jdbcx.informixbase;

/**
 * The JDBC 4.0 class that BaseClassCreatorForJDBC40 loads by name; the base class implements
 * every method of its interfaces.
 */
public class BasePreparedStatementWrapper40 extends BasePreparedStatementWrapper {

    /**
     * Public no-argument constructor, so the class can be created by its name.
     */
    public BasePreparedStatementWrapper40() {
    }
}
