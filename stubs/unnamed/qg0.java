package unnamed;

/**
 * Stand-in for Play services' availability helper, a singleton.
 */
public final class qg0 {
    public static final qg0 b = new qg0();
}
