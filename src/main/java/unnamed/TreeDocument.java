/*
 * Wraps a document Uri and answers questions about it by querying a single provider column through
 * DocumentColumns.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * A document inside a picked tree.
 */
public final class TreeDocument {
    public final Context context;
    public final Uri uri;

    public TreeDocument(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public boolean exists() {
        // A failed query or a missing row gives null, so exists answers false rather than
        // throwing.
        return DocumentColumns.queryString(context, uri, DocumentsContract.Document.COLUMN_DOCUMENT_ID) != null;
    }

    public boolean isDirectory() {
        // Calling equals on the constant copes with a null MIME type from a failed query.
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(DocumentColumns.queryString(context, uri, DocumentsContract.Document.COLUMN_MIME_TYPE));
    }
}
