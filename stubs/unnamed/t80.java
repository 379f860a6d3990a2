package unnamed;

import java.util.Map;

/**
 * Stand-in for Flutter's method call: l is the method name (fv0 keeps a Matcher there), m the
 * arguments.
 */
public final class t80 {
    public final Object l;
    public final Object m;

    public t80(Object l, Object m) {
        this.l = l;
        this.m = m;
    }

    /** The argument under key, or null when there is none. */
    public Object i(String key) {
        return m instanceof Map ? ((Map) m).get(key) : null;
    }
}
