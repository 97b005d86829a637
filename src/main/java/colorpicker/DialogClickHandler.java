/*
 * One handler class serves several dialog buttons, chosen by kind; clicks of any other kind are
 * ignored.
 */
package colorpicker;

import android.content.DialogInterface;
import android.content.Intent;

import com.draletro.countdownwidget.TextWidgetConfigureActivity;

/**
 * Dialog button handler; kind 2 is "Restart": the app is started afresh and this screen closes.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final TextWidgetConfigureActivity activity;

    public DialogClickHandler(int kind, TextWidgetConfigureActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.kind == 2) {
            Intent intent = this.activity.getPackageManager()
                    .getLaunchIntentForPackage(this.activity.getPackageName());
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the screen still closes.
            if (intent != null) {
                // NEW_TASK lets the intent start as a fresh task, and CLEAR_TOP removes activities
                // above an existing instance of the launcher activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(intent);
            }
            this.activity.finish();
        }
    }
}
