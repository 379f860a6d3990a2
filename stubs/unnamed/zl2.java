package unnamed;

/**
 * Stand-in for the Play services document scanner client: k its options, l its library name,
 * m its session id, n its telemetry logger; p marks the one-time init, q counts request codes.
 */
public final class zl2 {
    public static boolean p;
    public static int q;
    public final mg0 k;
    public final String l = "play-services-mlkit-document-scanner";
    public final long m = System.nanoTime();
    public final j41 n = new j41();

    public zl2(mg0 options) {
        this.k = options;
    }

    /** Logs a failure to start the scanner. */
    public void b(cm3 error, long elapsedRealtime, long currentTimeMillis) {
        n.a(new z71(new ay(5)), dm3.ON_DEVICE_DOCUMENT_SCANNER_UI_CREATE, error);
    }
}
