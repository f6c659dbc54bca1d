package hyperion.jdbc.informixbase;

/**
 * The JDBC 4.0 class that BaseClassCreatorForJDBC40 loads by name when failoverMode is not 0.
 */
public class BaseStatement40ForFailover extends BaseStatementForFailover {

    /**
     * Public and without arguments, so the class can be instantiated when it is loaded by name.
     */
    public BaseStatement40ForFailover() {
    }
}
