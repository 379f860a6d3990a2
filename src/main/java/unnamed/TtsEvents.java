package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.jaldefen.zhixiao.TtsBackgroundService;

public final class TtsEvents {
    /**
     * Sends a call to the Dart side on the main thread, when the speech channel is open.
     */
    public static void emit(String method, Object arguments) {
        new Handler(Looper.getMainLooper()).post(() -> {
            PlaybackEventSink sink = TtsBackgroundService.speechEventSink;
            if (sink != null) sink.invokeMethod(method, arguments);
        });
    }
}
