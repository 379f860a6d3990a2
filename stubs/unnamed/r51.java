package unnamed;

import java.util.AbstractMap;
import java.util.List;

/**
 * Stand-in for the annotation builder that fu2's static block uses; nothing reads what it builds.
 */
public final class r51 {
    public static Object l(Class type, Object value) {
        return new AbstractMap.SimpleEntry<>(type, value);
    }

    public static Object p(Object value, int tag) {
        return List.of(value, tag);
    }

    public static Object t(Object value) {
        return value;
    }
}
