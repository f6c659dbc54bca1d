package hyperion.jdbc.informixbase;

import java.util.ArrayList;

/**
 * The order that a DatabaseMetaData result must have: result column numbers, most significant
 * first, each ascending or descending.
 */
public class BaseResultSetSortDescriptor {

    /**
     * Each entry is {column, 1 for ascending or 0 for descending}, most significant first.
     */
    private ArrayList<int[]> keys = new ArrayList<int[]>();

    public BaseResultSetSortDescriptor() {
    }

    /** Adds a sort key after those already given. */
    public void addSortColumn(int column, boolean ascending) {
        keys.add(new int[] {column, ascending ? 1 : 0});
    }

    public void addSortColumn(int column) {
        addSortColumn(column, true);
    }

    /** The number of sort keys. */
    public int count() {
        return keys.size();
    }

    /** The result column of sort key i (from 0). */
    public int getColumn(int i) {
        return keys.get(i)[0];
    }

    public boolean isAscending(int i) {
        // Like getColumn, i must be below count() or the list throws IndexOutOfBoundsException.
        return keys.get(i)[1] == 1;
    }
}
