package hyperion.resource.jdbcmysql.spi;

import java.io.Serializable;
import java.sql.SQLException;

import javax.resource.ResourceException;

/**
 * Makes the ResourceExceptions of a resource adapter from message ids (JCALocalMessages), with
 * the texts of JCAMessages. Each id is raised with an entry number that tells the places
 * raising the same id apart; the exception's error code is "&lt;id&gt;.&lt;entry&gt;".
 */
public class JCAExceptions implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The connector name that prefixes the messages ("MySQL"); null for the common adapter. */
    private final String connectorName;

    /**
     * Transient, so after deserialization it is rebuilt from connectorName on first use.
     */
    private transient JCAMessages messages;

    public JCAExceptions(String connectorName) {
        this.connectorName = connectorName;
    }

    private JCAMessages getMessages() {
        if (messages == null) {
            messages = new JCAMessages(connectorName);
        }
        return messages;
    }

    public ResourceException getException(int id, int entry) {
        return getException(id, null, entry);
    }

    public ResourceException getException(int id, String[] args, int entry) {
        // The error code joins id and entry: id 4309 with entry 0 gives "4309.0".
        return new ResourceException(getMessages().getMessage(id, args), id + "." + entry);
    }

    /**
     * A ResourceException for a database error: the message of id with the SQLException's
     * message as its argument, and the SQLException linked as the cause.
     */
    public ResourceException getException(SQLException e, int id, int entry) {
        // The SQLException's message becomes the single argument {0}.
        ResourceException re = getException(id, new String[] { e.getMessage() }, entry);
        // Both the linked exception and the cause are set, for callers that read either one.
        re.setLinkedException(e);
        re.initCause(e);
        return re;
    }
}
