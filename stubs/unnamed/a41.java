package unnamed;

/**
 * Stand-in for the Play services task API's failure listener.
 */
public interface a41 {
    void onFailure(Exception e);
}
