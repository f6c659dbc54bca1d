package hyperion.jdbc.informixbase;

import java.util.TreeMap;

/**
 * The arguments of a DatabaseMetaData call that restrict its rows, by number: for most calls
 * restriction n is the value for result column n (e.g. for getTables 1 catalog, 2 schema pattern,
 * 3 table name pattern, 4 String[] of table types); the drivers read them to build their query
 * and remove the ones their query applied. Values are String, String[], int[], Integer or
 * Boolean; null (or a restriction never set) means no restriction.
 */
public class BaseResultSetFilterDescriptor {

    /**
     * A TreeMap keeps the numbers sorted, which getRestrictionNumbers relies on to return them in
     * increasing order.
     */
    private TreeMap<Integer, Object> restrictions = new TreeMap<Integer, Object>();

    public BaseResultSetFilterDescriptor() {
    }

    public void setRestriction(int number, Object value) {
        restrictions.put(Integer.valueOf(number), value);
    }

    /** The restriction with that number, or null. */
    public Object getRestriction(int number) {
        return restrictions.get(Integer.valueOf(number));
    }

    public void removeRestriction(int number) {
        restrictions.remove(Integer.valueOf(number));
    }

    public void removeAllRestrictions() {
        restrictions.clear();
    }

    /** True when some restriction with a value other than null is left. */
    public boolean hasRestrictions() {
        for (Object v : restrictions.values()) {
            if (v != null) {
                return true;
            }
        }
        return false;
    }

    /** The numbers of the restrictions set, in increasing order. */
    public int[] getRestrictionNumbers() {
        int[] n = new int[restrictions.size()];
        int i = 0;
        for (Integer k : restrictions.keySet()) {
            n[i++] = k.intValue();
        }
        return n;
    }

    /**
     * Whether value (a column value as text, may be null) passes restriction number: a String
     * restriction is a LIKE pattern ('%' any characters, '_' one character, '\' escapes the
     * next); a String[] restriction passes the values equal to one of its entries (ignoring case
     * and trailing blanks); no restriction or one of another kind passes every value.
     */
    public boolean matches(int number, String value) {
        Object r = getRestriction(number);
        if (r == null) {
            return true;
        }
        if (r instanceof String) {
            return value != null && like(value, 0, (String) r, 0);
        }
        if (r instanceof String[]) {
            if (value == null) {
                return false;
            }
            // Both sides are trimmed before the case-insensitive comparison, so an entry "TABLE "
            // matches the value "table".
            String v = value.trim();
            for (String s : (String[]) r) {
                if (s != null && s.trim().equalsIgnoreCase(v)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Matches s from index i against pattern p from index j. For example, "abc" against "a%c" lets
     * '%' try the rest "bc", "c" and "", and "c" matches.
     */
    private static boolean like(String s, int i, String p, int j) {
        while (j < p.length()) {
            char c = p.charAt(j);
            if (c == '%') {
                // k runs up to s.length() so that '%' may also match an empty rest, e.g. "ab"
                // matches "ab%".
                for (int k = i; k <= s.length(); k++) {
                    if (like(s, k, p, j + 1)) {
                        return true;
                    }
                }
                return false;
            }
            // Every pattern character other than '%' needs one input character, so a value that
            // runs out first does not match.
            if (i >= s.length()) {
                return false;
            }
            // A trailing '\' with nothing after it is not an escape; it falls to the next branch
            // and must match a literal backslash.
            if (c == '\\' && j + 1 < p.length()) {
                j++;
                if (s.charAt(i) != p.charAt(j)) {
                    return false;
                }
            } else if (c != '_' && s.charAt(i) != c) {
                return false;
            }
            i++;
            j++;
        }
        // The pattern only matches if the whole value was used; "abc" does not match "ab".
        return i == s.length();
    }
}
