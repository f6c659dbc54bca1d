/*
 * Picks, once when the class is initialized, the BaseClassCreator used for every factory call. It
 * also derives per-driver class names from a root name, pairing a creator-made BaseConnection with
 * an ImplConnection loaded by that root.
 */
package hyperion.jdbc.informixbase;

import hyperion.informixutil.UtilJDKVersionChecker;

import java.util.Locale;

public class BaseClassUtility {

    private static String footprint = "$Revision:   3.7.1.0  $";

    // BaseClassCreator will have JDK specific objects to instantiate.
    public static BaseClassCreator classCreator = null;

    // The following is run when BaseClassUtility is loaded.
    static {
        // JVM versions below 1.6 get the constructor-based creator; 1.6 and later get the creator
        // that loads the JDBC 4.0 classes by name.
        if (UtilJDKVersionChecker.getJVMVersion() < 1.6) {
            classCreator = new BaseClassCreatorForPreJDBC40();
        } else {
            classCreator = new BaseClassCreatorForJDBC40();
        }
    }

    protected static String getRootName(BaseDriver d) {

        return BaseClassUtility.getRootName(d.toString(), "Driver");
    }

    protected static BaseConnection getConnection(BaseDriver d) {

        return BaseClassUtility.getConnection(BaseClassUtility.getRootName(d));

    }

    public static BaseConnection getConnection(String rootName) {
        BaseConnection bc = classCreator.createConnection();
        // implConnection stays null when getImplConnection cannot load the class.
        bc.implConnection = getImplConnection(rootName);
        bc.driverName = rootName;
        return bc;
    }

    public static BaseImplConnection getImplConnection(String rootName) {
        BaseImplConnection bc = null;

        try {
            // For root "Informix" this loads hyperion.jdbc.informix.InformixImplConnection.
            // Locale.ROOT keeps the lowercased package name independent of the default locale.
            bc = (BaseImplConnection) Class.forName(
                    "hyperion.jdbc." + rootName.toLowerCase(Locale.ROOT) + "." +
                            rootName + "ImplConnection").newInstance();
        } catch (Exception e) {
        }

        return bc;
    }

    public static BaseURLParser getURLParser(String rootName) {
        BaseURLParser bup = null;
        try {
            bup = (BaseURLParser) Class.forName(
                    "hyperion.jdbc." + rootName.toLowerCase(Locale.ROOT) + "." +
                            rootName + "URLParser").newInstance();
        } catch (ClassNotFoundException e) {
            // no driver specific parser: fall back to the generic one
            bup = new BaseURLParserConnectDrivers();
        } catch (InstantiationException e1) {
        } catch (IllegalAccessException e2) {
        }

        // bup is null when the class exists but cannot be instantiated or accessed. A
        // ClassCastException is not caught and reaches the caller.
        return bup;
    }

    /**
     * Returns the part of driverName after its last "." and before the first
     * following occurrence of suffix.
     */

    public static String getRootName(String driverName, String suffix) {
        int j = 0, i;
        // Each pass keeps the previous '.' in i, so i ends at the last one. For "a.b.XDriver" with
        // suffix "Driver", i goes 0, 1, 3 and the result is substring(4, 5), which is "X". A
        // suffix missing after i + 1 makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        while (true) {
            i = j;
            j = driverName.indexOf(".", j + 1);
            if (j == -1)
                break;
        }

        // substring is [begin,end)
        return driverName.substring(i + 1, driverName.indexOf(suffix, i + 1));
    }

    public static boolean isBrandedSunDriver() {
        return "hyperion".indexOf("sun.sql") != -1;
    }

    public static boolean exposeCtsIncompatibleOptions() {
        return "hyperion".indexOf("sun.sql") == -1;
    }

}
