package unnamed;

import android.content.ClipData;

/**
 * Stand-in for Play services' PendingIntent helper.
 */
public final class uq2 {
    public static final ClipData a = ClipData.newPlainText("", "");

    /** Whether every bit of mask is set in flags. */
    public static boolean a(int flags, int mask) {
        return (flags & mask) == mask;
    }
}
