/*
 * Answers wrapper queries by trying to cast an object to a requested type, giving either a boolean
 * or the cast object.
 */
package hyperion.jdbc.sqlserverbase;

public class BaseWrapperImpl {
	
	private static String footprint = "$Revision:   1.0.1.1  $";
	
	public BaseWrapperImpl() {
	}
	
	public static boolean isWrapperFor(Class<?> iface,Object instance) {
		try {
			iface.cast( instance );
			return true;
		}
		catch(ClassCastException e) {
			return false;	
		}
	}
	
	public static <T> T unwrap(Class<T> iface,Object instance) {
		T result = null;
		try {
			// A failed cast leaves result null instead of throwing.
			result = iface.cast( instance );
		}
		catch(ClassCastException e) {	
		}
		return result;
	}
	

}
