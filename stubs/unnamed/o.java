package unnamed;

import java.util.AbstractList;

/**
 * Stand-in for an abstract read-only list whose size is c().
 */
public abstract class o extends AbstractList<Object> {
    public o(int unused) {
    }

    public abstract int c();

    @Override
    public final int size() {
        return c();
    }
}
