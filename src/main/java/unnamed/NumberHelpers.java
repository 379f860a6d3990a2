/*
 * Numeric helpers: clamp an int to an upper bound, and box a double.
 */
package unnamed;

public final class NumberHelpers {
    public static int coerceAtMost(int value, int maximum) {
        return value > maximum ? maximum : value;
    }

    public static Double boxDouble(double value) {
        return Double.valueOf(value);
    }
}
