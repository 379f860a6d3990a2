/*
 * Maps engine progress onto the service. A start emits a playing state with the current paragraph
 * index, a finish advances the paragraph, and an error reports tts_utterance_error.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;

import com.jaldefen.zhixiao.TtsBackgroundService;

/**
 * The engine's progress listener; it reacts on the main thread and only to the utterance the
 * service is speaking now.
 */
public final class UtteranceCallbacks extends UtteranceProgressListener {
    public final TtsBackgroundService service;

    public UtteranceCallbacks(TtsBackgroundService service) {
        this.service = service;
    }

    private void onCurrent(String utteranceId, Runnable action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The id is compared on the main thread after posting. A callback for an utterance
            // that has since been stopped or replaced no longer matches currentUtteranceId and is
            // dropped.
            if (utteranceId != null && utteranceId.equals(service.currentUtteranceId)) action.run();
        });
    }

    @Override
    public void onStart(String utteranceId) {
        // paragraphIndex is read when this runs on the main thread, not when the engine called
        // onStart.
        onCurrent(utteranceId, () -> TtsEvents.emit("onStateChanged", MapHelpers.mapOf(new KeyValue("state", "playing"), new KeyValue("paragraphIndex", service.paragraphIndex))));
    }

    @Override
    public void onDone(String utteranceId) {
        onCurrent(utteranceId, service::advanceParagraph);
    }

    @Override
    public void onError(String utteranceId) {
        onCurrent(utteranceId, () -> service.reportPlaybackError("tts_utterance_error"));
    }
}
