/*
 * Declares the abstract DataSource that applications get connections from. It is also Serializable
 * and Referenceable, so it can be stored in and looked up from a JNDI naming directory. Subclasses
 * supply both getConnection variants and the log writer and login timeout accessors that
 * javax.sql.DataSource requires. They also keep a Reference, which setReference stores and
 * getReference hands back.
 */
package hyperion.resource.jdbc;

import java.io.Serializable;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.resource.Referenceable;

/**
*
*************************************************************************
* Abstract Class for JCA based Connection Pooling DataSource Providing
* Interface
*
*************************************************************************
*
*/

public abstract class JCAConnectionFactory implements javax.sql.DataSource, Serializable, Referenceable
{
    /**
     * Static revision marker text attached to the class.
     */
    static String footprint = "$Revision:   3.6.1.0  $";

    /**
     * The no-argument form leaves the credentials to the implementation, while the two-argument
     * form below takes a user and password on each call.
     */
    public abstract java.sql.Connection getConnection() throws java.sql.SQLException;

    public abstract java.sql.Connection getConnection(String user, String password) throws java.sql.SQLException;

    public abstract java.io.PrintWriter getLogWriter() throws java.sql.SQLException;

    public abstract int getLoginTimeout() throws java.sql.SQLException;

    public abstract void setLogWriter(java.io.PrintWriter out) throws java.sql.SQLException;

    public abstract void setLoginTimeout(int seconds) throws java.sql.SQLException;

    /*********************************************************************
    *
    * setReference( Reference ref) javax.naming.Reference
    *
    * Stores the Reference for later retrieval in getReference().
    *
    *********************************************************************
    */
    public abstract void setReference( Reference ref );
  
    /*********************************************************************
    *
    * getReference() javax.naming.Reference
    *
    * Returns the stored Reference.
    *
    *********************************************************************
    */
    public abstract Reference getReference() throws NamingException;
}
