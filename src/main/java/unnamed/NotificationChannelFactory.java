package unnamed;

import android.app.NotificationChannel;

/** Makes the notification channels of the tunnel service and the crash reports (Android 8 and later). */
public final class NotificationChannelFactory {
    private NotificationChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
