package unnamed;

/**
 * Stand-in for the Play services TaskExecutors: a is the main-thread executor.
 */
public final class sn1 {
    public static final ed1 a = new ed1();
}
