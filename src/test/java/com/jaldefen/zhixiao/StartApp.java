package com.jaldefen.zhixiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.FolderDocumentsProvider;
import unnamed.ResultCallback;
import unnamed.ScannedPage;
import unnamed.ScanningResult;
import unnamed.t80;

/**
 * The start: does the hosts' part around MainActivity under Robolectric and runs the calls of a
 * file. Run it with: mvn -q test -Dtest=StartApp -Dcalls=FILE [-Dfolder=DIR] [-Dpages=A,B]
 *
 * A line is "CHANNEL METHOD [JSON arguments]", "idle" (the app and the engine run until idle,
 * and the folder picker and the scanner are answered) or "focus CHANGE" (an audio focus change).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public MainActivity activity;
    public TtsBackgroundService service;
    public File folder;
    public List<File> pages = new ArrayList<>();
    /** The calls the app sent to the Dart side, as "method arguments". */
    public final List<String> dart = new ArrayList<>();
    public boolean echo;
    private int startId;
    private int spokenSeen;

    /** An answer of the app to one call. */
    public class Answer implements ResultCallback {
        public final String call;
        public boolean done;
        public Object value;
        public String error;

        Answer(String call) {
            this.call = call;
        }

        private void end(Object value, String error) {
            this.done = true;
            this.value = value;
            this.error = error;
            if (echo) System.out.println("  " + call + (error == null ? " -> " + value : " -> error " + error));
        }

        @Override
        public void complete(Object value) {
            end(value, null);
        }

        @Override
        public void b(String code, String message, Object details) {
            end(null, code + ": " + message);
        }

        @Override
        public void a() {
            end(null, "not implemented");
        }
    }

    /** Sets up the device, Play services and storage, and launches MainActivity. */
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(240000000);
        shadowOf(app.getPackageManager()).installPackage(gms);
        ResolveInfo scanActivity = new ResolveInfo();
        scanActivity.activityInfo = new ActivityInfo();
        scanActivity.activityInfo.packageName = gms.packageName;
        scanActivity.activityInfo.name = "DocumentScanningActivity";
        scanActivity.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.google.android.gms.mlkit.ACTION_SCAN_DOCUMENT").setPackage(gms.packageName), scanActivity);
        FolderDocumentsProvider.root = folder;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(FolderDocumentsProvider.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.dartSide = (call, result) -> {
            dart.add(call.l + " " + call.m);
            if (echo) System.out.println("  dart <- " + call.l + " " + call.m);
        };
        service = Robolectric.buildService(TtsBackgroundService.class).create().get();
        shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Sends a call through the named channel and runs the service starts it asks for. */
    public Answer call(String channel, String method, Object arguments) {
        Answer answer = new Answer(channel + " " + method);
        activity.channels.get(channel).handler.M(new t80(method, arguments), answer);
        runServices();
        return answer;
    }

    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
        List<String> spoken = shadowOf(service.tts).getSpokenTextList();
        for (; spokenSeen < spoken.size(); spokenSeen++) {
            if (echo) System.out.println("  speaks: " + spoken.get(spokenSeen));
        }
    }

    /** Runs the app and the engine until idle, answering the folder picker and the scanner. */
    public void idle() {
        boolean answered = true;
        while (answered) {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            answered = false;
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            if (request != null && request.requestCode == activity.directoryRequestCode) {
                Intent data = new Intent().setData(FolderDocumentsProvider.treeUri()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.onActivityResult(request.requestCode, folder != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                answered = true;
            } else if (request != null && request.requestCode == activity.scanRequestCode) {
                List<ScannedPage> scanned = new ArrayList<>();
                for (File page : pages) scanned.add(new ScannedPage(Uri.fromFile(page)));
                Intent data = new Intent().putExtra("extra_scanning_result", new ScanningResult(scanned));
                activity.onActivityResult(request.requestCode, pages.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                answered = true;
            }
        }
    }

    /** Delivers an audio focus change to the app's last focus request. */
    public void focus(int change) {
        shadowOf(activity.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener.onAudioFocusChange(change);
        runServices();
    }

    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) throw new IllegalArgumentException("Name the calls file: -Dcalls=FILE");
        String folderName = System.getProperty("folder", "");
        folder = folderName.isEmpty() ? null : new File(folderName).getAbsoluteFile();
        for (String page : System.getProperty("pages", "").split(",")) {
            if (!page.isEmpty()) pages.add(new File(page).getAbsoluteFile());
        }
        echo = true;
        start();
        for (String line : Files.readAllLines(new File(calls).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("idle")) {
                idle();
            } else if (parts[0].equals("focus")) {
                focus(Integer.parseInt(parts[1]));
            } else {
                call(parts[0], parts[1], parts.length > 2 ? plain(new JSONObject(parts[2])) : null);
            }
        }
        idle();
    }
}
