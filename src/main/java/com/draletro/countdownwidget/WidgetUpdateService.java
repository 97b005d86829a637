/*
 * Handles each start command in two steps. On API 26 and up it first promotes the service to the
 * foreground. It then sets running and hands the intent to a ServiceTaskRunnable on a new thread.
 * running is public and is cleared in onDestroy.
 */
package com.draletro.countdownwidget;

import compat.NotificationHelper;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import tasks.ServiceTaskRunnable;

/**
 * Foreground service that runs widget updates on a worker thread.
 */
public class WidgetUpdateService extends Service {
    public boolean running = true;

    @Override
    public final void onCreate() {
    	super.onCreate();
    }
    
    
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
    	
        // If SDK >= 26, need to push foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.draletro.countdownwidget.channelid";
            // A service started in the foreground on API 26+ must call startForeground soon after
            // starting, so this happens before the work thread begins; API 29+ goes through
            // NotificationHelper.
            Notification notification = new Notification.Builder(this, channelId)
                    .setContentTitle("")
                    .setContentText("")
                    .build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NotificationHelper.startForeground(this, notification);
            } else {
                startForeground(94375, notification);
            }
        }
        running = true;
        
        // Do the rest of the work on a new thread. 
        Thread thread = new Thread(new ServiceTaskRunnable(this, 18, intent));

        thread.start();

        // If the system kills the process, the service is not recreated until a new start request
        // arrives.
        return START_NOT_STICKY;
    }

    
}
