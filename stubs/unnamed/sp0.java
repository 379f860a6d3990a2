package unnamed;

/**
 * Stand-in for Play services' precondition checks.
 */
public final class sp0 {
    public static void p(String message) {
        throw new IllegalArgumentException(message);
    }
}
