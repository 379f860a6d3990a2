package unnamed;

/**
 * Stand-in for a protobuf field tag.
 */
public final class bk2 {
    public final int tag;

    public bk2(int tag) {
        this.tag = tag;
    }
}
