package hyperion.jdbc.informixbase;

/**
 * The JDBC 4.0 class that BaseClassCreatorForJDBC40 loads by name when failoverMode is not 0.
 */
public class BasePreparedStatement40ForFailover extends BasePreparedStatementForFailover {

    /**
     * Adds no behaviour; a by-name load needs this public no-argument constructor.
     */
    public BasePreparedStatement40ForFailover() {
    }
}
