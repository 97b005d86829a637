package androidx.fragment.app;

import android.view.Window;
import android.view.WindowManager;

/**
 * The app's own window helper, kept under this name (it is not part of androidx).
 */
public final class u0_2 {

    /** Lets the status bar show the colour the activity gives it. */
    public static void o(Window w) {
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
