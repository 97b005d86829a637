/*
 * A set translucent-status flag keeps a status bar colour set on the window from showing, so the
 * flag is cleared first.
 */
package compat;

import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar setup for the activities.
 */
public final class StatusBarHelper {

    /** Lets the status bar show the colour the activity gives it. */
    public static void clearTranslucentStatus(Window w) {
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
