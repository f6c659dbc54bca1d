package hyperion.jdbc.informixbase;

/**
 *	Helper methods for the JDBC Wrapper classes.
 */

public class BaseWrapperImpl {

	private static String footprint = "$Revision:   1.0.1.1  $";

				
	/**
	 * Checks if the Wrapper could be unwrapped.
	 */
	public static boolean isWrapperFor(Class<?> iface, Object obj)
	{
	
	// Any non-null obj that is an instance of iface, and also null, counts as a match, because
	// Class.cast accepts null.
	boolean result = false;

		try {
			iface.cast(obj);
			result = true;
		} catch (ClassCastException cce) {
			//This will happen if the cast will fail	
			result = false;
		}
		return result;
	}
	
	
	/**
	 * Unwraps the BaseWrapper object
	 */
	public static <T> T unwrap(Class<T> iface, Object obj)
	{
	// Returns null both when obj is null and when it is not an instance of iface, so callers
	// cannot tell the two cases apart.
	T unwraplob = null;		
		try {
			unwraplob = iface.cast(obj);
		}
		catch (ClassCastException cce) 
		{
			//This will happen if the cast will fail
			unwraplob = null;	
		}
		return unwraplob;
	}



	
}
