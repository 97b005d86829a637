package androidx.activity;

import app.ui.ClockTickTask;

import com.draletro.countdownwidget.TextWidget;
import com.draletro.countdownwidget.TextWidgetConfigureActivity;

/**
 * The app's own UI-thread runnable, kept under this name (it is not part of androidx).
 * Kind 16: the clock tick refreshes the preview; kind 17: the configure activity draws it.
 */
public final class j_2 implements Runnable {
    public final int kind;
    public final Object target;

    public j_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 16:
                ((ClockTickTask) target).activity.refreshPreview();
                break;
            case 17:
                TextWidgetConfigureActivity a = (TextWidgetConfigureActivity) target;
                a.preview.setImageBitmap(TextWidget.buildBitmap(a, a.settings, a.countdownText));
                break;
        }
    }
}
