/*
 * Declares operations a connection can offer to clients: get/set pairs for client-side identifying
 * values, switching the current user by name or by a JAAS Subject, resetting the user, aborting
 * the connection and reaching the statement pool monitor. Every method declares SQLException, so
 * callers must handle it even for plain getters.
 */
package hyperion.jdbc.extensions;

import java.sql.SQLException;
import java.util.Properties;

import javax.security.auth.Subject;

/**
    The ExtConnection interface contains the set of extended connection
    methods that can be used by clients.
 */
public interface ExtConnection
{
    /**
     * Interface fields are implicitly public, static and final, so this revision string is one
     * constant shared by every implementer.
     */
    static final String footprint =
                             "$Revision:   1.7.1.0  $";

    public void setClientApplicationName(String applicationName)
        throws SQLException;

    public String getClientApplicationName()
        throws SQLException;

    public void setApplicationName(String applicationName)
        throws SQLException;

    public String getApplicationName()
        throws SQLException;

    public void setClientHostName(String hostName)
        throws SQLException;

    public String getClientHostName()
        throws SQLException;

    public void setClientUser(String user)
        throws SQLException;

    public String getClientUser()
        throws SQLException;

    public void setClientAccountingInfo(String accountingInfo)
        throws SQLException;

    public String getClientAccountingInfo()
        throws SQLException;

    public void setAccountingInfo(String accountingInfo)
        throws SQLException;

    public String getAccountingInfo()
        throws SQLException;

    public void setClientProgramID(String programID)
        throws SQLException;

    public String getClientProgramID()
        throws SQLException;

    public void setProgramID(String programID)
        throws SQLException;

    public String getProgramID()
        throws SQLException;

    public void abortConnection()
        throws SQLException;

    public String getCurrentUser()
        throws SQLException;

    /**
     * The four setCurrentUser overloads take the new identity either as a user name String or as a
     * javax.security.auth.Subject, each with or without a Properties argument.
     */
    public void setCurrentUser(String currentUser)
        throws SQLException;

    public void setCurrentUser(String currentUser, Properties info)
        throws SQLException;

    public void setCurrentUser(Subject subject)
        throws SQLException;

    public void setCurrentUser(Subject subject, Properties info)
        throws SQLException;

    public void resetUser()
        throws SQLException;

    public boolean supportsReauthentication()
        throws SQLException;

    /**
     * Returns the abstract ExtStatementPoolMonitor, which adds File and stream import/export on
     * top of the MBean methods.
     */
    public ExtStatementPoolMonitor getStatementPoolMonitor()
        throws SQLException;

}
