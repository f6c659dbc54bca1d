package hyperion.jdbc.informixbase;

import java.util.ArrayList;

/**
 * The table types (TABLE, VIEW, ...) of DatabaseMetaData.getTableTypes, numbered from 0.
 */
public class BaseTableTypes {

    private ArrayList<String> types = new ArrayList<String>();

    public BaseTableTypes() {
    }

    public void add(String type) {
        types.add(type);
    }

    public int count() {
        return types.size();
    }

    /** The type with the given number (from 0). */
    public String get(int index) {
        // Types keep the order of add; an index outside 0 to count() - 1 throws
        // IndexOutOfBoundsException.
        return types.get(index);
    }
}
