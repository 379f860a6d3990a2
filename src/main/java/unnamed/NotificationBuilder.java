/*
 * Keeps a notification's title, text and channel in fields, and uses a bare Notification only to
 * hold the icon and flags. build copies all of these into a platform Notification.Builder result.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * Collects the parts of a notification on a channel; icon and flags are set on notification.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Keeps at most 5120 characters.
     */
    public static CharSequence limitLength(CharSequence text) {
        // Example: a 6000-character text becomes its first 5120 characters, while null or shorter
        // text comes back unchanged.
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void addFlag(int flag) {
        notification.flags |= flag;
    }

    public Notification build() {
        // The constructor that takes a channel id exists only from API 26, so older devices get
        // the channel-less builder and channelId goes unused.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        Notification built = builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(notification.icon)
                .build();
        // OR-ing keeps any flags the builder already set and adds those collected through addFlag.
        built.flags |= notification.flags;
        return built;
    }
}
