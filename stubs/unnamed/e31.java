package unnamed;

/**
 * Stand-in for an encoder of a value into a context.
 */
public interface e31 {
    void a(Object value, Object context);
}
