package hyperion.informixutil;

import java.util.ArrayList;

/**
 * An unsynchronised growable list that also answers to the java.util.Vector names the
 * callers use.
 */
public class UtilVectorUnsynced extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    public UtilVectorUnsynced() {
        super();
    }

    public UtilVectorUnsynced(int initialCapacity) {
        super(initialCapacity);
    }

    public void addElement(Object element) {
        add(element);
    }

    /**
     * Like get, an index outside 0 .. size() - 1 throws IndexOutOfBoundsException; there is no
     * locking, so use it from one thread at a time.
     */
    public Object elementAt(int index) {
        return get(index);
    }
}
