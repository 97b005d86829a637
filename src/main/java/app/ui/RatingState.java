/*
 * Process-wide statics: the dialog fields keep their values until code resets them,
 * setReminderTime saves to the default shared preferences, and fontName names a style spinner
 * position.
 */
package app.ui;

import android.app.Activity;
import android.preference.PreferenceManager;

/**
 * State of the rating dialog while it is open, the "ask again" time, and the clock style names.
 */
public final class RatingState {
    /** True once the thanks step has replaced the stars. */
    public static boolean rateStepShown;
    /** Stars picked, -1 until one is clicked. */
    public static int selectedStars = -1;

    /**
     * Positions follow the frame1Width codes, which match Typeface's style values 0 to 3.
     */
    private static final String[] STYLE_NAMES = {"Normal", "Bold", "Italic", "Bold Italic"};

    /** Stores when the rating dialog may be offered again (-1 = never). */
    public static void setReminderTime(Activity activity, long time) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("reminderTime", time).apply();
    }

    /** Name of the text style at this spinner position. */
    public static String fontName(int position) {
        // Example: 1 gives Bold; -1 or 4 gives an empty name.
        return position >= 0 && position < STYLE_NAMES.length ? STYLE_NAMES[position] : "";
    }
}
