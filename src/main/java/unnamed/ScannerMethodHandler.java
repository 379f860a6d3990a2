/*
 * Dispatches platform method calls by method name, with handlerId choosing which of four channels
 * is served. Channel 0 picks a document tree, lists files under it and copies a chosen document
 * into the cache. Channel 1 steers TtsBackgroundService through intents. Channel 2 runs text
 * recognition on an image file, and any other id launches the document scanner. Requests that
 * finish later park their result callback in MainActivity fields, so a second request is refused
 * while one is pending. For scans, onFailure on an instance built with id 4 completes and clears
 * that field.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.documentscanner.internal.GmsDocumentScanningDelegateActivity;
import com.jaldefen.zhixiao.MainActivity;
import com.jaldefen.zhixiao.TtsBackgroundService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

// Method channel handlers of MainActivity; handlerId selects which channel is served.
public final class ScannerMethodHandler implements c01, OnFailureListener {
    /**
     * Picks the branch of M: 0, 1 and 2 select their channels, and every other value, including
     * the 4 used for the scan failure listener, lands in the scanner branch.
     */
    public final int handlerId;
    /**
     * Supplies context, cache dir and content resolver, and holds the pending-callback fields that
     * calls share.
     */
    public final MainActivity activity;

    public ScannerMethodHandler(MainActivity mainActivity, int i) {
        this.handlerId = i;
        this.activity = mainActivity;
    }

    /**
     * Takes the method name from call.l and branches on handlerId. Recognised methods answer
     * through result.complete or result.b with an error code, and unrecognised names reach
     * result.a().
     */
    @Override
    public void M(t80 call, ResultCallback result) {
        // Shared empty list, used as the default for missing list arguments and as the empty
        // reply.
        EmptyItems emptyList = EmptyItems.INSTANCE;
        switch (this.handlerId) {
            case 0: {
                String method = (String) call.l;
                int hashCode = method.hashCode();
                // The hash comparisons only pre-filter, because each branch still confirms with
                // equals; a name whose hash matches but whose text differs falls through to
                // result.a().
                if (hashCode != -450289201) {
                    if (hashCode != 1684589308) {
                        if (hashCode == 1815224890 && method.equals("copyScanDocumentToCache")) {
                            String documentUri = (String) call.i("documentUri");
                            String fileName = (String) call.i("fileName");
                            // A null argument or one rejected by StringHelpers.isBlank is
                            // reported as bad_args rather than copy_failed.
                            if (documentUri != null && !StringHelpers.isBlank(documentUri)) {
                                try {
                                    Uri uri = Uri.parse(documentUri);
                                    // Without a fileName, the document's _display_name column is
                                    // queried, and "scan_file" is used if that is null too.
                                    if (fileName == null) {
                                        fileName = DocumentColumns.queryString(activity, uri, "_display_name");
                                        if (fileName == null) {
                                            fileName = "scan_file";
                                        }
                                    }
                                    // Replace characters that are not allowed in file names
                                    Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
                                    // Example: "a/b:c.pdf" becomes "a_b_c.pdf", so the name cannot
                                    // point outside scan_import.
                                    fileName = pattern.matcher(fileName).replaceAll("_");
                                    File importDir = new File(activity.getCacheDir(), "scan_import");
                                    if (!importDir.exists()) {
                                        // The mkdirs result is not checked; if the directory is
                                        // still missing, opening the FileOutputStream throws, and
                                        // that is reported as copy_failed.
                                        importDir.mkdirs();
                                    }
                                    // The millisecond prefix keeps repeated imports of one name
                                    // apart, e.g. report.pdf lands as <current millis>_report.pdf.
                                    File targetFile = new File(importDir, System.currentTimeMillis() + "_" + fileName);
                                    InputStream inputStream = activity.getContentResolver().openInputStream(uri);
                                    try {
                                        if (inputStream == null) {
                                            // openInputStream may return null; throwing here
                                            // routes that case to copy_failed with the uri in the
                                            // message.
                                            throw new IllegalStateException("Unable to open input stream for uri=" + documentUri);
                                        }
                                        FileOutputStream outputStream = new FileOutputStream(targetFile);
                                        try {
                                            // Copies in 8192-byte chunks. On failure the open
                                            // stream is handed to StreamCloser.closeFinally with the
                                            // error before rethrowing.
                                            StreamCopier.copy(inputStream, outputStream, 8192);
                                        } catch (Throwable copyError) {
                                            StreamCloser.closeFinally(outputStream, copyError);
                                            throw copyError;
                                        }
                                        // On success the output is closed first, then the input at
                                        // the end of the outer block, in reverse order of opening.
                                        outputStream.close();
                                    } catch (Throwable streamError) {
                                        StreamCloser.closeFinally(inputStream, streamError);
                                        throw streamError;
                                    }
                                    inputStream.close();
                                    // Replies with the absolute path of the cached copy.
                                    result.complete(targetFile.getAbsolutePath());
                                    return;
                                } catch (Exception e) {
                                    result.b("copy_failed", e.getMessage(), null);
                                    return;
                                }
                            }
                            result.b("bad_args", "documentUri is required", null);
                            return;
                        }
                    } else if (method.equals("listScanFiles")) {
                        String treeUri = (String) call.i("treeUri");
                        Boolean recursiveArg = (Boolean) call.i("recursive");
                        // recursive defaults to true when the argument is absent.
                        boolean recursive = recursiveArg != null ? recursiveArg.booleanValue() : true;
                        Iterable extensions = (List) call.i("extensions");
                        if (extensions == null) {
                            extensions = emptyList;
                        }
                        // Extensions are lowercased with Locale.ROOT, so matching does not shift
                        // with the device locale; e.g. ["PDF", "Jpg"] becomes ["pdf", "jpg"]
                        // before un.k yields the Set given to collectDocuments.
                        ArrayList lowerCaseExtensions = new ArrayList(wn.c(extensions));
                        Iterator iterator = extensions.iterator();
                        while (iterator.hasNext()) {
                            String lowerCase = ((String) iterator.next()).toLowerCase(Locale.ROOT);
                            lowerCaseExtensions.add(lowerCase);
                        }
                        Set extensionSet = un.k(lowerCaseExtensions);
                        if (treeUri == null || StringHelpers.isBlank(treeUri)) {
                            result.b("bad_args", "treeUri is required", null);
                            return;
                        }
                        try {
                            Uri uri = Uri.parse(treeUri);
                            // Starts from the tree root id. If the uri also names a document
                            // inside the tree, that document id replaces it, so listing starts
                            // there instead.
                            String documentId = DocumentsContract.getTreeDocumentId(uri);
                            if (DocumentsContract.isDocumentUri(activity, uri)) {
                                documentId = DocumentsContract.getDocumentId(uri);
                            }
                            TreeDocument directory = new TreeDocument(activity, DocumentsContract.buildDocumentUriUsingTree(uri, documentId));
                            // A missing or non-directory target is not an error: the reply is the
                            // empty list.
                            if (directory.exists() && directory.isDirectory()) {
                                ArrayList files = new ArrayList();
                                MainActivity.collectDocuments(directory, recursive, extensionSet, files);
                                result.complete(files);
                                return;
                            }
                            result.complete(emptyList);
                            return;
                        } catch (Exception e) {
                            result.b("list_failed", e.getMessage(), null);
                            return;
                        }
                    }
                } else if (method.equals("pickScanDirectory")) {
                    // Only one tree picker may be open. A second call while
                    // pendingDirectoryCallback is set gets in_progress, and the first callback is
                    // kept.
                    if (activity.pendingDirectoryCallback != null) {
                        result.b("in_progress", "Another directory selection is already in progress.", null);
                        return;
                    }
                    // Stored before the picker starts. Until something clears this field, every
                    // later pickScanDirectory call is answered with in_progress.
                    activity.pendingDirectoryCallback = result;
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // Grants read, persistable and prefix URI permission on the chosen tree.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    }
                    activity.startActivityForResult(intent, activity.directoryRequestCode);
                    return;
                }
                // Reached for any method name other than the three handled above.
                result.a();
                return;
            }
            case 1: {
                String method = (String) call.l;
                switch (method) {
                    case "playParagraphs": {
                        List paragraphs = (List) call.i("paragraphs");
                        List paragraphList = paragraphs == null ? emptyList : paragraphs;
                        Integer startIndexArg = (Integer) call.i("startIndex");
                        // Defaults: paragraphs empty, startIndex 0, speed 1.0. The Double speed is
                        // narrowed to float, e.g. 1.25 becomes 1.25f.
                        int startIndex = startIndexArg != null ? startIndexArg.intValue() : 0;
                        Double speedArg = (Double) call.i("speed");
                        float speed = (float) (speedArg != null ? speedArg.doubleValue() : 1.0d);
                        String title = (String) call.i("title");
                        // The request travels through the static pendingPlayback field rather than
                        // intent extras, so it is set before the PLAY intent goes out. A later
                        // call overwrites a request that was not yet consumed, and the paragraphs
                        // are copied into a new ArrayList.
                        TtsBackgroundService.pendingPlayback = new PlaybackRequest(new ArrayList(paragraphList), startIndex, speed, title);
                        Intent playIntent = new Intent(activity, TtsBackgroundService.class).setAction("com.jaldefen.zhixiao.tts.PLAY");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On API 26 and up, the intent is passed to n8.q instead of
                            // startService.
                            n8.q(activity, playIntent);
                        } else {
                            activity.startService(playIntent);
                        }
                        // The reply is sent at once and does not wait for playback to begin.
                        result.complete(null);
                        return;
                    }
                    case "setSpeed": {
                        Double speedArg = (Double) call.i("speed");
                        // Speed goes as a float extra on the SET_SPEED intent, defaulting to 1.0f
                        // when absent, and pendingPlayback is left untouched.
                        activity.startService(new Intent(activity, TtsBackgroundService.class).setAction("com.jaldefen.zhixiao.tts.SET_SPEED").putExtra("speed", (float) (speedArg != null ? speedArg.doubleValue() : 1.0d)));
                        result.complete(null);
                        return;
                    }
                    case "stop":
                        // stop, pause and resume send no extras; only the intent action differs.
                        activity.startService(new Intent(activity, TtsBackgroundService.class).setAction("com.jaldefen.zhixiao.tts.STOP"));
                        result.complete(null);
                        return;
                    case "pause":
                        activity.startService(new Intent(activity, TtsBackgroundService.class).setAction("com.jaldefen.zhixiao.tts.PAUSE"));
                        result.complete(null);
                        return;
                    case "resume":
                        activity.startService(new Intent(activity, TtsBackgroundService.class).setAction("com.jaldefen.zhixiao.tts.RESUME"));
                        result.complete(null);
                        return;
                    default:
                        break;
                }
                result.a();
                return;
            }
            case 2: {
                String method = (String) call.l;
                // getAvailability answers a fixed map, and only recognizeImage does recognition
                // work.
                if (!method.equals("getAvailability")) {
                    if (method.equals("recognizeImage")) {
                        String absolutePath = (String) call.i("absolutePath");
                        if (absolutePath == null || StringHelpers.isBlank(absolutePath)) {
                            result.b("bad_args", "absolutePath is required.", null);
                            return;
                        }
                        try {
                            File imageFile = new File(absolutePath);
                            // A missing file is reported as image_not_found before any recognizer
                            // is created.
                            if (!imageFile.exists()) {
                                result.b("image_not_found", "Image file does not exist.", null);
                                return;
                            }
                            zl0 image = zl0.a(activity, Uri.fromFile(imageFile));
                            List languageHints = (List) call.i("languageHints");
                            if (languageHints == null) {
                                languageHints = emptyList;
                            }
                            // The Chinese recognizer is used when any hint starts with "zh"
                            nk3 recognizer = null;
                            if (!languageHints.isEmpty()) {
                                Iterator hints = languageHints.iterator();
                                while (hints.hasNext()) {
                                    // Case-insensitive regionMatches compares just the first two
                                    // characters, so "zh-Hans", "ZH" and "zh_TW" all match, while
                                    // "z" or "en" do not.
                                    if (((String) hints.next()).regionMatches(true, 0, "zh", 0, 2)) {
                                        recognizer = if3.a(new fm());
                                        break;
                                    }
                                }
                            }
                            if (recognizer == null) {
                                // With no hints, or none starting with "zh", the recognizer built
                                // from mo1.b is used.
                                recognizer = if3.a(mo1.b);
                            }
                            // Recognition runs asynchronously, and M returns at once. result is
                            // handed to both listeners, and both run on the main thread.
                            Task task = recognizer.j(image);
                            RecognitionSuccessCallback successCallback = new RecognitionSuccessCallback(result, activity, image, recognizer);
                            SuccessListenerAdapter successListener = new SuccessListenerAdapter(20, successCallback);
                            Executor executor = TaskExecutors.MAIN_THREAD;
                            task.addOnSuccessListener(executor, successListener);
                            task.addOnFailureListener(executor, new RecognitionFailureListener(result, activity, recognizer));
                            return;
                        } catch (Exception e) {
                            // A null message is replaced by the exception's simple class name,
                            // e.g. "IllegalArgumentException".
                            String message = e.getMessage();
                            if (message == null) {
                                message = e.getClass().getSimpleName();
                            }
                            result.b("recognition_failed", message, null);
                            return;
                        }
                    }
                } else {
                    // The answer is constant: availability is reported true without probing the
                    // engine or the device.
                    KeyValue available = new KeyValue("available", Boolean.TRUE);
                    KeyValue engine = new KeyValue("engine", "google_mlkit_text_v2");
                    KeyValue engineVersion = new KeyValue("engineVersion", "text-recognition-16.0.1");
                    List languages = vn_2.b(new String[]{"zh-Hans", "zh-Hant", "en-US"});
                    result.complete(MapHelpers.mapOf(available, engine, engineVersion, new KeyValue("supportedLanguages", languages)));
                    return;
                }
                result.a();
                return;
            }
            default: {
                if (((String) call.l).equals("scanDocumentPages")) {
                    // A scan already pending is answered with a status map (failed, in_progress,
                    // no pages) rather than an error code. This keeps the same reply shape that
                    // onFailure uses.
                    if (activity.pendingScanCallback != null) {
                        KeyValue status = new KeyValue("status", "failed");
                        result.complete(MapHelpers.mapOf(status, new KeyValue("message", "in_progress"), new KeyValue("pagePaths", emptyList)));
                        return;
                    }
                    lg0 optionsBuilder = new lg0();
                    optionsBuilder.a = 80;
                    // Arrays.copyOf(new int[0], 1) yields a one-element zero-filled array, whose
                    // only slot is then set to 101.
                    optionsBuilder.b = Arrays.copyOf(new int[0], 1);
                    optionsBuilder.b[0] = 101;
                    optionsBuilder.c = true;
                    optionsBuilder.d = true;
                    optionsBuilder.e = true;
                    optionsBuilder.f = true;
                    mg0 options = new mg0(optionsBuilder);
                    // Set before the checks below. Each check that fails builds a failed Task,
                    // which reaches the id-4 failure listener attached at the end; that listener
                    // clears this field and replies.
                    activity.pendingScanCallback = result;
                    zl2 scanner = new zl2(options);
                    // Both clocks are read once, so every scanner.b call below gets the same start
                    // values, whichever check fails.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    long currentTimeMillis = System.currentTimeMillis();
                    Context applicationContext = activity.getApplicationContext();
                    Task task = null;
                    ay event = new ay(5);
                    to3 eventDetails = new to3();
                    eventDetails.c = scanner.m;
                    event.p = new vo3(eventDetails);
                    z71 logEntry = new z71(event);
                    scanner.n.a(logEntry, dm3.ON_DEVICE_DOCUMENT_SCANNER_UI_CREATE);
                    ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService("activity");
                    // If no ActivityManager is returned, the RAM check is skipped entirely.
                    if (activityManager != null) {
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(memoryInfo);
                        // totalMem is in bytes, so three divisions by 1024 give GiB, e.g.
                        // 2147483648 bytes gives 2.0.
                        float totalRamGb = memoryInfo.totalMem / 1024.0f / 1024.0f / 1024.0f;
                        if (Log.isLoggable("GmsDocumentScannerImpl", Log.DEBUG)) {
                            Log.d("GmsDocumentScannerImpl", "total RAM (GB) = " + totalRamGb);
                        }
                        // A device below 1.7, such as one at 1.0, fails with code 18, which
                        // onFailure turns into status "unavailable".
                        if (totalRamGb < 1.7f) {
                            scanner.b(cm3.LOW_MEMORY, elapsedRealtime, currentTimeMillis);
                            task = Tasks.forException(new i01(18, "Device RAM is below the minimal requirement for this feature: 1.7 GB"));
                        }
                    }
                    if (task == null) {
                        // j41.b runs only while the static flag zl2.p is false, and the flag is
                        // set right after.
                        if (!zl2.p) {
                            j41.b(applicationContext, scanner.l);
                            zl2.p = true;
                        }
                        qg0.b.getClass();
                        int gmsVersion = ug0.a(applicationContext);
                        if (Log.isLoggable("GmsDocumentScannerImpl", Log.DEBUG)) {
                            Log.d("GmsDocumentScannerImpl", "gmsVersion=" + gmsVersion);
                        }
                        boolean scanActivityAvailable = false;
                        // The Play services activity lookup is tried only when gmsVersion is at
                        // least 233900000. Lower versions leave scanActivityAvailable false and
                        // fail with code 14.
                        if (gmsVersion >= 233900000) {
                            PackageManager packageManager = applicationContext.getPackageManager();
                            // resolveActivity returns null when no activity in
                            // com.google.android.gms handles ACTION_SCAN_DOCUMENT.
                            scanActivityAvailable = new Intent().setPackage("com.google.android.gms").setAction("com.google.android.gms.mlkit.ACTION_SCAN_DOCUMENT").resolveActivity(packageManager) != null;
                            if (Log.isLoggable("GmsDocumentScannerImpl", Log.DEBUG)) {
                                Log.d("GmsDocumentScannerImpl", "isDocScanActivityAvailable=" + scanActivityAvailable);
                            }
                        }
                        if (!scanActivityAvailable) {
                            scanner.b(cm3.GOOGLE_PLAY_SERVICES_VERSION_TOO_OLD, elapsedRealtime, currentTimeMillis);
                            task = Tasks.forException(new i01(14, "Feature not available in the current version of the Google Play services"));
                        }
                    }
                    if (task == null) {
                        // The callbacks binder registers itself as the local interface for that
                        // descriptor and is carried inside a Bundle extra.
                        vj2 scannerCallbacks = new vj2();
                        scannerCallbacks.attachInterface(scannerCallbacks, "com.google.mlkit.vision.docscan.ui.aidls.IDocumentScannerCallbacks");
                        Bundle bundle = new Bundle();
                        bundle.putBinder("bundle_binder_extra_callbacks", scannerCallbacks);
                        mg0 scannerOptions = scanner.k;
                        // Targets GmsDocumentScanningDelegateActivity in this app. The option
                        // values are copied from scanner.k into extras, next to fixed settings for
                        // capture mode, flash, gallery import and camera id.
                        Intent scanIntent = new Intent(activity, GmsDocumentScanningDelegateActivity.class).putExtra("boolean_extra_request_uris_in_result_intent", true).putExtras(new Intent().putParcelableArrayListExtra("uri_array_extra_initial_image_uris", null).putExtra("int_extra_default_capture_mode", 1).putExtra("boolean_extra_flash_mode_change_allowed", true).putExtra("boolean_extra_gallery_import_allowed", true).putExtra("boolean_extra_enable_gallery_import_auto_transform", true).putExtra("int_extra_page_limit_max", scannerOptions.a).putExtra("boolean_extra_page_edit_listener_enabled", false).putExtra("int_array_extra_result_formats", scannerOptions.b).putExtra("boolean_extra_enable_all_new_features_by_default", scannerOptions.c).putExtra("boolean_extra_filter_allowed", scannerOptions.d).putExtra("boolean_extra_shadow_removal_allowed", scannerOptions.e).putExtra("boolean_extra_stain_removal_allowed", scannerOptions.f).putExtra("boolean_extra_enable_compute_hash_for_gallery_image", false).putExtra("boolean_extra_enable_auto_enhancements", scannerOptions.g).putExtra("string_extra_camera_id", "")).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra("bundle_binder_extra_callbacks", bundle);
                        // Only when the app itself is the com.google.android.gms package is the
                        // intent rewritten to target DocumentScanningActivity directly.
                        if (applicationContext.getPackageName().equals("com.google.android.gms")) {
                            scanIntent = GmsDocumentScanningDelegateActivity.f(applicationContext, scanIntent).setComponent(new ComponentName("com.google.android.gms", "com.google.android.gms.mlkit.docscan.ui.DocumentScanningActivity"));
                        }
                        // The post-increment of the static zl2.q gives each scan its own request
                        // code, so consecutive scans do not share one PendingIntent.
                        int requestCode = zl2.q++;
                        // Mutability checks before the PendingIntent is created
                        boolean immutable = uq2.a(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_IMMUTABLE);
                        // The intent was built with an explicit activity class, so a component is
                        // set at this point.
                        if (scanIntent.getComponent() == null) {
                            sp0.p("Must set component on Intent.");
                            return;
                        }
                        if (uq2.a(0, 1)) {
                            if (immutable) {
                                sp0.p("Cannot set mutability flags if PendingIntent.FLAG_IMMUTABLE is set.");
                                return;
                            }
                        } else if (!immutable) {
                            sp0.p("Must set PendingIntent.FLAG_IMMUTABLE for SDK >= 23 if no parts of intent are mutable.");
                            return;
                        }
                        // Works on a copy, so the adjustments below leave scanIntent itself
                        // unchanged.
                        Intent pendingTarget = new Intent(scanIntent);
                        if (!immutable) {
                            if (pendingTarget.getPackage() == null) {
                                pendingTarget.setPackage(pendingTarget.getComponent().getPackageName());
                            }
                            if (!uq2.a(0, 3) && pendingTarget.getAction() == null) {
                                pendingTarget.setAction("");
                            }
                            if (!uq2.a(0, 9) && pendingTarget.getCategories() == null) {
                                pendingTarget.addCategory("");
                            }
                            if (!uq2.a(0, 5) && pendingTarget.getData() == null) {
                                pendingTarget.setDataAndType(Uri.EMPTY, "*/*");
                            }
                            if (!uq2.a(0, 17) && pendingTarget.getClipData() == null) {
                                pendingTarget.setClipData(uq2.a);
                            }
                        }
                        PendingIntent pendingIntent = PendingIntent.getActivity(activity, requestCode, pendingTarget, PendingIntent.FLAG_IMMUTABLE);
                        // A null PendingIntent becomes a failed Task with code 13, which onFailure
                        // reports as "failed".
                        if (pendingIntent == null) {
                            scanner.b(cm3.UNKNOWN_ERROR, elapsedRealtime, currentTimeMillis);
                            task = Tasks.forException(new i01(13, "Failed to create IntentSender"));
                        } else {
                            IntentSender intentSender = pendingIntent.getIntentSender();
                            // Success is an already completed Task that holds the IntentSender.
                            task = Tasks.forResult(intentSender);
                        }
                    }
                    ScanResultCallback scanResultCallback = new ScanResultCallback(1, activity);
                    SuccessListenerAdapter successListener = new SuccessListenerAdapter(19, scanResultCallback);
                    // The Task is already complete when the listeners are added, so they fire soon
                    // after on the main thread and do not wait for a later event.
                    task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
                    // A fresh instance with id 4 serves here only through onFailure.
                    task.addOnFailureListener(new ScannerMethodHandler(activity, 4));
                } else {
                    result.a();
                }
                return;
            }
        }
    }

    /**
     * Completes the pending scan callback with status, message and pagePaths. The field is cleared
     * before replying, so a new scan can start; if nothing is pending, nothing happens.
     */
    @Override
    public void onFailure(Exception exc) {
        EmptyItems emptyList = EmptyItems.INSTANCE;
        ResultCallback callback = activity.pendingScanCallback;
        activity.pendingScanCallback = null;
        if (callback != null) {
            KeyValue[] entries = new KeyValue[3];
            // Code 18 marks the low-memory failure
            String status = "failed";
            if (exc instanceof i01) {
                i01 scanError = (i01) exc;
                // Example: a code 14 from the Play services check stays "failed", as do code 13
                // and any exception that is not an i01.
                if (scanError.k == 18) {
                    status = "unavailable";
                }
            }
            entries[0] = new KeyValue("status", status);
            String message = exc.getMessage();
            // A null message falls back to the exception's simple class name.
            if (message == null) {
                message = exc.getClass().getSimpleName();
            }
            entries[1] = new KeyValue("message", message);
            // pagePaths is empty in every failure reply.
            entries[2] = new KeyValue("pagePaths", emptyList);
            callback.complete(MapHelpers.mapOf(entries));
        }
    }
}
