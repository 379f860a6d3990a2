package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.function.Function;

/**
 * Reads one column of a document's row through the ContentResolver.
 */
public final class DocumentColumns {
    public static String queryString(Context context, Uri uri, String column) {
        return query(context, uri, column, cursor -> cursor.getString(0), null);
    }

    public static long queryLong(Context context, Uri uri, String column) {
        return query(context, uri, column, cursor -> cursor.getLong(0), 0L);
    }

    /** The column read from the first row, or missing when there is none or the query fails. */
    private static <T> T query(Context context, Uri uri, String column, Function<Cursor, T> read, T missing) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            return cursor.moveToFirst() && !cursor.isNull(0) ? read.apply(cursor) : missing;
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
            return missing;
        } finally {
            if (cursor != null) CursorCloser.close(cursor);
        }
    }
}
