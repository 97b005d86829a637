/*
 * Wraps the three-argument startForeground, which exists only from API 29, so callers must check
 * the version; every call uses the same notification id.
 */
package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Android 10 (Q) and later: a foreground service names its type.
 */
public final class NotificationHelper {

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(94375, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
