package hyperion.resource.jdbcmysql;

/**
 * The connection factory that JCAClassCreatorForJDBC40 makes by name; the JDBC 4.0 methods are
 * in JCAConnectionFactoryCommon.
 */
public class JCAConnectionFactoryCommon40 extends JCAConnectionFactoryCommon {

    private static final long serialVersionUID = 1L;

    /**
     * No-argument constructor, so the class creator can instantiate it by name.
     */
    public JCAConnectionFactoryCommon40() {
    }
}
