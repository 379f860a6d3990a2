/*
 * Hosts the platform channels that join the UI layer to native directory scanning, speech
 * playback, OCR and document scanning, and turns the results of two system pickers into maps for
 * those channels. Callbacks left in pendingDirectoryCallback and pendingScanCallback are taken and
 * cleared when a result with the matching request code arrives, then completed with a map or null.
 * collectDocuments walks a granted document tree through the content resolver and gathers file
 * descriptions by extension. copyScanToCache copies scanned page images into the app cache for the
 * scanner result. rectToNormalizedMap scales a pixel rectangle to fractions of the image size.
 */
package com.jaldefen.zhixiao;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.CursorCloser;
import unnamed.DocumentColumns;
import unnamed.DocumentState;
import unnamed.EmptyItems;
import unnamed.HostActivity;
import unnamed.KeyValue;
import unnamed.MapHelpers;
import unnamed.NumberHelpers;
import unnamed.PlaybackEventSink;
import unnamed.ResultCallback;
import unnamed.ScannedPage;
import unnamed.ScannerMethodHandler;
import unnamed.ScanningResult;
import unnamed.StreamCloser;
import unnamed.StreamCopier;
import unnamed.StringHelpers;
import unnamed.TreeDocument;

public final class MainActivity extends HostActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * configureChannels registers these four names in this order, so the loop index given to each
     * ScannerMethodHandler is 0 for directory scanning, 1 for speech, 2 for OCR and 3 for the
     * document scanner.
     */
    public final String scanDirectoryChannel = "zhixiao/scan_directory";
    public final String ttsPlaybackChannel = "com.owlite/tts_playback";
    public final String nativeOcrChannel = "zhixiao/native_ocr";
    public final String documentScannerChannel = "zhixiao/document_scanner";
    /**
     * onActivityResult compares against these codes to choose the scanner branch or the directory
     * branch; any other code only reaches the superclass.
     */
    public final int directoryRequestCode = 5001;
    public final int scanRequestCode = 5002;
    /**
     * Each callback is read and set to null before it is completed, so a second result with the
     * same code finds null and completes nothing.
     */
    public ResultCallback pendingDirectoryCallback;
    public ResultCallback pendingScanCallback;
    public DocumentState documentState;

    /**
     * Opens the four channels, each answered by the ScannerMethodHandler of its id, and lets the
     * speech service send its events over the speech channel.
     */
    @Override
    protected void configureChannels() {
        String[] names = {scanDirectoryChannel, ttsPlaybackChannel, nativeOcrChannel, documentScannerChannel};
        for (int i = 0; i < names.length; i++) {
            new PlaybackEventSink(this, names[i]).setMethodCallHandler(new ScannerMethodHandler(this, i));
        }
        // Read back from channels by name after the loop has created every channel, then kept in a
        // static field of TtsBackgroundService so code without a reference to this activity can
        // reach the speech channel.
        TtsBackgroundService.speechEventSink = channels.get(ttsPlaybackChannel);
    }

    /**
     * Lists the direct children of root with one query for their document ids, then visits each
     * child that exists. With recursive set, directories are descended into and add to the same
     * result list; other entries are added only when their MIME type is non-empty, is not the
     * directory type and their lower-cased extension is in exts. A failed query is logged and
     * leaves the child list empty, so that level adds nothing.
     */
    public static void collectDocuments(TreeDocument root, boolean recursive, Set<String> exts, ArrayList result) {
        Context context = root.context;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = root.uri;
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        ArrayList<Uri> newChildren = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            cursor = contentResolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            // Only the id column is requested, so column 0 is the document id, and each child uri
            // is built under the same tree as root.
            while (cursor.moveToNext()) {
                newChildren.add(DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
            }
        }
        catch (Exception e)
        {
            Log.w("DocumentFile", "Failed query: " + e);
        }
        finally
        {
            if (cursor != null)
            {
                // Close quietly, but let runtime failures through.
                try {
                    CursorCloser.close(cursor);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    // Checked close failures are ignored.
                }
            }
        }

        // Children are wrapped only after the cursor has been closed, so no cursor stays open
        // during the recursive descent below.
        ArrayList<TreeDocument> arrayResult = new ArrayList<>();
        for (Uri childUri : newChildren)
        {
            arrayResult.add(new TreeDocument(context, childUri));
        }
        for (TreeDocument doc : arrayResult) {
            if (doc.exists()) {
                // A directory met when recursive is false falls to the else branch, where its
                // directory MIME type keeps it out of the result.
                if (doc.isDirectory() && recursive) {
                    collectDocuments(doc, recursive, exts, result);
                } else {
                    String mime = DocumentColumns.queryString(doc.context, doc.uri, DocumentsContract.Document.COLUMN_MIME_TYPE);
                    if (!DocumentsContract.Document.MIME_TYPE_DIR.equals(mime) && !TextUtils.isEmpty(mime)) {
                        String displayName = DocumentColumns.queryString(doc.context, doc.uri, OpenableColumns.DISPLAY_NAME);
                        if (displayName != null) {
                            // The text after the last dot is lower-cased: "Notes.TXT" gives "txt"
                            // and matches exts containing "txt", while a name with no dot gives ""
                            // and is skipped as blank.
                            String extension = StringHelpers.substringAfterLast(displayName, '.', "").toLowerCase(Locale.ROOT);
                            if (!StringHelpers.isBlank(extension) && exts.contains(extension)) {
                                // size and lastModified are each read with their own column query,
                                // so every matching file costs further queries beyond the MIME
                                // type and name.
                                result.add(MapHelpers.mapOf(new KeyValue("uri", doc.uri.toString()), new KeyValue("name", displayName), new KeyValue("extension", extension), new KeyValue("size", DocumentColumns.queryLong(doc.context, doc.uri, OpenableColumns.SIZE)), new KeyValue("lastModified", DocumentColumns.queryLong(doc.context, doc.uri, DocumentsContract.Document.COLUMN_LAST_MODIFIED))));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Divides each edge by the image size to give fractions: left 50, top 20, width 100, height 40
     * in a 200 by 100 image gives x 0.25, y 0.2, width 0.5, height 0.4. A width or height of zero
     * or less returns all zeros instead of dividing by it.
     */
    public static Map rectToNormalizedMap(Rect rect, int imageWidth, int imageHeight) {
        if (imageWidth <= 0 || imageHeight <= 0) return MapHelpers.mapOf(new KeyValue("x", 0.0), new KeyValue("y", 0.0), new KeyValue("width", 0.0), new KeyValue("height", 0.0));
        return MapHelpers.mapOf(new KeyValue("x", NumberHelpers.boxDouble((double) rect.left / imageWidth)), new KeyValue("y", NumberHelpers.boxDouble((double) rect.top / imageHeight)), new KeyValue("width", NumberHelpers.boxDouble((double) rect.width() / imageWidth)), new KeyValue("height", NumberHelpers.boxDouble((double) rect.height() / imageHeight)));
    }

    /**
     * Copies the image at uri into the cache subfolder document_scanner as a new JPEG named from
     * the current time and the one-based page number, so index 0 gives a name ending in _1.jpg,
     * and returns its absolute path. Any failure, including a null input stream, returns null so
     * the caller can drop that page.
     */
    public final String copyScanToCache(Uri uri, int index) {
        try {
            File cacheDir = new File(getCacheDir(), "document_scanner");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            File outputFile = new File(cacheDir, "scan_" + System.currentTimeMillis() + "_" + (index + 1) + ".jpg");
            InputStream input = getContentResolver().openInputStream(uri);
            if (input == null) return null;

            // Each stream is closed in its own finally block together with the error leaving that
            // block, if any; the output is closed before the input, and any error reaches the
            // outer catch, which returns null.
            Throwable inputFailure = null;
            try {
                FileOutputStream output = new FileOutputStream(outputFile);
                Throwable outputFailure = null;
                try {
                    StreamCopier.copy(input, output, 8192);
                } catch (Throwable copyError) {
                    outputFailure = copyError;
                    throw copyError;
                } finally {
                    StreamCloser.closeFinally(output, outputFailure);
                }
            } catch (Throwable writeError) {
                inputFailure = writeError;
                throw writeError;
            } finally {
                StreamCloser.closeFinally(input, inputFailure);
            }

            return outputFile.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Routes picker results by request code; for either code the waiting callback is cleared first
     * and completed once, and a missing callback means the result is dropped.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == scanRequestCode) {
            ResultCallback callback = pendingScanCallback;
            pendingScanCallback = null;

            if (callback != null) {
                // Any code other than RESULT_OK is reported as a cancel with no pages.
                if (resultCode != RESULT_OK) {
                    EmptyItems emptyList = EmptyItems.INSTANCE;
                    callback.complete(MapHelpers.mapOf(new KeyValue("status", "cancelled"), new KeyValue("pagePaths", emptyList)));
                } else {
                    try {
                        // The scanner delivers its pages in the extra_scanning_result parcelable;
                        // a missing intent, extra or page list leads to the empty_result failure
                        // below.
                        ScanningResult result = data != null ? data.getParcelableExtra("extra_scanning_result") : null;
                        List<ScannedPage> pages = result != null ? result.pages : null;
                        EmptyItems emptyList = EmptyItems.INSTANCE;
                        if (pages != null && !pages.isEmpty()) {
                            ArrayList<String> pathList = new ArrayList<>();
                            int index = 0;
                            for (ScannedPage page : pages) {
                                // idx is the zero-based page position passed on so file names
                                // count pages from one; the check stops a counter that has wrapped
                                // negative from being used.
                                int idx = index++;
                                if (idx < 0) throw new ArithmeticException("Index overflow has happened.");
                                Uri uri = page.imageUri;
                                String savedPath = copyScanToCache(uri, idx);
                                // Pages whose copy fails are dropped, so 3 pages with 1 failed
                                // copy report success with 2 paths; only when every copy fails is
                                // the result a copy_failed failure.
                                if (savedPath != null) {
                                    pathList.add(savedPath);
                                }
                            }
                            if (pathList.isEmpty()) {
                                callback.complete(MapHelpers.mapOf(new KeyValue("status", "failed"), new KeyValue("message", "copy_failed"), new KeyValue("pagePaths", emptyList)));
                            } else {
                                callback.complete(MapHelpers.mapOf(new KeyValue("status", "success"), new KeyValue("pagePaths", pathList)));
                            }
                            return;
                        }

                        callback.complete(MapHelpers.mapOf(new KeyValue("status", "failed"), new KeyValue("message", "empty_result"), new KeyValue("pagePaths", emptyList)));
                    } catch (Exception e) {
                        // The exception message, or the simple class name when there is none,
                        // becomes the failure message, and pagePaths is empty.
                        String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                        callback.complete(MapHelpers.mapOf(new KeyValue("status", "failed"), new KeyValue("message", message), new KeyValue("pagePaths", EmptyItems.INSTANCE)));
                        return;
                    }
                }
                return;
            }
        } else if (requestCode == directoryRequestCode) {
            ResultCallback callback = pendingDirectoryCallback;
            pendingDirectoryCallback = null;

            if (callback != null) {
                // Cancellation and a missing tree uri both complete with null rather than a map.
                if (resultCode != RESULT_OK) {
                    callback.complete(null);
                } else {
                    Uri treeUri = data != null ? data.getData() : null;
                    if (treeUri == null) {
                        callback.complete(null);
                    } else {
                        // Keeps only the read and write grant bits the picker sent and always adds
                        // read when persisting; if persisting throws SecurityException, the uri is
                        // still returned.
                        int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            getContentResolver().takePersistableUriPermission(treeUri, takeFlags | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (SecurityException e) {
                            // Continue without a persisted grant.
                        }
                        // A picker tree uri names its root; when it is also a document uri its own
                        // document id is used, otherwise the root id, and the display name is read
                        // from the document uri built from that id under the tree.
                        String rootId = DocumentsContract.getTreeDocumentId(treeUri);
                        boolean isDocumentUri = DocumentsContract.isDocumentUri(this, treeUri);
                        String documentId = isDocumentUri ? DocumentsContract.getDocumentId(treeUri) : rootId;
                        Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                        
                        String displayName = DocumentColumns.queryString(
                            this,
                            documentUri,
                            OpenableColumns.DISPLAY_NAME
                        );
                        // Falls back to the uri's last path segment and then to a fixed label, so
                        // displayName in the result is never null.
                        String finalName = displayName != null ? displayName : (treeUri.getLastPathSegment() != null ? treeUri.getLastPathSegment() : "已授权目录");

                        callback.complete(MapHelpers.mapOf(
                            new KeyValue("uri", treeUri.toString()),
                            new KeyValue("displayName", finalName)
                        ));
                    }
                }
            }
        }
    }
}
