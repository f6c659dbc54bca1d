package hyperion.resource.jdbcmysql.spi;

import java.util.Iterator;
import java.util.Set;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.resource.ResourceException;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

public class JCAUtil
{
    private static String footprint = "$Revision:   3.1.1.0  $";

    /**
     * Filled lazily by getPasswordCredential; a race only means the lookup runs twice and gives
     * the same Class.
     */
    static Class passwordCredentialClass;	// cached JCA class

    /* Null-safe comparison of two objects.
     */
    public static boolean isEqual (Object obj1, Object obj2)
    {
	if (obj1 == null)
	    return obj2 == null;
	return obj1.equals (obj2);
    }

    /**
     * Creates a <CODE>javax.naming.Reference</CODE> instance for a 
     * <CODE>JCAManagedConnectionFactory</CODE> instance. The JCAManagedConnectionFactory
     * properties are set on the Reference as RefAddr instances.
     *
     * @param managedConnectionFactory An alternative way to specify 
     * connection information using a data source subclass instead of 
     * using properties of the
     * JCAManagedConnectionFactory.
     * @return The Reference instance
     */
    public static Reference createConnectionFactoryReference (JCAManagedConnectionFactoryCommon managedConnectionFactory)
    {
	Reference ref =   new Reference 
	    ("hyperion.resource.jdbc.JCAConnectionFactory",
	    "hyperion.resource.jdbcmysql.JCAConnectionFactoryObjectFactory",
	    null);
	// The factory class name is built from the connector name, for example "MySQL" gives
	// hyperion.resource.jdbc.spi.MySQLManagedConnectionFactory.
	String s = "hyperion.resource.jdbc.spi."
		   + managedConnectionFactory.connectorName
		   + "ManagedConnectionFactory";
	ref.add (new StringRefAddr ("managedConnectionFactoryClassName", s));

	/*
	 * Get the reference from the helper method in the JCAManagedConnectionFactory
	 * that sets all of the properties of the JCAManagedConnectionFactory.
	 */
	Reference mcfReference = managedConnectionFactory.getDataSourceReference();
	int refSize = mcfReference.size();
	int i;
	/*
	 * For each RefAddr contained in the reference from the JCAManagedConnectionFactory,
	 * add it to the Reference we are using.
	 */
	for (i = 0; i < refSize; i++) {
	    ref.add(mcfReference.get(i));
	}

	return ref;
    }


    /*
     * Retrieve the javax.resource.spi.security.PasswordCredential for
     * a JCAManagedConnectionFactory.  
     *     
     * @param subject Container for security-related attributes, such
     *                as name and password.
     * @param mcf The JCAManagedConnectionFactory instance
     * @return an instance of <code>PasswordCredential</code> or <code>null</code>
     *	if no credentials found.
     */
    public static PasswordCredential getPasswordCredential (Subject subject,
			JCAManagedConnectionFactoryCommon mcf) 
			throws ResourceException
    {
	// Extract <PasswordCredential> instance from Subject:
	// get the set of all instances of <PasswordCredential>
	// in the private credentials of the Subject.

	if (subject != null) {
	    Set credSet = subject.getPrivateCredentials (
		    passwordCredentialClass == null
		    ? ( passwordCredentialClass = classForName ("javax.resource.spi.security.PasswordCredential"))
		    : passwordCredentialClass
		    );
	    // Only a credential whose factory equals mcf is returned; one meant for another factory is
	    // skipped.
	    if (!credSet.isEmpty ()) {
		// Find MCF for the matching instance, return
		for (Iterator it = credSet.iterator (); it.hasNext ();) {
		    PasswordCredential passwordCredential = (PasswordCredential) it.next ();
		    if (mcf.equals (passwordCredential.getManagedConnectionFactory ())) {
			return passwordCredential;
		    }
		}
	    }
	}
	// Reached for a null subject, no password credentials, or none bound to this factory.
	return null;
    }

    static  Class classForName (String className)
    {
	try {
	    return Class.forName (className);
	} catch (ClassNotFoundException _x) {
	    // A missing class becomes an Error with the original exception as its cause, so callers
	    // need not declare a checked exception.
	    throw (NoClassDefFoundError) new NoClassDefFoundError ().initCause(_x);
	}
    }

}
