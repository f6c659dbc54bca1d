package hyperion.jdbc.informixbase;

/**
 * The class that the JDBC 4.0 class creator loads by name; everything is in BaseResultSet.
 */
public class BaseResultSet40 extends BaseResultSet {

    /**
     * Kept public and without arguments so the class can be created when it is loaded by name.
     */
    public BaseResultSet40() {
    }
}
