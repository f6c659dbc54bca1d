package hyperion.jdbc.informixbase;

/**
 * The class that the JDBC 4.0 class creator loads by name; everything is in BaseResultSetMetaData.
 */
public class BaseResultSetMetaData40 extends BaseResultSetMetaData {

    /**
     * The class creator makes instances by name, so a public constructor without arguments is
     * needed.
     */
    public BaseResultSetMetaData40() {
    }
}
