package hyperion.jdbcx.informix;

import hyperion.jdbcx.informixbase.BaseDataSource;

/**
 * The data source of the Informix driver: the common properties of BaseDataSource and the
 * Informix connection properties (InformixImplConnection.getImplPropertyInfo). A property that
 * is not set takes the driver's default, which its getter returns. A null value given to a
 * setter unsets the property.
 */
public class InformixDataSource extends BaseDataSource {

    private static final long serialVersionUID = 1L;

    public InformixDataSource() {
    }

    public String getInformixServer() {
        return getProperty("informixServer");
    }

    public void setInformixServer(String informixServer) {
        setProperty("informixServer", informixServer);
    }

    public String getCodePageOverride() {
        return getProperty("codePageOverride");
    }

    public void setCodePageOverride(String codePageOverride) {
        setProperty("codePageOverride", codePageOverride);
    }

    /** The DBDATE format (connection property "dbdate"). */
    public String getDBDate() {
        String value = getProperty("dbdate");
        // "Y4MD-" is returned when the property is unset, including after setDBDate(null).
        return (value == null) ? "Y4MD-" : value;
    }

    public void setDBDate(String dbDate) {
        setProperty("dbdate", dbDate);
    }

    public boolean getUseDelimitedIdentifier() {
        // True when the property is unset.
        return getBooleanProperty("useDelimitedIdentifier", true);
    }

    public void setUseDelimitedIdentifier(Boolean useDelimitedIdentifier) {
        setProperty("useDelimitedIdentifier", toText(useDelimitedIdentifier));
    }

    public int getFetchBufferSize() {
        // 4096 when the property is unset.
        return getIntProperty("fetchBufferSize", 4096);
    }

    public void setFetchBufferSize(Integer fetchBufferSize) {
        setProperty("fetchBufferSize", toText(fetchBufferSize));
    }

    private static String toText(Object value) {
        // A null Boolean or Integer unsets the property rather than storing the text "null".
        return (value == null) ? null : value.toString();
    }
}
