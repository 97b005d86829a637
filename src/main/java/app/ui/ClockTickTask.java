/*
 * Timer tick that forwards a preview refresh to the configure activity: run() executes on the
 * Timer's background thread, so it only builds a PreviewRunnable in REFRESH mode and posts it with
 * runOnUiThread, where views may be touched.
 */
package app.ui;

import com.draletro.countdownwidget.TextWidgetConfigureActivity;

import java.util.TimerTask;

/**
 * TimerTask that posts its work to the UI thread of the configure activity,
 * so it can directly access UI views.
 */
public final class ClockTickTask extends TimerTask {

    public final TextWidgetConfigureActivity activity;

    public ClockTickTask(TextWidgetConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PreviewRunnable uiUpdate = new PreviewRunnable(PreviewRunnable.REFRESH, this);
        // Wrap the UI update in a Runnable so it runs on the main thread
        activity.runOnUiThread(uiUpdate);
    }
}
