/*
 * Promotes a service to the foreground under notification id 1001 with a given service type; both
 * methods make the same call.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;

public final class ForegroundStarter {
    public static void startWithTypeApi34(Service service, Notification notification, int type) {
        service.startForeground(1001, notification, type);
    }

    public static void startWithTypeApi29(Service service, Notification notification, int type) {
        service.startForeground(1001, notification, type);
    }
}
