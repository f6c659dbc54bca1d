package hyperion.jdbc.informixbase;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;

/**
 * The connection properties a driver knows, with description, default value, choices and
 * whether they are required; the drivers fill it in getImplPropertyInfo. It gives
 * Driver.getPropertyInfo its answer and the connection properties their defaults.
 */
public class BaseDriverPropertyInfos {

    private ArrayList<DriverPropertyInfo> infos = new ArrayList<DriverPropertyInfo>();

    public BaseDriverPropertyInfos() {
    }

    /**
     * Adds a property, or replaces the one of that name (names compare ignoring case).
     *
     * @param defaultValue the value used when the property is not given
     * @param choices the allowed values, or null when any value goes
     */
    public void put(String name, String description, String defaultValue, String[] choices,
            boolean required) {
        DriverPropertyInfo info = new DriverPropertyInfo(name, defaultValue);
        info.description = description;
        info.choices = choices;
        info.required = required;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).name.equalsIgnoreCase(name)) {
                infos.set(i, info);
                return;
            }
        }
        infos.add(info);
    }

    public int count() {
        return infos.size();
    }

    /** The property with the given number (from 0); its value field holds the default. */
    public DriverPropertyInfo get(int index) {
        return infos.get(index);
    }

    /** The property of that name (ignoring case), or null; its value field holds the default. */
    public DriverPropertyInfo get(String name) {
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).name.equalsIgnoreCase(name)) {
                return infos.get(i);
            }
        }
        return null;
    }

    /** The default value of the property of that name, or null when there is no such property. */
    public String getDefault(String name) {
        DriverPropertyInfo info = get(name);
        return info == null ? null : info.value;
    }

    /**
     * The answer of Driver.getPropertyInfo: one DriverPropertyInfo per property, its value the
     * one given in props (may be null) or else the default.
     */
    public DriverPropertyInfo[] getDriverPropertyInfo(BaseConnectionProperties props) {
        DriverPropertyInfo[] result = new DriverPropertyInfo[infos.size()];
        for (int i = 0; i < result.length; i++) {
            DriverPropertyInfo d = infos.get(i);
            String value = props == null ? null : props.get(d.name);
            DriverPropertyInfo info = new DriverPropertyInfo(d.name, value != null ? value : d.value);
            info.description = d.description;
            info.choices = d.choices == null ? null : d.choices.clone();
            info.required = d.required;
            result[i] = info;
        }
        return result;
    }

}
