package unnamed;

import java.io.Closeable;

public final class StreamCloser {
    /**
     * Closes the stream, if any. When a cause is given, a failure to close is added to it as
     * suppressed instead of replacing it.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws java.io.IOException {
        if (closeable == null) return;
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
