package hyperion.jdbc.informixbase;

/**
 * The DatabaseMetaData class that BaseClassCreatorForJDBC40 loads by name and sets up with
 * init(BaseConnection, BaseImplDatabaseMetaData); BaseDatabaseMetaData implements every method
 * of the JDBC 4 interface itself.
 */
public class BaseDatabaseMetaData40 extends BaseDatabaseMetaData {

    public BaseDatabaseMetaData40() {
    }
}
