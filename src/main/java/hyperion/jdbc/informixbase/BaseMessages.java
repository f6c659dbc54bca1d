package hyperion.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Turns message ids into texts for one driver. The texts are read once from
 * BaseMessages.properties beside this class: a driver's own ids are looked up as
 * "&lt;Driver&gt;.&lt;id&gt;" first, the common ids as "&lt;id&gt;".
 * <p>
 * Every message starts with the brand prefix "[hyperion][&lt;Driver&gt; JDBC Driver]"; a message
 * that comes from the server adds "[&lt;Driver&gt;]" after it.
 */
public class BaseMessages
{
    /**
     * Filled once by the static block and only read afterwards, so every instance shares the same
     * texts.
     */
    private static final Properties texts = new Properties();

    static
    {
        try (InputStream in = BaseMessages.class.getResourceAsStream("BaseMessages.properties"))
        {
            // getResourceAsStream gives null when the file is absent; the texts then stay empty
            // and every id takes the "Error <id>" fallback.
            if (in != null)
                texts.load(in);
        }
        catch (IOException e)
        {
            // Without the texts every message falls back to "Error <id>" with its arguments.
        }
    }

    private String driverName;

    /**
     * @param driverName Root name of the driver ("MySQL", "Sybase", "Informix"); null for none.
     */
    public BaseMessages(String driverName)
    {
        this.driverName = driverName;
    }

    public String getDriverName()
    {
        return driverName;
    }

    /**
     * The brand prefix; with fromServer the server's bracket is added.
     */
    public String getPrefix(boolean fromServer)
    {
        // An empty name counts as none, and then fromServer adds no server bracket.
        if (driverName == null || driverName.length() == 0)
            return "[hyperion][JDBC Driver]";
        String prefix = "[hyperion][" + driverName + " JDBC Driver]";
        return fromServer ? prefix + "[" + driverName + "]" : prefix;
    }

    /**
     * The full message: prefix and text.
     *
     * @param id Message id.
     * @param args Arguments of the text, or null.
     * @param fromServer True when the message comes from the server (it has a vendor code).
     */
    public String getMessage(int id, String[] args, boolean fromServer)
    {
        return getPrefix(fromServer) + getText(id, args);
    }

    /**
     * The text of a message without the prefix. Arguments the text expects and that are missing
     * read as empty; an id without a text gives "Error &lt;id&gt;" followed by the arguments.
     */
    public String getText(int id, String[] args)
    {
        String pattern = null;
        // The driver's own key wins over the common one: for driver "Informix" and id 7,
        // "Informix.7" is tried before "7".
        if (driverName != null)
            pattern = texts.getProperty(driverName + "." + id);
        if (pattern == null)
            pattern = texts.getProperty(String.valueOf(id));
        if (pattern == null)
        {
            // With id 42 and args {"a", null, "b"} this gives "Error 42: a b"; with no usable args
            // it is just "Error 42".
            StringBuilder sb = new StringBuilder("Error ").append(id);
            String joined = join(args);
            if (joined.length() > 0)
                sb.append(": ").append(joined);
            return sb.toString();
        }
        // Ten slots so {0} to {9} always get a value: missing or null arguments become "" instead
        // of staying as "{n}". Arguments past the tenth are dropped.
        Object[] values = new Object[10];
        for (int i = 0; i < values.length; i++)
            values[i] = (args != null && i < args.length && args[i] != null) ? args[i] : "";
        String text;
        try
        {
            text = MessageFormat.format(pattern, values);
        }
        catch (IllegalArgumentException e)
        {
            // A pattern MessageFormat rejects is returned as it stands, placeholders included.
            text = pattern;
        }
        // A missing last argument may leave a dangling ": " at the end.
        text = text.trim();
        // Only one trailing colon is removed: "Bad value: {0}" with no args formats to "Bad value:
        // ", trims to "Bad value:" and ends as "Bad value".
        if (text.endsWith(":"))
            text = text.substring(0, text.length() - 1);
        return text;
    }

    private static String join(String[] args)
    {
        StringBuilder sb = new StringBuilder();
        if (args != null)
        {
            for (String arg : args)
            {
                // Null and empty arguments are skipped, so no double spaces appear in the fallback
                // text.
                if (arg == null || arg.length() == 0)
                    continue;
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(arg);
            }
        }
        return sb.toString();
    }
}
