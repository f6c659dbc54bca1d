package hyperion.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A resource file found relative to a class (as Class.getResourceAsStream finds it).
 */
public class UtilResource {

    private final Class<?> owner;
    private final String name;

    public UtilResource(Class<?> owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    /**
     * The resource read as a properties file.
     *
     * @exception UtilException IO_ERROR if the resource is missing or cannot be read.
     */
    public Properties getAsProperties() throws UtilException {
        // A name without a leading '/' is resolved relative to owner's package.
        InputStream in = owner.getResourceAsStream(name);
        // A missing resource is reported as IO_ERROR rather than as an empty set of properties.
        if (in == null) {
            throw new UtilException(UtilException.IO_ERROR, "resource " + name + " not found");
        }
        Properties properties = new Properties();
        try {
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw UtilException.fromIOException(e);
        }
        return properties;
    }
}
