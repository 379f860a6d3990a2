package unnamed;

/**
 * Stand-in for ML Kit's exception; k is its code.
 */
public final class i01 extends Exception {
    public final int k;

    public i01(int code, String message) {
        super(message);
        this.k = code;
    }
}
