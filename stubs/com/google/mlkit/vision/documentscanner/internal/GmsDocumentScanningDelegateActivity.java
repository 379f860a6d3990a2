package com.google.mlkit.vision.documentscanner.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Play services document scanner's screen (a device UI that is not rebuilt).
 */
public class GmsDocumentScanningDelegateActivity extends Activity {
    /** The intent to hand on to the scanner inside Play services. */
    public static Intent f(Context context, Intent intent) {
        return intent;
    }
}
