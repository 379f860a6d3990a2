/*
 * On a failed recognition task, closes the recognizer and hands the result callback's b the code
 * recognition_failed with the exception's message.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;
import com.jaldefen.zhixiao.MainActivity;

public final class RecognitionFailureListener implements OnFailureListener {
    public final ResultCallback result;
    public final MainActivity activity;
    public final nk3 recognizer;

    public RecognitionFailureListener(ResultCallback result, MainActivity activity, nk3 recognizer) {
        this.result = result;
        this.activity = activity;
        this.recognizer = recognizer;
    }

    @Override
    public void onFailure(Exception e) {
        recognizer.close();
        String message = e.getMessage();
        // A null message falls back to the exception's simple class name, so some text is always
        // passed on.
        if (message == null) {
            message = e.getClass().getSimpleName();
        }
        result.b("recognition_failed", message, null);
    }
}
