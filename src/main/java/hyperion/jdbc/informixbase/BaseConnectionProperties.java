package hyperion.jdbc.informixbase;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * The properties of a connection (from the URL, the Properties given to connect, a data source),
 * as text, their names compared ignoring case. A property not given takes the default that the
 * driver's BaseDriverPropertyInfos declares once applyDefaults has run.
 */
public class BaseConnectionProperties {

    /** With the value "true", the drivers log the bytes they send and receive. */
    public static final String SOCKET_SNOOPING = "socketSnooping";

    /**
     * Names compare ignoring case, so "User" and "USER" are one property. A put with another
     * spelling replaces the value but keeps the first spelling as the key, and names() and
     * getProperties() show that spelling.
     */
    private TreeMap<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public BaseConnectionProperties() {
    }

    public BaseConnectionProperties(Properties props) {
        putAll(props);
    }

    /**
     * Sets a property; a null value removes it.
     */
    public void put(String name, String value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    /**
     * Sets every property of props (their values as text), replacing those of the same name.
     */
    public void putAll(Properties props) {
        if (props == null) {
            return;
        }
        // Only entries held directly in props are taken; defaults chained into a Properties object
        // are not seen by keySet or get. Non-String keys and values are taken by their toString.
        for (Iterator<Object> it = props.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            Object value = props.get(key);
            if (key != null && value != null) {
                values.put(key.toString(), value.toString());
            }
        }
    }

    /** The value of a property, or null when it is not set. */
    public String get(String name) {
        return values.get(name);
    }

    public boolean containsKey(String name) {
        return values.containsKey(name);
    }

    public void remove(String name) {
        values.remove(name);
    }

    /** The value of a property as an int; 0 when it is not set or not a number. */
    public int getAsInt(String name) {
        String v = values.get(name);
        // An unset or unparsable value also gives 0, so use containsKey to tell a real 0 apart. "
        // 12 " gives 12, while "12.5" gives 0.
        if (v == null) {
            return 0;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the property's value is "true" (any case). */
    public boolean getAsBoolean(String name) {
        String v = values.get(name);
        return v != null && v.trim().equalsIgnoreCase("true");
    }

    /**
     * Gives each property of infos that is not set its default value.
     */
    public void applyDefaults(BaseDriverPropertyInfos infos) {
        for (int i = 0; i < infos.count(); i++) {
            String name = infos.get(i).name;
            String def = infos.get(i).value;
            // A property already set, even to empty text, keeps its value. Afterwards containsKey
            // is true for the defaulted names too.
            if (!values.containsKey(name) && def != null) {
                values.put(name, def);
            }
        }
    }

    /** The names of the properties set. */
    public Set<String> names() {
        // A live view: removing a name from it removes the property.
        return values.keySet();
    }

    /** All properties as a java.util.Properties (e.g. for the socket creator). */
    public Properties getProperties() {
        // A copy using the stored spelling of each name; lookups in it are case-sensitive.
        Properties p = new Properties();
        for (Map.Entry<String, String> e : values.entrySet()) {
            p.setProperty(e.getKey(), e.getValue());
        }
        return p;
    }

    /** True when the bytes on the wire are to be logged (property socketSnooping=true). */
    public boolean socketSnoopingEnabled() {
        return getAsBoolean(SOCKET_SNOOPING);
    }

    public BaseConnectionProperties copy() {
        BaseConnectionProperties c = new BaseConnectionProperties();
        c.values.putAll(values);
        return c;
    }
}
