package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Play services' version check.
 */
public final class ug0 {
    /** The versionCode of the installed com.google.android.gms, 0 when it is not installed. */
    public static int a(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo("com.google.android.gms", 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
