/*
 * Registers the update notification channel at start-up; repeating the call does not create a
 * second channel, since the id stays the same.
 */
package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * App start-up work: the notification channel the update service posts to.
 */
public final class AppInitializer {

    public static void initialize(Context context) {
        // Channels exist from Android 8.0 (O)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications must name this exact id to be posted to the channel; low importance
            // means no sound.
            NotificationChannel channel = new NotificationChannel(
                    "com.draletro.countdownwidget.channelid", "Widget updates",
                    NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
