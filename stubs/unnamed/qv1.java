package unnamed;

/**
 * Stand-in for a library constant.
 */
public final class qv1 {
    public static int a = 0;
}
