package unnamed;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's recognized text: the whole text, a block or a line, with its pixel box
 * and its parts (blocks of the text, lines of a block).
 */
public final class RecognizedText {
    public String text = "";
    public final Rect box;
    public final List<RecognizedText> children = new ArrayList<>();

    public RecognizedText(Rect box) {
        this.box = box;
    }
}
