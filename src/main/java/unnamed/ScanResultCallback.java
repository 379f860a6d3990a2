package unnamed;

import android.content.IntentSender;

import com.jaldefen.zhixiao.MainActivity;

import java.util.function.Consumer;

/**
 * Starts the scanner once its IntentSender is ready; the result arrives in onActivityResult.
 */
public final class ScanResultCallback implements Consumer<Object> {
    public final int kind;
    public final MainActivity activity;

    public ScanResultCallback(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void accept(Object sender) {
        try {
            activity.startIntentSenderForResult((IntentSender) sender, activity.scanRequestCode, null, 0, 0, 0);
        } catch (Exception e) {
            ResultCallback callback = activity.pendingScanCallback;
            activity.pendingScanCallback = null;
            if (callback != null) {
                String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                callback.complete(MapHelpers.mapOf(new KeyValue("status", "failed"), new KeyValue("message", message), new KeyValue("pagePaths", EmptyItems.INSTANCE)));
            }
        }
    }
}
