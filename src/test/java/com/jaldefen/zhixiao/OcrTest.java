/*
 * Draws text into temporary PNG files with AWT, sends their paths over the channel and checks the
 * recognized text, line boxes and error strings. recognize lets queued work finish before the
 * Answer is returned. Box positions are checked against ranges, not exact values.
 */
package com.jaldefen.zhixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Recognizer availability and text recognition through the OCR channel, read by tesseract. */
@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    static final String CHANNEL = "zhixiao/native_ocr";
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    final StartApp app = new StartApp();

    @Before
    public void setUp() {
        app.start();
    }

    /** Draws the lines in black on a white 600x200 image, 80 pixels apart. */
    private String draw(String font, String... lines) throws Exception {
        BufferedImage image = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 200);
        g.setColor(Color.BLACK);
        g.setFont(new Font(font, Font.PLAIN, 40));
        // Baselines start at x=40 and sit at y=70, 150 and so on, so two lines have baselines at
        // 70 and 150 in the 200-pixel-high image.
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 40, 70 + 80 * i);
        File file = temp.newFile();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    private StartApp.Answer recognize(Map<String, Object> arguments) {
        StartApp.Answer answer = app.call(CHANNEL, "recognizeImage", arguments);
        app.idle();
        return answer;
    }

    @Test
    public void availabilityIsTheFixedMap() {
        // The availability answer is a fixed map, so any change to the engine names or the
        // language list has to be matched here.
        assertEquals(Map.of("available", true, "engine", "google_mlkit_text_v2", "engineVersion", "text-recognition-16.0.1",
                "supportedLanguages", List.of("zh-Hans", "zh-Hant", "en-US")), app.call(CHANNEL, "getAvailability", null).value);
    }

    @Test
    public void recognizesLinesWithBoxesAsFractions() throws Exception {
        Map text = (Map) recognize(Map.of("absolutePath", draw(Font.SANS_SERIF, "Hello reading owl", "Second line here"))).value;
        assertEquals("Hello reading owl\nSecond line here", text.get("text"));
        List<Map> lines = new ArrayList<>();
        for (Object block : (List) text.get("blocks")) lines.addAll((List) ((Map) block).get("lines"));
        assertEquals("Second line here", lines.get(1).get("text"));
        Map first = (Map) lines.get(0).get("boundingBox");
        Map second = (Map) lines.get(1).get("boundingBox");
        // x=40 of 600 is about 0.067, which lies inside 0.05–0.1. A 40-point glyph on baseline 70
        // puts the first line's top near 0.2, and the second line's top near 0.6.
        assertTrue((Double) first.get("x") > 0.05 && (Double) first.get("x") < 0.1);
        assertTrue((Double) first.get("y") > 0.1 && (Double) first.get("y") < 0.35);
        assertTrue((Double) second.get("y") > 0.5 && (Double) second.get("y") < 0.75);
        assertTrue((Double) first.get("width") > 0.4 && (Double) first.get("width") < 0.9);
        // With an image width of 0, the expected box is all zeros even though the rectangle itself
        // is not empty.
        assertEquals(Map.of("x", 0.0, "y", 0.0, "width", 0.0, "height", 0.0), MainActivity.rectToNormalizedMap(new Rect(1, 2, 3, 4), 0, 10));
    }

    @Test
    public void aChineseHintPicksTheChineseRecognizer() throws Exception {
        // A CJK font is needed to draw these characters. A hint list that includes zh-Hans is
        // expected to read them, while en alone is not.
        String path = draw("WenQuanYi Zen Hei", "你好世界");
        assertTrue(((String) ((Map) recognize(Map.of("absolutePath", path, "languageHints", List.of("en", "zh-Hans"))).value).get("text")).contains("你好世界"));
        assertFalse(((String) ((Map) recognize(Map.of("absolutePath", path, "languageHints", List.of("en"))).value).get("text")).contains("你好"));
    }

    @Test
    public void refusesMissingPathsFilesAndNonImages() throws Exception {
        // Errors come back as "code: message"; a path of only whitespace counts as missing.
        assertEquals("bad_args: absolutePath is required.", recognize(Map.of("absolutePath", " ")).error);
        assertEquals("image_not_found: Image file does not exist.", recognize(Map.of("absolutePath", "/no/such.png")).error);
        File text = temp.newFile("note.png");
        Files.writeString(text.toPath(), "not an image");
        // A .png file that holds plain text passes the existence check but is expected to fail
        // with recognition_failed.
        assertTrue(recognize(Map.of("absolutePath", text.getPath())).error.startsWith("recognition_failed"));
    }
}
