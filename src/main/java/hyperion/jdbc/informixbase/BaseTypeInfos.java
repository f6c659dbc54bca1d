package hyperion.jdbc.informixbase;

import java.util.ArrayList;

/**
 * The rows of DatabaseMetaData.getTypeInfo that a driver lists, numbered from 0.
 */
public class BaseTypeInfos {

    private ArrayList<BaseTypeInfo> infos = new ArrayList<BaseTypeInfo>();

    public BaseTypeInfos() {
    }

    public void add(BaseTypeInfo info) {
        infos.add(info);
    }

    public int count() {
        return infos.size();
    }

    /** The row with the given number (from 0). */
    public BaseTypeInfo get(int index) {
        return infos.get(index);
    }

    /**
     * Orders the rows by DATA_TYPE as getTypeInfo requires (rows of one type keep their order).
     */
    public void sortByDataType() {
        // List.sort is stable, so rows with the same DATA_TYPE keep the order they were added in;
        // a null DATA_TYPE sorts as 0.
        infos.sort((a, b) -> {
            Short x = a.dataType;
            Short y = b.dataType;
            return Integer.compare(x == null ? 0 : x.intValue(), y == null ? 0 : y.intValue());
        });
    }
}
