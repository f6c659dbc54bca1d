package hyperion.informixutil;

/**
 * STAND-IN: Kerberos (security context) login is not rebuilt in this project; user and
 * password login is the one used. The context made here refuses to make a token.
 */
public final class UtilSecurityContextCreator {

    private UtilSecurityContextCreator() {
    }

    /**
     * A security context for the server whose getSecurityToken raises NOT_SUPPORTED.
     */
    public static UtilSecurityContext createType4SecurityContext(String serverName)
            throws UtilException {
        // This call never fails itself. NOT_SUPPORTED comes only when getSecurityToken is called.
        return new UtilSecurityContext(serverName);
    }
}
