package unnamed;

/**
 * Stand-in for ML Kit's Latin recognizer options; language holds tesseract's languages.
 */
public class mo1 {
    public static final mo1 b = new mo1("eng");
    public final String language;

    public mo1(String language) {
        this.language = language;
    }
}
