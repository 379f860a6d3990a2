package unnamed;

/**
 * Stand-in for the Play services Tasks helper.
 */
public final class le3 {
    /** A task that has failed with e. */
    public static xy3 b(Exception e) {
        xy3 task = new xy3();
        task.finish(null, e);
        return task;
    }
}
