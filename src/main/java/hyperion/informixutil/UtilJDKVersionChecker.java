package hyperion.informixutil;

/**
 * Reports the version of the running Java platform as a number that callers compare,
 * e.g. 1.5f for "1.5", 1.8f for "1.8" and 17.0f for "17".
 */
public final class UtilJDKVersionChecker {

    private UtilJDKVersionChecker() {
    }

    public static float getJVMVersion() {
        String version = System.getProperty("java.specification.version", "1.0");
        // Only the text up to the second dot is parsed, so "1.8.0" gives 1.8f and "17.0.1" gives
        // 17.0f. A value with no dot, such as "17", is parsed whole.
        int firstDot = version.indexOf('.');
        if (firstDot >= 0) {
            int secondDot = version.indexOf('.', firstDot + 1);
            if (secondDot > 0) {
                version = version.substring(0, secondDot);
            }
        }
        try {
            return Float.parseFloat(version);
        } catch (NumberFormatException e) {
            // Text that cannot be parsed falls back to 1.0f, the same value as a missing property.
            return 1.0f;
        }
    }
}
