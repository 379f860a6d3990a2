package unnamed;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for ML Kit's text recognizer, handing the reading to Debian's tesseract (TSV output).
 */
public final class nk3 implements Closeable {
    public final String language;
    public boolean closed;

    public nk3(String language) {
        this.language = language;
    }

    public Task<RecognizedText> j(zl0 image) {
        TaskCompletionSource<RecognizedText> task = new TaskCompletionSource<>();
        try {
            if (closed) throw new IllegalStateException("Recognizer is closed");
            Process process = new ProcessBuilder("tesseract", image.path, "stdout", "-l", language, "tsv").start();
            String tsv = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            String errors = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) throw new IllegalStateException(errors.trim());
            task.setResult(parse(tsv));
        } catch (Exception e) {
            task.setException(e);
        }
        return task.getTask();
    }

    /** Groups the words of tesseract's rows (level 2 block, 4 line, 5 word) into blocks and lines. */
    static RecognizedText parse(String tsv) {
        RecognizedText all = new RecognizedText(null);
        RecognizedText block = null;
        RecognizedText line = null;
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", -1);
            if (c.length < 12 || !c[0].matches("\\d+")) continue;
            int left = Integer.parseInt(c[6]);
            int top = Integer.parseInt(c[7]);
            Rect box = new Rect(left, top, left + Integer.parseInt(c[8]), top + Integer.parseInt(c[9]));
            String word = c[11].trim();
            if (c[0].equals("2")) {
                block = new RecognizedText(box);
                all.children.add(block);
            } else if (c[0].equals("4") && block != null) {
                line = new RecognizedText(box);
                block.children.add(line);
            } else if (c[0].equals("5") && line != null && !word.isEmpty()) {
                line.text = join(line.text, word, " ");
            }
        }
        all.children.removeIf(b -> {
            b.children.removeIf(l -> l.text.isEmpty());
            for (RecognizedText l : b.children) b.text = join(b.text, l.text, "\n");
            return b.children.isEmpty();
        });
        for (RecognizedText b : all.children) all.text = join(all.text, b.text, "\n");
        return all;
    }

    /** Joins two parts; Chinese characters are written without a space between them. */
    private static String join(String head, String tail, String separator) {
        if (head.isEmpty()) return tail;
        boolean cjk = head.codePointBefore(head.length()) >= 0x2E80 && tail.codePointAt(0) >= 0x2E80;
        return head + (cjk && separator.equals(" ") ? "" : separator) + tail;
    }

    @Override
    public void close() {
        closed = true;
    }
}
