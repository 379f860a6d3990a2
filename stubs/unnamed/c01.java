package unnamed;

/**
 * Stand-in for Flutter's method call handler.
 */
public interface c01 {
    void M(t80 call, ResultCallback result);
}
