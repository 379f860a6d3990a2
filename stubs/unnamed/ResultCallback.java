package unnamed;

/**
 * Stand-in for Flutter's method call result: complete answers a value, b an error, a "not
 * implemented".
 */
public interface ResultCallback {
    void complete(Object value);

    void b(String code, String message, Object details);

    void a();
}
