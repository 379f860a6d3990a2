/*
 * Plays a list of paragraphs through text-to-speech as a foreground service that holds a partial
 * wake lock and audio focus while speaking. The PlaybackRequest left in the static pendingPlayback
 * is taken and cleared by startPendingPlayback, which runs on a PLAY or unrecognised intent and
 * from onInit when nothing is loaded yet. Speaking starts from whichever of these finds the engine
 * ready with paragraphs loaded. advanceParagraph steps to the next paragraph until the list ends,
 * then completion is emitted and the service stops. Pause, resume, stop and rate changes arrive as
 * intent actions or audio focus changes, and state, completion and errors are reported through
 * TtsEvents.
 */
package com.jaldefen.zhixiao;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import unnamed.ForegroundStarter;
import unnamed.KeyValue;
import unnamed.MapHelpers;
import unnamed.NotificationBuilder;
import unnamed.NumberHelpers;
import unnamed.PlaybackEventSink;
import unnamed.PlaybackRequest;
import unnamed.StringHelpers;
import unnamed.TtsEvents;
import unnamed.UtteranceCallbacks;

public final class TtsBackgroundService extends Service implements TextToSpeech.OnInitListener {
    /**
     * A hand-off slot for the next request; volatile so a write from another thread is seen here,
     * and cleared once taken so each request starts at most once.
     */
    public static volatile PlaybackRequest pendingPlayback;
    public static volatile PlaybackEventSink speechEventSink;
    public TextToSpeech tts;
    /**
     * Set by onInit; until it is true, startPendingPlayback loads paragraphs without speaking, and
     * onInit speaks them once the engine is ready.
     */
    public boolean ttsReady;
    public PowerManager.WakeLock wakeLock;
    public AudioFocusRequest audioFocusRequest;
    /** The one focus listener; below API 26 focus is abandoned by this same instance. */
    public final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> handleAudioFocusChange(focusChange);
    public boolean hasAudioFocus;
    /**
     * paragraphIndex points into this list; stopPlayback clears the list and resets the index to
     * 0, and an empty list makes pausePlayback and resumePlayback do nothing.
     */
    public ArrayList<String> paragraphs = new ArrayList<>();
    public int paragraphIndex;
    public float speechRate = 1.0F;
    public String notificationText;
    /**
     * paused blocks advanceParagraph; pausedByFocusLoss marks a pause that a later focus gain may
     * undo, and while it is set pausePlayback keeps the audio focus instead of abandoning it.
     */
    public boolean paused;
    public boolean pausedByFocusLoss;
    public String currentUtteranceId;

    /**
     * Does nothing while paused, so the index stays where the pause reported it. Otherwise the
     * index moves on: with 3 paragraphs at index 2 it becomes 3, which is past the end, so
     * onCompleted is emitted and the service stops; an index still in range speaks that paragraph.
     */
    public final void advanceParagraph(){ if (!paused) {
            int nextIndex = paragraphIndex + 1;
            paragraphIndex = nextIndex;
            if (nextIndex >= paragraphs.size()) {
                TtsEvents.emit("onCompleted", null);
                this.stopPlayback(true);
            } else {
                speakCurrentParagraph();
            }
        } }

    /**
     * Loads the pending request, capping the start index at the last index, or at 0 for an empty
     * list: for 5 paragraphs a start of 9 becomes 4. Both pause flags are reset so a new request
     * always begins playing. An empty list emits onCompleted and stops at once, without taking
     * focus or the wake lock.
     */
    public final void startPendingPlayback(){ PlaybackRequest request = TtsBackgroundService.pendingPlayback;
        if (request == null) {
            return;
        }

        TtsBackgroundService.pendingPlayback = null;
        paragraphs = request.paragraphs;
        int lastIndex = paragraphs.size() - 1;
        paragraphIndex = NumberHelpers.coerceAtMost(request.startIndex, lastIndex < 0 ? 0 : lastIndex);
        speechRate = request.speechRate;
        notificationText = request.notificationText;
        paused = false;
        pausedByFocusLoss = false;

        if (paragraphs.isEmpty()) {
            TtsEvents.emit("onCompleted", null);
            this.stopPlayback(true);
            return;
        }

        // The notification, focus and wake lock are set up even while the engine is still
        // initialising; onInit then speaks the loaded paragraphs.
        this.showForegroundNotification();
        this.requestAudioFocus();
        this.acquireWakeLock();
        Log.d("TtsBackgroundService", "Starting playback with " + paragraphs.size() + " paragraphs from index=" + paragraphIndex);

        if (ttsReady) {
            this.speakCurrentParagraph();
        }}

    /**
     * Clears the queue and both pause flags, silences the engine, releases the wake lock and audio
     * focus and emits the stopped state. stopService is false from onDestroy, where the service is
     * already ending.
     */
    public final void stopPlayback(boolean stopService) {
        Log.d("TtsBackgroundService", "Stopping playback stopService=" + stopService);
        paused = false;
        pausedByFocusLoss = false;
        currentUtteranceId = null;
        paragraphs.clear();
        paragraphIndex = 0;

        if (tts != null) {
            tts.stop();
        }

        if (wakeLock != null) { PowerManager.WakeLock lock = wakeLock;
            if (lock.isHeld()) lock.release();
            wakeLock = null;
            Log.d("TtsBackgroundService", "WakeLock released"); }

        this.releaseAudioFocus();
        TtsEvents.emit("onStateChanged", Collections.singletonMap("state", "stopped"));

        if (stopService) stopSelf();}

    @Override
    public final IBinder onBind(Intent intent) { return null; }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Notification channels exist only from API 26; the id tts_bg_channel must match the one
        // showForegroundNotification builds its notification with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "tts_bg_channel";
            NotificationChannel channel = new NotificationChannel(channelId, "TTS 后台播放", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("听书后台保活通知");
            
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null) nm.createNotificationChannel(channel);
        }

        // Engine start-up is asynchronous and ends in onInit; the progress listener is attached
        // right away, before any speak call from this service.
        this.tts = new TextToSpeech(getApplicationContext(), this);
        this.tts.setOnUtteranceProgressListener(new UtteranceCallbacks(this));
    }

    @Override
    public final void onDestroy() {
        // Stops without stopSelf because the service is already being destroyed, and does so
        // before the shutdown so the engine is stopped while it still exists.
        stopPlayback(false);
        
        if (tts != null) tts.shutdown();
        tts = null;
        
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public final void onInit(int status) { 
        // A failed start-up reports tts_init_failed, which also stops playback and the service.
        ttsReady = (status == TextToSpeech.SUCCESS);
        if (!ttsReady) {
            Log.e("TtsBackgroundService", "TTS init failed with status=" + status);
            reportPlaybackError("tts_init_failed"); return; }

        AudioAttributes audioAttr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
        if (tts != null) tts.setAudioAttributes(audioAttr);

        if (tts != null) tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
        if (tts != null) tts.setSpeechRate(speechRate);

        Log.d("TtsBackgroundService", "TTS initialized successfully");
        // A request loaded before the engine was ready is spoken now; otherwise any request still
        // waiting in pendingPlayback is picked up.
        if (!paragraphs.isEmpty()) {
            this.speakCurrentParagraph();
        } else {
            this.startPendingPlayback();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and such a
        // restart may pass a null intent, which has no action and falls to the default branch that
        // starts any pending request.
        String action = (intent != null) ? intent.getAction() : null;
        Log.d("TtsBackgroundService", "onStartCommand action=" + action);

        if ("com.jaldefen.zhixiao.tts.PLAY".equals(action)) {
            startPendingPlayback();
        } else if ("com.jaldefen.zhixiao.tts.PAUSE".equals(action)) {
            pausePlayback();
        } else if ("com.jaldefen.zhixiao.tts.RESUME".equals(action)) {
            resumePlayback();
        } else if ("com.jaldefen.zhixiao.tts.STOP".equals(action)) {
            stopPlayback(true);
        } else if ("com.jaldefen.zhixiao.tts.SET_SPEED".equals(action)) {
            // The new rate is kept for later paragraphs and applied to the engine at once; a
            // missing speed extra keeps the current rate.
            speechRate = intent.getFloatExtra("speed", speechRate);
            if (tts != null) tts.setSpeechRate(speechRate);
        } else {
            startPendingPlayback();
        }

        return START_STICKY;
    }

    /**
     * Asks for media focus only when it is not already held. From API 26 the request object is
     * kept so releaseAudioFocus can abandon exactly that request. hasAudioFocus records only a
     * granted request, so a refused one is tried again on the next call.
     */
    public final void requestAudioFocus() {
        AudioManager am = getSystemService(AudioManager.class);
        if (am == null || hasAudioFocus) return;

        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attrs)
                    .setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build();
            granted = am.requestAudioFocus(audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            granted = am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        this.hasAudioFocus = granted;
        Log.d("TtsBackgroundService", "Audio focus granted=" + granted);
    }

    public final void releaseAudioFocus() {
        // Nothing happens when focus was never granted; hasAudioFocus is cleared only when the
        // AudioManager was found.
        if (!hasAudioFocus) return;
        AudioManager am = getSystemService(AudioManager.class);
        if (am != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (audioFocusRequest != null) am.abandonAudioFocusRequest(audioFocusRequest);
                audioFocusRequest = null;
            } else {
                am.abandonAudioFocus(focusListener);
            }
            hasAudioFocus = false;
        }
    }

    public final void handleAudioFocusChange(int focusChange) {
        Log.d("TtsBackgroundService", "Audio focus change=" + focusChange + " paused=" + paused);
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (!paused) {
                // Only a transient loss is followed by a gain, so only then is focus kept to resume.
                pausedByFocusLoss = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                pausePlayback();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && paused && pausedByFocusLoss) {
            pausedByFocusLoss = false;
            resumePlayback();
        }
    }

    /**
     * Speaks the paragraph at paragraphIndex with QUEUE_FLUSH, replacing anything still queued. An
     * index outside the list ends playback as completed, and a paragraph that is empty after
     * trimming is skipped through advanceParagraph. The rate is set and the wake lock acquired for
     * every paragraph, so a changed rate or a lock released during a pause is in effect for the
     * next one.
     */
    public final void speakCurrentParagraph() {
        if (tts == null) return;
        int index = paragraphIndex;
        if (index < 0 || index >= paragraphs.size()) {
            TtsEvents.emit("onCompleted", null);
            stopPlayback(true);
            return;
        }

        String text = StringHelpers.trim(paragraphs.get(paragraphIndex)).toString();
        if (text.length() == 0) {
            advanceParagraph();
            return;
        }

        tts.setSpeechRate(speechRate);
        acquireWakeLock();

        // The id joins elapsed time and index, so paragraph 4 at 90000 ms gives owlite_tts_90000_4
        // and each speak call gets a distinct id.
        String utteranceId = "owlite_tts_" + SystemClock.elapsedRealtime() + "_" + paragraphIndex;
        currentUtteranceId = utteranceId;
        Log.d("TtsBackgroundService", "Speaking paragraph index=" + paragraphIndex);
        int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        // A speak call that the engine refuses reports an error naming the returned code, which
        // stops playback and the service.
        if (result != TextToSpeech.SUCCESS) {
            reportPlaybackError("tts_speak_failed_" + result);
        }
    }

    /**
     * Creates a new non-reference-counted partial wake lock unless one is already held. The
     * six-hour timeout lets it lapse even without a release, and because it is not
     * reference-counted a single release frees it.
     */
    public final void acquireWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) return;
        PowerManager pm = getSystemService(PowerManager.class);
        if (pm == null) return;
        final long SIX_HOURS_MS = 21600000L;
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zhixiao:ttsPlayback");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(SIX_HOURS_MS);
        Log.d("TtsBackgroundService", "WakeLock acquired");
    }

    public final void showForegroundNotification() {
        String text = notificationText;
        // A null or blank notification text falls back to the same fixed string used as the title.
        if (text == null || StringHelpers.isBlank(text)) text = "智鸮听书中";

        NotificationBuilder builder = new NotificationBuilder(this, "tts_bg_channel");
        builder.contentTitle = NotificationBuilder.limitLength("智鸮听书中");
        builder.contentText = NotificationBuilder.limitLength(text);
        builder.notification.icon = android.R.drawable.ic_media_play;
        builder.addFlag(Notification.FLAG_ONGOING_EVENT);
        builder.addFlag(Notification.FLAG_ONLY_ALERT_ONCE);
        Notification nt = builder.build();

        // The media playback service type is passed from API 29, where it exists; below that the
        // plain startForeground call with id 1001 is used and the type stays 0.
        int fgsType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ?
                android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK : 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundStarter.startWithTypeApi34(this, nt, fgsType);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundStarter.startWithTypeApi29(this, nt, fgsType);
        } else {
            startForeground(1001, nt);
        }
    }

    /**
     * Logs the message, emits onError with it, then stops playback and the service.
     */
    public final void reportPlaybackError(String message) {
        Log.e("TtsBackgroundService", "Playback error: ".concat(message));
        TtsEvents.emit("onError", Collections.singletonMap("message", message));
        stopPlayback(true);
    }

    /**
     * Stops the current utterance and releases the wake lock but keeps paragraphIndex, so a resume
     * speaks that paragraph again from its start. Focus is kept when the pause came from a focus
     * loss, so the later gain can resume playback.
     */
    public final void pausePlayback() {
        if (paragraphs.isEmpty()) return;
        paused = true;
        Log.d("TtsBackgroundService", "Pausing playback at index=" + paragraphIndex);
        if (tts != null) tts.stop();

        if (wakeLock != null) { PowerManager.WakeLock lock = wakeLock;
            if (lock.isHeld()) lock.release();
            wakeLock = null;
            Log.d("TtsBackgroundService", "WakeLock released"); }

        if (!pausedByFocusLoss) releaseAudioFocus();
        
        TtsEvents.emit("onStateChanged", MapHelpers.mapOf(new KeyValue("state", "paused"), new KeyValue("paragraphIndex", paragraphIndex)));
    }

    /**
     * Acts only on a paused, non-empty queue, and repeats the setup from startPendingPlayback,
     * that is notification, focus and wake lock, before speaking the current paragraph again.
     */
    public final void resumePlayback() {
        if (!paused || paragraphs.isEmpty()) return;
        paused = false;
        pausedByFocusLoss = false;
        Log.d("TtsBackgroundService", "Resuming playback at index=" + paragraphIndex);
        this.showForegroundNotification();
        this.requestAudioFocus();
        this.acquireWakeLock();
        this.speakCurrentParagraph();
    }
}
