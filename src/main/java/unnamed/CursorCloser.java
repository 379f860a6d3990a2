/*
 * Closes a cursor; DocumentColumns calls it from its finally block.
 */
package unnamed;

import android.database.Cursor;

public final class CursorCloser {
    public static void close(Cursor cursor) {
        cursor.close();
    }
}
