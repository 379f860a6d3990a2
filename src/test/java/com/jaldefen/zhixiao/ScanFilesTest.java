/*
 * Builds a Books folder with nested files, sets it as app.folder before start, and exercises the
 * pick, list and copy calls of the directory channel. TREE is the tree Uri the pick is expected to
 * answer. Document Uris under it encode paths with %2F. Errors come back on the Answer as "code:
 * message" strings.
 */
package com.jaldefen.zhixiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Picking a folder, listing its files and copying one through the scan channel. */
@RunWith(RobolectricTestRunner.class)
public class ScanFilesTest {
    static final String CHANNEL = "zhixiao/scan_directory";
    static final String TREE = "content://stubs.storage/tree/root";
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    final StartApp app = new StartApp();

    @Before
    public void setUp() throws Exception {
        app.folder = temp.newFolder("Books");
        new File(app.folder, "sub/deep").mkdirs();
        // Fixture: shelf.pdf is a directory and must not be listed despite its extension. noext
        // has no extension, and d.jpg has an extension that is not listed. c.pdf sits two levels
        // down, so only a recursive listing finds it.
        new File(app.folder, "shelf.pdf").mkdirs();
        Files.writeString(new File(app.folder, "a.TXT").toPath(), "alpha");
        Files.writeString(new File(app.folder, "noext").toPath(), "n");
        Files.writeString(new File(app.folder, "sub/b.pdf").toPath(), "bravo");
        Files.writeString(new File(app.folder, "sub/deep/c.pdf").toPath(), "charlie");
        Files.writeString(new File(app.folder, "sub/d.jpg").toPath(), "delta");
        app.start();
    }

    private List<String> names(Object files) {
        List<String> names = new ArrayList<>();
        for (Object file : (List) files) names.add((String) ((Map) file).get("name"));
        // Sorting makes the comparison independent of the order in which the tree is walked.
        names.sort(null);
        return names;
    }

    @Test
    public void pickAnswersTheFolderAndRefusesASecondPicker() {
        // A second pick while the first is still pending is refused at once. Only after idle does
        // the first pick answer with the Uri and display name, and exactly one Uri permission is
        // expected to be persisted.
        StartApp.Answer first = app.call(CHANNEL, "pickScanDirectory", null);
        assertEquals("in_progress: Another directory selection is already in progress.", app.call(CHANNEL, "pickScanDirectory", null).error);
        app.idle();
        assertEquals(Map.of("uri", TREE, "displayName", "Books"), first.value);
        assertEquals(1, app.activity.getContentResolver().getPersistedUriPermissions().size());
    }

    @Test
    public void cancelledPickAnswersNull() {
        // With no folder set, the picker returns nothing, and the call must finish with a null
        // value and no error.
        app.folder = null;
        StartApp.Answer answer = app.call(CHANNEL, "pickScanDirectory", null);
        app.idle();
        assertTrue(answer.done);
        assertNull(answer.value);
        assertNull(answer.error);
    }

    @Test
    public void listWalksTheTreeForListedExtensions() {
        // Extensions match regardless of case in both directions: PDF matches b.pdf and txt
        // matches a.TXT, whose reported extension is lower-cased.
        Object all = app.call(CHANNEL, "listScanFiles", Map.of("treeUri", TREE, "extensions", List.of("PDF", "txt"))).value;
        assertEquals(List.of("a.TXT", "b.pdf", "c.pdf"), names(all));
        Map a = (Map) ((List) all).stream().filter(f -> ((Map) f).get("name").equals("a.TXT")).findFirst().get();
        // Key order is checked because the maps keep insertion order; size 5 is the byte length of
        // alpha.
        assertEquals(List.of("uri", "name", "extension", "size", "lastModified"), new ArrayList<>(a.keySet()));
        assertEquals("txt", a.get("extension"));
        assertEquals(5L, a.get("size"));
        // With recursive set to false only top-level files are walked, so a.TXT is all that
        // remains.
        Object top = app.call(CHANNEL, "listScanFiles", Map.of("treeUri", TREE, "recursive", false, "extensions", List.of("pdf", "txt"))).value;
        assertEquals(List.of("a.TXT"), names(top));
    }

    @Test
    public void listRefusesMissingOrNonTreeUris() {
        assertEquals("bad_args: treeUri is required", app.call(CHANNEL, "listScanFiles", Map.of("extensions", List.of("pdf"))).error);
        // A document Uri in place of a tree Uri is expected to fail with list_failed.
        assertTrue(app.call(CHANNEL, "listScanFiles", Map.of("treeUri", "content://stubs.storage/document/root")).error.startsWith("list_failed"));
    }

    @Test
    public void copyPutsTheSameBytesInTheCache() throws Exception {
        // root%2Fsub%2Fb.pdf encodes the path root/sub/b.pdf inside the tree.
        String uri = TREE + "/document/root%2Fsub%2Fb.pdf";
        // Each of / : ? in the given name becomes _, so x/y:z?.pdf turns into a prefix followed by
        // _x_y_z_.pdf.
        File copy = new File((String) app.call(CHANNEL, "copyScanDocumentToCache", Map.of("documentUri", uri, "fileName", "x/y:z?.pdf")).value);
        assertEquals(new File(app.activity.getCacheDir(), "scan_import"), copy.getParentFile());
        assertTrue(copy.getName().endsWith("_x_y_z_.pdf"));
        assertArrayEquals("bravo".getBytes(), Files.readAllBytes(copy.toPath()));
        // Without fileName, the document's own name b.pdf is used after the prefix.
        String named = (String) app.call(CHANNEL, "copyScanDocumentToCache", Map.of("documentUri", uri)).value;
        assertTrue(named.endsWith("_b.pdf"));
    }

    @Test
    public void copyRefusesMissingAndUnreadableDocuments() {
        assertEquals("bad_args: documentUri is required", app.call(CHANNEL, "copyScanDocumentToCache", Map.of("fileName", "a")).error);
        // A Uri naming a file that does not exist is expected to fail with copy_failed.
        assertTrue(app.call(CHANNEL, "copyScanDocumentToCache", Map.of("documentUri", TREE + "/document/root%2Fgone.pdf")).error.startsWith("copy_failed"));
    }
}
