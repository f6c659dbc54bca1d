package hyperion.jdbc.informixbase;

import java.util.ArrayList;

/**
 * The columns of a result, numbered from 1.
 */
public class BaseColumns {

    /** For count(int): all columns. */
    public static final int ALL = 0;
    /** For count(int): the columns the application sees (not hidden). */
    public static final int VISIBLE = 1;
    /** For count(int): the key columns. */
    public static final int KEYS = 2;

    private ArrayList<BaseColumn> columns = new ArrayList<BaseColumn>();

    /** Counts by kind (ALL, VISIBLE, KEYS), -1 while not counted. */
    private int[] counts = {-1, -1, -1};

    public BaseColumns() {
    }

    public void add(BaseColumn column) {
        columns.add(column);
        resetCount();
    }

    /**
     * The column with the given number (from 1).
     */
    public BaseColumn get(int index) {
        // Numbering starts at 1, so get(0), or a number past the last column, throws
        // IndexOutOfBoundsException.
        return columns.get(index - 1);
    }

    /**
     * The number of columns the application sees (count(VISIBLE)).
     */
    public int count() {
        return count(VISIBLE);
    }

    /**
     * The number of columns of a kind: ALL (0), VISIBLE (1, those not hidden) or KEYS (2, those
     * marked isKey). Hidden columns come after the visible ones.
     */
    public int count(int kind) {
        // A kind out of range counts all columns.
        if (kind < 0 || kind > 2) {
            kind = ALL;
        }
        // Each count is made once and cached. add clears the cache; a change to isHidden or isKey
        // needs resetCount, or the old count stays.
        if (counts[kind] < 0) {
            int n = 0;
            for (int i = 0; i < columns.size(); i++) {
                BaseColumn c = columns.get(i);
                if (kind == ALL || (kind == VISIBLE && !c.isHidden) || (kind == KEYS && c.isKey)) {
                    n++;
                }
            }
            counts[kind] = n;
        }
        return counts[kind];
    }

    /**
     * Forgets the counts made so far; called when a column's isHidden or isKey changes.
     */
    public void resetCount() {
        counts[0] = -1;
        counts[1] = -1;
        counts[2] = -1;
    }

    /**
     * The number (from 1) of the first visible column whose label, else whose name, equals
     * columnName ignoring case; -1 when there is none.
     */
    public int findColumn(String columnName) {
        // Only the first count(VISIBLE) positions are searched. This holds only while hidden
        // columns come after the visible ones.
        int n = count(VISIBLE);
        for (int i = 1; i <= n; i++) {
            BaseColumn c = get(i);
            if (c.label != null && c.label.equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        // Names are tried only after every label has failed, so a matching label wins over an
        // earlier column with a matching name.
        for (int i = 1; i <= n; i++) {
            BaseColumn c = get(i);
            if (c.name != null && c.name.equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        return -1;
    }
}
