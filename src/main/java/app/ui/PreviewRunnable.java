/*
 * Runs on the UI thread with a kind code and an untyped target. run casts the target according to
 * the kind, so pairing a kind with the wrong target type throws ClassCastException, and an unknown
 * kind does nothing.
 */
package app.ui;

import com.draletro.countdownwidget.TextWidget;
import com.draletro.countdownwidget.TextWidgetConfigureActivity;

/**
 * Preview work run on the UI thread: REFRESH reloads and redraws the configure activity's
 * preview on a clock tick; DRAW sets the preview image.
 */
public final class PreviewRunnable implements Runnable {
    public static final int REFRESH = 0;
    public static final int DRAW = 1;

    public final int kind;
    public final Object target;

    public PreviewRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case REFRESH:
                ((ClockTickTask) target).activity.refreshPreview();
                break;
            case DRAW:
                TextWidgetConfigureActivity a = (TextWidgetConfigureActivity) target;
                // The bitmap is rebuilt on the UI thread from the activity's current settings and
                // countdown text.
                a.preview.setImageBitmap(TextWidget.buildBitmap(a, a.settings, a.countdownText));
                break;
        }
    }
}
