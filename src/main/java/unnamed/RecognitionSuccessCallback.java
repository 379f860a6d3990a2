/*
 * Builds nested insertion-ordered maps for the channel. The top map holds the full text and a list
 * of blocks, and each block holds its text, its box and a list of line maps shaped the same way.
 * The recognizer is closed before the result is walked.
 */
package unnamed;

import com.jaldefen.zhixiao.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Answers the recognized text with its blocks and lines, boxes as fractions of the image.
 */
public final class RecognitionSuccessCallback implements Consumer<Object> {
    public final ResultCallback result;
    public final MainActivity activity;
    public final zl0 image;
    public final nk3 recognizer;

    public RecognitionSuccessCallback(ResultCallback result, MainActivity activity, zl0 image, nk3 recognizer) {
        this.result = result;
        this.activity = activity;
        this.image = image;
        this.recognizer = recognizer;
    }

    @Override
    public void accept(Object value) {
        recognizer.close();
        RecognizedText text = (RecognizedText) value;
        List<Object> blocks = new ArrayList<>();
        for (RecognizedText block : text.children) {
            List<Object> lines = new ArrayList<>();
            for (RecognizedText line : block.children) {
                // Each box is scaled by the image's width and height through rectToNormalizedMap;
                // OcrTest expects a zero image width to give an all-zero box.
                lines.add(MapHelpers.mapOf(new KeyValue("text", line.text), new KeyValue("boundingBox", MainActivity.rectToNormalizedMap(line.box, image.width, image.height))));
            }
            blocks.add(MapHelpers.mapOf(new KeyValue("text", block.text), new KeyValue("boundingBox", MainActivity.rectToNormalizedMap(block.box, image.width, image.height)), new KeyValue("lines", lines)));
        }
        // complete is called only once, after every block and line has been built.
        result.complete(MapHelpers.mapOf(new KeyValue("text", text.text), new KeyValue("blocks", blocks)));
    }
}
