package hyperion.jdbc.informixbase;

/**
 * The JDBC 4.0 class that BaseClassCreatorForJDBC40 loads by name.
 */
public class BaseStatement40 extends BaseStatement {

    /**
     * Public and without arguments, so the class can be instantiated when it is loaded by name.
     */
    public BaseStatement40() {
    }
}
