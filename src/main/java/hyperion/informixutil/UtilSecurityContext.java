package hyperion.informixutil;

/**
 * STAND-IN: Kerberos (security context) login is not rebuilt in this project; user and
 * password login is the one used. This class holds only the member that the Sybase login
 * calls, and it refuses to make a token.
 */
public class UtilSecurityContext {

    private final String serverName;

    /**
     * The constructor is package-private; instances come from UtilSecurityContextCreator.
     */
    UtilSecurityContext(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Would return the next token of the security exchange for the server's input token
     * (null at the start).
     *
     * @exception UtilException NOT_SUPPORTED, always: Kerberos login is not supported.
     */
    public byte[] getSecurityToken(byte[] inputToken) throws UtilException {
        // Every call fails with NOT_SUPPORTED, whatever the input token; the server name appears
        // only in the message.
        throw new UtilException(UtilException.NOT_SUPPORTED,
                "Kerberos authentication to " + serverName);
    }
}
