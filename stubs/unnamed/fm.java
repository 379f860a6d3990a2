package unnamed;

/**
 * Stand-in for ML Kit's Chinese recognizer options.
 */
public final class fm extends mo1 {
    public fm() {
        super("chi_sim+eng");
    }
}
