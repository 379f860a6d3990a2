/*
 * Drives the document scanner through its channel with the shared StartApp harness and compares
 * whole answer maps. Each test starts the app fresh. The scan helper sends scanDocumentPages and
 * lets queued work run before it reads the answer. The cases cover copied pages, cancellation and
 * a concurrent second call, refusal on low memory or missing Play services support, and failed
 * copies, empty results and launch errors.
 */
package com.jaldefen.zhixiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import unnamed.ScanningResult;

/** The document scanner through its channel. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScannerTest {
    static final String CHANNEL = "zhixiao/document_scanner";
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    final StartApp app = new StartApp();

    @Before
    public void setUp() {
        app.start();
    }

    /**
     * The Answer is read only after app.idle, so that work queued by the call has finished.
     */
    private Map scan() {
        StartApp.Answer answer = app.call(CHANNEL, "scanDocumentPages", null);
        app.idle();
        return (Map) answer.value;
    }

    /**
     * A failure answer carries the status, the message and an empty pagePaths list; Map.equals
     * lets whole answers be compared at once.
     */
    private Map failed(String message) {
        return Map.of("status", "failed", "message", message, "pagePaths", List.of());
    }

    @Test
    public void scanCopiesEachPageIntoTheCache() throws Exception {
        app.pages = List.of(temp.newFile("one.jpg"), temp.newFile("two.jpg"));
        // The pages get different contents, so the byte comparison below tells the copies apart.
        Files.writeString(app.pages.get(0).toPath(), "page one");
        Files.writeString(app.pages.get(1).toPath(), "page two");
        Map result = scan();
        assertEquals("success", result.get("status"));
        List<String> paths = (List) result.get("pagePaths");
        assertEquals(2, paths.size());
        for (int i = 0; i < 2; i++) {
            File copy = new File(paths.get(i));
            assertEquals(new File(app.activity.getCacheDir(), "document_scanner"), copy.getParentFile());
            // Copies are named scan_, then digits, then the one-based page number, so the second
            // page matches scan_<digits>_2.jpg.
            assertTrue(copy.getName().matches("scan_\\d+_" + (i + 1) + "\\.jpg"));
            assertArrayEquals(Files.readAllBytes(app.pages.get(i).toPath()), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void cancelledAndConcurrentScans() {
        // The first call stays pending while the second is answered at once with in_progress. Only
        // after idle does the first call finish, and the test expects it to come back cancelled
        // with no paths.
        StartApp.Answer first = app.call(CHANNEL, "scanDocumentPages", null);
        assertEquals(failed("in_progress"), app.call(CHANNEL, "scanDocumentPages", null).value);
        app.idle();
        assertEquals(Map.of("status", "cancelled", "pagePaths", List.of()), first.value);
    }

    @Test
    public void refusesDevicesWithoutEnoughRamOrCurrentPlayServices() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 is 1 GiB, which is expected to give unavailable; 2L << 30 is 2 GiB, which gets
        // past the memory check.
        memory.totalMem = 1L << 30;
        shadowOf(app.activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals("unavailable", scan().get("status"));
        memory.totalMem = 2L << 30;
        shadowOf(app.activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        String tooOld = "Feature not available in the current version of the Google Play services";
        // With no handler left for the scan intent in the Play services package, the answer is the
        // too-old-version failure.
        shadowOf(app.activity.getPackageManager()).removeResolveInfosForIntent(new Intent("com.google.android.gms.mlkit.ACTION_SCAN_DOCUMENT").setPackage("com.google.android.gms"), "com.google.android.gms");
        assertEquals(failed(tooOld), scan());
        // A Play services package installed with long version code 233899999 still gets the same
        // failure.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(233899999);
        shadowOf(app.activity.getPackageManager()).installPackage(gms);
        assertEquals(failed(tooOld), scan());
    }

    @Test
    public void failedCopiesEmptyResultsAndLaunchFailures() {
        // A page path that does not exist makes the copy fail with copy_failed.
        app.pages = List.of(new File("/no/such/page.jpg"));
        assertEquals(failed("copy_failed"), scan());
        StartApp.Answer empty = app.call(CHANNEL, "scanDocumentPages", null);
        // The activity result is delivered by hand with an empty ScanningResult, and empty_result
        // is expected even before idle.
        app.activity.onActivityResult(app.activity.scanRequestCode, Activity.RESULT_OK, new Intent().putExtra("extra_scanning_result", new ScanningResult(List.of())));
        assertEquals(failed("empty_result"), empty.value);
        app.idle();
        // When the intent sender throws, the scan must answer failed, and the pending scan
        // callback is expected to be cleared afterwards.
        shadowOf(app.activity).setThrowIntentSenderException(true);
        assertEquals("failed", scan().get("status"));
        assertEquals(null, app.activity.pendingScanCallback);
    }
}
