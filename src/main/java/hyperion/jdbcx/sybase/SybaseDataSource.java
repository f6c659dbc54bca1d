/*
 * Exposes Sybase connection settings as bean properties over BaseDataSource's property store: each
 * getter reads a named property and falls back to a fixed default, and each setter writes its
 * value under the same name, turning Boolean and Integer values into text first.
 */
package hyperion.jdbcx.sybase;

import hyperion.jdbcx.informixbase.BaseDataSource;

/**
 * The data source of the Sybase driver: the common properties of BaseDataSource and the Sybase
 * connection properties (SybaseImplConnection.getImplPropertyInfo). A property that is not set
 * takes the driver's default, which its getter returns. A null value given to a setter unsets
 * the property.
 */
public class SybaseDataSource extends BaseDataSource {

    private static final long serialVersionUID = 1L;

    public SybaseDataSource() {
    }

    public String getSelectMethod() {
        // Unset gives "direct"; a stored value is returned unchanged, since no check of its
        // spelling is made here.
        return getProperty("selectMethod", "direct");
    }

    public void setSelectMethod(String selectMethod) {
        setProperty("selectMethod", selectMethod);
    }

    public String getPrepareMethod() {
        return getProperty("prepareMethod", "storedProcIfParam");
    }

    public void setPrepareMethod(String prepareMethod) {
        setProperty("prepareMethod", prepareMethod);
    }

    public String getCodePageOverride() {
        return getProperty("codePageOverride");
    }

    public void setCodePageOverride(String codePageOverride) {
        setProperty("codePageOverride", codePageOverride);
    }

    public boolean getUseAlternateProductInfo() {
        return getBooleanProperty("useAlternateProductInfo", false);
    }

    public void setUseAlternateProductInfo(Boolean useAlternateProductInfo) {
        // toText keeps null as null, so setUseAlternateProductInfo(null) hands setProperty a null
        // and the getter falls back to false.
        setProperty("useAlternateProductInfo", toText(useAlternateProductInfo));
    }

    public String getErrorBehavior() {
        return getProperty("errorBehavior", "Exception");
    }

    public void setErrorBehavior(String errorBehavior) {
        setProperty("errorBehavior", errorBehavior);
    }

    public String getAuthenticationMethod() {
        return getProperty("authenticationMethod", "UserIdPassword");
    }

    public void setAuthenticationMethod(String authenticationMethod) {
        setProperty("authenticationMethod", authenticationMethod);
    }

    public String getServicePrincipalName() {
        return getProperty("servicePrincipalName");
    }

    public void setServicePrincipalName(String servicePrincipalName) {
        setProperty("servicePrincipalName", servicePrincipalName);
    }

    public String getEncryptionMethod() {
        return getProperty("encryptionMethod", "NoEncryption");
    }

    public void setEncryptionMethod(String encryptionMethod) {
        setProperty("encryptionMethod", encryptionMethod);
    }

    public String getTrustStore() {
        return getProperty("trustStore");
    }

    public void setTrustStore(String trustStore) {
        setProperty("trustStore", trustStore);
    }

    public String getTrustStorePassword() {
        return getProperty("trustStorePassword");
    }

    public void setTrustStorePassword(String trustStorePassword) {
        setProperty("trustStorePassword", trustStorePassword);
    }

    public boolean getValidateServerCertificate() {
        // Unlike the other boolean properties here, this one defaults to true when unset.
        return getBooleanProperty("validateServerCertificate", true);
    }

    public void setValidateServerCertificate(Boolean validateServerCertificate) {
        setProperty("validateServerCertificate", toText(validateServerCertificate));
    }

    public String getHostNameInCertificate() {
        return getProperty("hostNameInCertificate");
    }

    public void setHostNameInCertificate(String hostNameInCertificate) {
        setProperty("hostNameInCertificate", hostNameInCertificate);
    }

    public String getTransactionMode() {
        return getProperty("transactionMode", "explicit");
    }

    public void setTransactionMode(String transactionMode) {
        setProperty("transactionMode", transactionMode);
    }

    public int getPacketSize() {
        // Zero is returned when the property is unset; values that are set get no range check
        // here.
        return getIntProperty("packetSize", 0);
    }

    public void setPacketSize(Integer packetSize) {
        // An Integer of 4096 is stored as the text "4096" by toText.
        setProperty("packetSize", toText(packetSize));
    }

    /** In kilobytes. */
    public int getLongDataCacheSize() {
        // The default of 2048 is thus 2048 kilobytes, or 2 megabytes.
        return getIntProperty("longDataCacheSize", 2048);
    }

    public void setLongDataCacheSize(Integer longDataCacheSize) {
        setProperty("longDataCacheSize", toText(longDataCacheSize));
    }

    public String getWorkStationID() {
        return getProperty("workStationID");
    }

    public void setWorkStationID(String workStationID) {
        setProperty("workStationID", workStationID);
    }

    /**
     * Overloads the inherited one-argument getProperty and adds a fallback: with selectMethod
     * unset it returns "direct", with selectMethod set to "cursor" it returns "cursor".
     */
    private String getProperty(String name, String defaultValue) {
        String value = getProperty(name);
        return (value == null) ? defaultValue : value;
    }

    private static String toText(Object value) {
        // Keeps null as null so a null Boolean or Integer reaches setProperty and unsets the
        // property instead of being stored as the text "null".
        return (value == null) ? null : value.toString();
    }
}
