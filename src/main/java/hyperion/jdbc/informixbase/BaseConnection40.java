package hyperion.jdbc.informixbase;

/**
 * The connection class that BaseClassCreatorForJDBC40 loads by name; BaseConnection implements
 * every method of the JDBC 4 interfaces itself.
 */
public class BaseConnection40 extends BaseConnection {

    /**
     * Kept public and without arguments for creation by class name.
     */
    public BaseConnection40() {
    }
}
