package hyperion.jdbcx.mysql;

import hyperion.jdbcx.informixbase.BaseDataSource;

/**
 * The data source of the MySQL driver: the common properties of BaseDataSource and the MySQL
 * connection properties (MySQLImplConnection.getImplPropertyInfo). A property that is not set
 * takes the driver's default, which its getter returns. A null value given to a setter unsets
 * the property.
 */
public class MySQLDataSource extends BaseDataSource {

    private static final long serialVersionUID = 1L;

    public MySQLDataSource() {
    }

    public String getCodePageOverride() {
        return getProperty("codePageOverride");
    }

    public void setCodePageOverride(String codePageOverride) {
        setProperty("codePageOverride", codePageOverride);
    }

    public boolean getInOrderColumnAccess() {
        return getBooleanProperty("inOrderColumnAccess", false);
    }

    /**
     * Takes a Boolean so that null can unset the property. Other values are stored as "true" or
     * "false".
     */
    public void setInOrderColumnAccess(Boolean inOrderColumnAccess) {
        setProperty("inOrderColumnAccess", toText(inOrderColumnAccess));
    }

    public boolean getInteractiveClient() {
        return getBooleanProperty("interactiveClient", false);
    }

    public void setInteractiveClient(Boolean interactiveClient) {
        setProperty("interactiveClient", toText(interactiveClient));
    }

    public int getLobCommandSize() {
        // The default 52428800 is 50 × 1024 × 1024.
        return getIntProperty("lobCommandSize", 52428800);
    }

    public void setLobCommandSize(Integer lobCommandSize) {
        setProperty("lobCommandSize", toText(lobCommandSize));
    }

    public boolean getTreatBinaryAsChar() {
        return getBooleanProperty("treatBinaryAsChar", false);
    }

    public void setTreatBinaryAsChar(Boolean treatBinaryAsChar) {
        setProperty("treatBinaryAsChar", toText(treatBinaryAsChar));
    }

    /**
     * null stays null so setProperty unsets. Numbers are stored in decimal, e.g. 1048576 becomes
     * "1048576".
     */
    private static String toText(Object value) {
        return (value == null) ? null : value.toString();
    }
}
