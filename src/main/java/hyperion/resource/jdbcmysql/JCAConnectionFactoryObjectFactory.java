package hyperion.resource.jdbcmysql;

import hyperion.resource.jdbcmysql.spi.JCAManagedConnectionFactoryCommon;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Turns the Reference of a connection factory (JCAUtil.createConnectionFactoryReference) back
 * into a connection factory: a new ManagedConnectionFactory of the class the Reference names,
 * with the data source properties it holds, and its createConnectionFactory().
 */
public class JCAConnectionFactoryObjectFactory implements ObjectFactory {

    static final String FACTORY_CLASS_NAME = "managedConnectionFactoryClassName";

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment)
            throws Exception {
        // Returning null follows the ObjectFactory contract and lets JNDI try other factories.
        if (!(obj instanceof Reference)) {
            return null;
        }
        Reference ref = (Reference) obj;
        RefAddr className = ref.get(FACTORY_CLASS_NAME);
        // A Reference without the class name address was not made by
        // createConnectionFactoryReference.
        if (className == null) {
            return null;
        }
        // The named class needs a no-argument constructor reachable from here. A class that is not
        // a JCAManagedConnectionFactoryCommon fails with ClassCastException.
        JCAManagedConnectionFactoryCommon mcf = (JCAManagedConnectionFactoryCommon)
                Class.forName((String) className.getContent()).getDeclaredConstructor().newInstance();
        for (Enumeration<RefAddr> addrs = ref.getAll(); addrs.hasMoreElements();) {
            RefAddr addr = addrs.nextElement();
            // The class name address is skipped. Addresses with non-String content are skipped
            // silently; the rest are applied in the Reference's order.
            if (!addr.getType().equals(FACTORY_CLASS_NAME) && addr.getContent() instanceof String) {
                mcf.setDataSourceProperty(addr.getType(), (String) addr.getContent());
            }
        }
        return mcf.createConnectionFactory();
    }
}
