package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the compat helper that starts a foreground service.
 */
public final class n8 {
    public static void q(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
