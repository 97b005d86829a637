/*
 * Redraws every placed widget once a minute through TextWidget.updateAppWidget, for as long as the
 * service's running flag stays set. The widget ids are looked up again on each pass, so newly
 * placed widgets join the next round. When none are left, the worker stops the service itself.
 */
package tasks;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.draletro.countdownwidget.TextWidget;
import com.draletro.countdownwidget.WidgetListActivity;
import com.draletro.countdownwidget.WidgetUpdateService;

/**
 * The update service's worker: redraws every placed widget once a minute while the service
 * runs, and stops the service when no widget is placed.
 */
public final class ServiceTaskRunnable implements Runnable {
    public final WidgetUpdateService service;
    public final int kind;

    public ServiceTaskRunnable(WidgetUpdateService service, int kind, Intent intent) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        while (service.running) {
            int[] ids = WidgetListActivity.getWidgetIds(service);
            if (ids.length == 0) {
                service.stopSelf();
                return;
            }
            AppWidgetManager manager = AppWidgetManager.getInstance(service);
            for (int id : ids) {
                TextWidget.updateAppWidget(service, manager, id);
            }
            try {
                // 60000 ms is one minute, and the running flag is checked only after the sleep, so
                // clearing it can take up to a minute to end the loop.
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
