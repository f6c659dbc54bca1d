package hyperion.jdbc.informixbase;

/**
 * The JDBC 4.0 class that BaseClassCreatorForJDBC40 loads by name.
 */
public class BaseCallableStatementPoolable40 extends BaseCallableStatementPoolable {

    /**
     * Public no-argument constructor for creation by name; init must still be called before the
     * handle is used.
     */
    public BaseCallableStatementPoolable40() {
    }
}
