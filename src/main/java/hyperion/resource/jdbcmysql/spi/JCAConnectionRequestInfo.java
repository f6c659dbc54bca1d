package hyperion.resource.jdbcmysql.spi;

import javax.resource.spi.ConnectionRequestInfo;

/**
 * The user and password that an application passes to getConnection(user, password) of a
 * connection factory; the ManagedConnectionFactory opens and matches connections by them.
 */
public class JCAConnectionRequestInfo implements ConnectionRequestInfo {

    /**
     * Either value may be null.
     */
    private final String user;

    private final String password;

    public JCAConnectionRequestInfo(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Matches any JCAConnectionRequestInfo on both user and password.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof JCAConnectionRequestInfo)) {
            return false;
        }
        JCAConnectionRequestInfo other = (JCAConnectionRequestInfo) obj;
        return JCAUtil.isEqual(user, other.user) && JCAUtil.isEqual(password, other.password);
    }

    /**
     * Hashes by user only. Equal infos have equal users, so this agrees with equals. Infos that
     * differ only in password share a hash.
     */
    public int hashCode() {
        return (user == null) ? 0 : user.hashCode();
    }
}
