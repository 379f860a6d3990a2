package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a collections helper.
 */
public final class vn_2 {
    public static List b(Object[] array) {
        return Arrays.asList(array);
    }
}
