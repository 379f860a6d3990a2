package unnamed;

import android.net.Uri;

/**
 * Stand-in for one page of the document scanner's result.
 */
public final class ScannedPage {
    public final Uri imageUri;

    public ScannedPage(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
