package unnamed;

import java.util.LinkedHashSet;

/**
 * Stand-in for a collections helper.
 */
public final class un {
    /** The elements as a set in their order. */
    public static LinkedHashSet k(Iterable iterable) {
        LinkedHashSet set = new LinkedHashSet();
        for (Object element : iterable) set.add(element);
        return set;
    }
}
