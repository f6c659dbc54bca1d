package hyperion.jdbc.sqlserverbase;

/**
 * This class is a place holder for a single instance of a client info element including the property name, maximum allowable length of the
 * property value, the default value of the property, and a description of the property.
 */
public class BaseClientInfo{

    private static String footprint = "$Revision:   1.0.2.0  $";

    public String name;
    /**
     * Integer, not int, so the value can be null; it is returned as column 2.
     */
    public Integer maxLen;
    public String defaultValue;
    public String description;
}
