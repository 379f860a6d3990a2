package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter host activity: on create it lets the subclass open its channels, and
 * keeps them by name for the Dart side, whose listener receives the calls the app sends.
 */
public abstract class HostActivity extends Activity {
    public final Map<String, PlaybackEventSink> channels = new HashMap<>();
    public c01 dartSide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureChannels();
    }

    /** Opens the method channels. */
    protected abstract void configureChannels();
}
