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
            // Answered as any other scan failure.
            new ScannerMethodHandler(activity, 4).onFailure(e);
        }
    }
}
