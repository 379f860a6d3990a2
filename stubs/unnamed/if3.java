package unnamed;

/**
 * Stand-in for ML Kit's TextRecognition: a recognizer for the given options.
 */
public final class if3 {
    public static nk3 a(mo1 options) {
        return new nk3(options.language);
    }
}
