package unnamed;

import android.content.Context;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for ML Kit's input image: an image file with its size.
 */
public final class zl0 {
    public final String path;
    public final int width;
    public final int height;

    private zl0(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the uri's path as a file and ignores context, unlike ML Kit.
     */
    public static zl0 a(Context context, Uri uri) throws IOException {
        BufferedImage image = ImageIO.read(new File(uri.getPath()));
        if (image == null) throw new IOException("Not an image: " + uri);
        return new zl0(uri.getPath(), image.getWidth(), image.getHeight());
    }
}
