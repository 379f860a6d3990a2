/*
 * Plays lists of paragraphs through the channel. It checks what the shadow engine spoke, the calls
 * recorded in app.dart, the wake lock, audio focus, the foreground notification and whether the
 * service stopped itself. app.idle lets the posted utterance callbacks run, so spoken text and
 * events are asserted after it.
 */
package com.jaldefen.zhixiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;
import java.util.Map;

/** Speech playback and audio focus through the speech channel and TtsBackgroundService. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    static final String CHANNEL = "com.owlite/tts_playback";
    final StartApp app = new StartApp();

    @Before
    public void setUp() {
        app.start();
    }

    private void play(List<String> paragraphs, int startIndex) {
        play(paragraphs, startIndex, "Chapter 1");
    }

    private void play(List<String> paragraphs, int startIndex, String title) {
        // Every play sends speed 1.25; the shorter overload adds the title Chapter 1.
        app.call(CHANNEL, "playParagraphs", Map.of("paragraphs", paragraphs, "startIndex", startIndex, "speed", 1.25, "title", title));
    }

    private List<String> spoken() {
        return shadowOf(app.service.tts).getSpokenTextList();
    }

    @Test
    public void playSpeaksFromStartIndexSkippingBlanks() {
        // Starting at 1 skips zero, and the whitespace-only paragraph 2 is skipped too, so only
        // indices 1 and 3 are spoken.
        play(List.of("zero", "one", "  ", "three"), 1);
        // Before idle, playback already holds the wake lock and audio focus, and it shows the
        // title as the notification text.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertTrue(app.service.hasAudioFocus);
        assertEquals("Chapter 1", shadowOf(app.service).getLastForegroundNotification().extras.getString("android.text"));
        app.idle();
        assertEquals(List.of("one", "three"), spoken());
        // After the last paragraph, completion and then a stopped state are reported, the lock and
        // focus are released, and the service stops itself.
        assertEquals(List.of("onStateChanged {state=playing, paragraphIndex=1}", "onStateChanged {state=playing, paragraphIndex=3}",
                "onCompleted null", "onStateChanged {state=stopped}"), app.dart);
        assertFalse(lock.isHeld());
        assertFalse(app.service.hasAudioFocus);
        assertTrue(shadowOf(app.service).isStoppedBySelf());
    }

    @Test
    public void startPastTheEndPlaysTheLastAndAnEmptyListCompletes() {
        // With startIndex 9 past the end, only the last paragraph b is expected to play, and a
        // blank title falls back to the default notification text.
        play(List.of("a", "b"), 9, " ");
        assertEquals("智鸮听书中", shadowOf(app.service).getLastForegroundNotification().extras.getString("android.text"));
        app.idle();
        assertEquals(List.of("b"), spoken());
        app.dart.clear();
        // An empty list speaks nothing and goes straight to completion and then stopped.
        play(List.of(), 0);
        app.idle();
        assertEquals(List.of("onCompleted null", "onStateChanged {state=stopped}"), app.dart);
    }

    @Test
    public void pauseStopsAndResumeSpeaksTheParagraphAgain() {
        play(List.of("a", "b"), 0);
        // pause stops the engine and releases the lock and focus before any idle.
        app.call(CHANNEL, "pause", null);
        assertTrue(shadowOf(app.service.tts).isStopped());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(app.service.hasAudioFocus);
        app.idle();
        assertTrue(app.dart.contains("onStateChanged {state=paused, paragraphIndex=0}"));
        // A speed set while paused is stored as the float speechRate.
        app.call(CHANNEL, "setSpeed", Map.of("speed", 2.0));
        assertEquals(2.0f, app.service.speechRate, 0);
        app.call(CHANNEL, "resume", null);
        app.idle();
        // resume speaks the paused paragraph a again from its start, so a appears twice before b.
        assertEquals(List.of("a", "a", "b"), spoken());
        assertTrue(app.dart.contains("onCompleted null"));
    }

    @Test
    public void stopEndsPlaybackAndTheService() {
        play(List.of("a", "b"), 0);
        app.call(CHANNEL, "stop", null);
        app.idle();
        assertEquals(List.of("a"), spoken());
        assertTrue(app.service.paragraphs.isEmpty());
        assertTrue(shadowOf(app.service).isStoppedBySelf());
        assertTrue(app.dart.contains("onStateChanged {state=stopped}"));
    }

    @Test
    public void focusLossPausesAndGainResumesButDuckingIsIgnored() {
        play(List.of("a", "b"), 0);
        // A loss that allows ducking does not pause. A transient loss pauses but keeps
        // hasAudioFocus, so a later gain can resume.
        app.focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertFalse(app.service.paused);
        app.focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(app.service.paused);
        assertTrue(app.service.hasAudioFocus);
        app.focus(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(app.service.paused);
        app.idle();
        // The resume after the gain replays a from its start.
        assertEquals(List.of("a", "a", "b"), spoken());
        play(List.of("a", "b"), 0);
        // A permanent loss pauses and also clears hasAudioFocus.
        app.focus(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(app.service.paused);
        assertFalse(app.service.hasAudioFocus);
    }

    @Test
    public void engineFailuresAreReportedAndStopPlayback() {
        // onInit with ERROR is expected to report tts_init_failed and then a stopped state.
        app.service.onInit(TextToSpeech.ERROR);
        app.idle();
        assertEquals(List.of("onError {message=tts_init_failed}", "onStateChanged {state=stopped}"), app.dart);
        app.dart.clear();
        app.service.onInit(TextToSpeech.SUCCESS);
        play(List.of("a", "b"), 0);
        // An error for the current utterance id is reported, and playback stops before b is
        // spoken.
        shadowOf(app.service.tts).getUtteranceProgressListener().onError(app.service.currentUtteranceId);
        app.idle();
        assertTrue(app.dart.contains("onError {message=tts_utterance_error}"));
        assertEquals(List.of("a"), spoken());
        app.dart.clear();
        // After shutdown, speak is expected to fail, and the engine's -1 result is appended to the
        // error message.
        app.service.tts.shutdown();
        play(List.of("a"), 0);
        app.idle();
        assertEquals(List.of("onError {message=tts_speak_failed_-1}", "onStateChanged {state=stopped}"), app.dart);
    }
}
