package unnamed;

/**
 * Stand-in for the encoding error factory.
 */
public final class s71 {
    /** The exception for a value that has no encoder; it names the value's class. */
    public static RuntimeException f(Object value) {
        return new IllegalArgumentException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
