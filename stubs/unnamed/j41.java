package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Play services telemetry: the one-time init and the logger, both logging only.
 */
public final class j41 {
    public static void b(Context context, String library) {
        Log.d("MlKitTelemetry", "init " + library + " in " + context.getPackageName());
    }

    public void a(z71 entry, dm3 event, Object... details) {
        Log.d("MlKitTelemetry", event + " " + entry.event.number + " " + java.util.Arrays.toString(details));
    }
}
