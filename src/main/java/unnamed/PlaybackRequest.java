package unnamed;

import java.util.ArrayList;

/**
 * What a PLAY action is to speak, handed to the service through its static field.
 */
public final class PlaybackRequest {
    public final ArrayList<String> paragraphs;
    public final int startIndex;
    public final float speechRate;
    public final String notificationText;

    public PlaybackRequest(ArrayList<String> paragraphs, int startIndex, float speechRate, String notificationText) {
        this.paragraphs = paragraphs;
        this.startIndex = startIndex;
        this.speechRate = speechRate;
        this.notificationText = notificationText;
    }
}
