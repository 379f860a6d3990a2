package unnamed;

import java.util.Collection;

/**
 * Stand-in for a collections helper.
 */
public final class wn {
    /** The size of a collection, else a default capacity of 10. */
    public static int c(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
