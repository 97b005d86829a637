/*
 * Static helpers used across the app. formatCountdown turns a millisecond gap into day, hour and
 * minute counts. isPro reads the shared preference that gates ads, and initialize starts the ads
 * SDK only when that flag is false. Store links share one intent path that shows a toast when
 * nothing can handle them. rateUs builds the rating dialog and wires its stars and buttons to
 * listeners that share the static RatingState; the licence and about dialogs are plain alerts.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.draletro.countdownwidget.R;
import com.draletro.countdownwidget.mainApp;
import com.unity3d.ads.UnityAds;

import app.ui.RateDialogClickListener;
import app.ui.RatingState;
import app.ui.StarRatingListener;

/**
 * Small shared helpers: countdown text, the pro flag, colour swatches, ads start-up, store links
 * and the rating, licence and about dialogs.
 */
public final class AppHelper {

    /** Game id the ads SDK is started with. */
    public static final String UNITY_GAME_ID = "0000000";

    /**
     * Milliseconds in a day, an hour and a minute: 24*60*60*1000, 60*60*1000 and 60*1000.
     */
    private static final long DAY = 86400000L;
    private static final long HOUR = 3600000L;
    private static final long MINUTE = 60000L;

    /**
     * Time left until target as "D Days H Hours M Minutes", one part a line unless singleLine.
     * All parts are 0 once the target has passed.
     */
    public static String formatCountdown(long target, long now, boolean singleLine) {
        // Clamps a past target to zero so no part goes negative. Example: 90,061,000 ms left gives
        // 1 day, then 3,661,000 ms remaining for 1 hour, then 61,000 ms for 1 minute; the final
        // second is dropped because every division truncates.
        long left = Math.max(0L, target - now);
        long days = left / DAY;
        long hours = (left % DAY) / HOUR;
        // Taking the remainder by HOUR alone is enough, because a day is a whole number of hours.
        long minutes = (left % HOUR) / MINUTE;
        String separator = singleLine ? " " : "\n";
        return days + " Days" + separator + hours + " Hours" + separator + minutes + " Minutes";
    }

    /** True once the app has been bought (set by the purchase flow only). */
    public static boolean isPro() {
        // mainApp.prefs must be initialised before any call, and an absent key reads as not
        // bought.
        return mainApp.prefs.getBoolean("proAllowed", false);
    }

    /** Shows the colour as a plain swatch in the preview image. */
    public static void setColorPreview(ImageView preview, int color) {
        preview.setImageDrawable(new ColorDrawable(color));
    }

    /** Starts the ads SDK for users who have not bought the app. */
    public static void initialize(Activity activity) {
        if (!isPro()) {
            UnityAds.initialize(activity, UNITY_GAME_ID, false);
        }
    }

    /** Opens the store page of the given package. */
    public static void openStorePage(Context context, String pkg) {
        openStore(context, "market://details?id=" + pkg);
    }

    /** Opens the store's list of the maker's apps. */
    public static void showMoreApps(Activity activity) {
        openStore(activity, "market://search?q=pub:Draletro");
    }

    private static void openStore(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Needed when the context is not an Activity, because starting an activity from another
        // kind of context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A device with no app able to handle the market URI gets a toast instead of a crash.
            Toast.makeText(context, " unable to find google play app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the rating dialog: stars enable "Rate Now", which RateDialogClickListener handles;
     * "Later" asks again in three days.
     */
    public static void rateUs(final Activity activity, String pkg) {
        // Resets the shared rating state so stars picked in an earlier dialog do not carry over
        // into this one.
        RatingState.rateStepShown = false;
        RatingState.selectedStars = -1;

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View v = LayoutInflater.from(activity).inflate(R.layout.rate_dialog, null);
        dialog.setView(v);

        TextView title = v.findViewById(R.id.txtRateTitle);
        TextView subtitle = v.findViewById(R.id.txtRateSubtitle);
        View viewStars = v.findViewById(R.id.viewStars);
        Button btnLater = v.findViewById(R.id.btnLater);
        TextView txtThanks = v.findViewById(R.id.txtThanks);
        ImageView imgThanks = v.findViewById(R.id.imgThanks);
        AppCompatButton rateNowButton = v.findViewById(R.id.btnRateNow);
        Button btnClose = v.findViewById(R.id.btnClose);

        ImageButton[] stars = new ImageButton[] {
                v.findViewById(R.id.star1), v.findViewById(R.id.star2), v.findViewById(R.id.star3),
                v.findViewById(R.id.star4), v.findViewById(R.id.star5)
        };
        // Each star's listener gets the whole star array and the Rate Now button, not just its own
        // star.
        for (ImageButton star : stars) {
            star.setOnClickListener(new StarRatingListener(stars, rateNowButton, "Rate Now"));
        }

        // Disabled until a star is picked
        rateNowButton.setEnabled(false);
        // Receives the dialog together with the title, star, button and thanks views and their
        // texts, all looked up above from this dialog's layout.
        rateNowButton.setOnClickListener(new RateDialogClickListener(activity,
                "Thanks for your feedback", dialog, title, subtitle, viewStars, btnLater,
                txtThanks, imgThanks, "Thank you! Please rate us on the store", rateNowButton,
                "Rate on store", btnClose, "No thanks"));

        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores a reminder three days out: 3 * 86,400,000 = 259,200,000 ms after now.
                RatingState.setReminderTime(activity, System.currentTimeMillis() + 3 * DAY);
                dialog.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close dismisses without setting a reminder, unlike Later.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Shows the licence note. */
    public static void showLicense(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("License")
                .setMessage(activity.getString(R.string.app_name)
                        + " \u00a9 Draletro. All rights reserved.\n"
                        + "The fonts are used under their own licences.")
                .setPositiveButton("OK", null)
                .show();
    }

    /** Shows the app name and its version. */
    public static void showAbout(Activity activity) {
        // Starts blank so a failed lookup still gives a usable message.
        String version = "";
        try {
            version = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Own package is always installed; keep the version blank otherwise
        }
        // versionName can be null, so a null version prints as an empty string after "Version".
        new AlertDialog.Builder(activity)
                .setTitle("About")
                .setMessage(activity.getString(R.string.app_name) + "\nVersion "
                        + (version == null ? "" : version))
                .setPositiveButton("OK", null)
                .show();
    }

    /** Icon of an installed app, or null when the package is not installed. */
    public static Drawable getAppIcon(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get null rather than an exception; AppListAdapter passes it straight to
            // setImageDrawable, which leaves the icon empty.
            return null;
        }
    }
}
