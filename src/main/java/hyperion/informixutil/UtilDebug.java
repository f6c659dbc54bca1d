package hyperion.informixutil;

/**
 * The project's assert helper. The check runs when Java assertions are enabled for this
 * class (java -ea); a failed check then throws an AssertionError with the message.
 */
public final class UtilDebug {

    private UtilDebug() {
    }

    public static void DDTek_assert(String message, boolean condition) {
        // The caller evaluates message and condition even with assertions off; only the check is
        // skipped.
        assert condition : message;
    }
}
