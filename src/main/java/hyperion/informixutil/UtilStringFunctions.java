package hyperion.informixutil;

/**
 * String helpers.
 */
public final class UtilStringFunctions {

    private UtilStringFunctions() {
    }

    /**
     * The index of the first occurrence of find in s, ignoring case, or -1 if there is none.
     */
    public static int searchStringCi(String s, String find) {
        // When find is longer than s, last is negative and the result is -1. An empty find matches
        // at 0.
        int last = s.length() - find.length();
        for (int i = 0; i <= last; i++) {
            if (s.regionMatches(true, i, find, 0, find.length())) {
                return i;
            }
        }
        return -1;
    }
}
