/*
 * Runs the second and third steps of a star-rating dialog, using the static `RatingState` fields
 * that `StarRatingListener` fills in. On the first click, a rating at or above the threshold
 * switches the dialog to a thanks view and sets `RatingState.rateStepShown`. A missing or low
 * rating instead closes the dialog with a toast. On the next click, while the flag is set, a high
 * rating stores "rated" in `mainApp.prefs` and opens this app's Play Store page, and a low one
 * shows the toast. Either way that click then closes the dialog.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.draletro.countdownwidget.mainApp;

import androidx.appcompat.app.AlertDialog;

public final class RateDialogClickListener implements View.OnClickListener {
    public final Button closeButton;
    public final String closeLabel;
    public final AlertDialog dialog;
    public final String message;
    public final TextView subtitleText;
    public final View starsView;
    public final Button laterButton;
    public final AppCompatButton rateNowButton;
    public final String rateNowLabel;
    public final String thanksTitle;
    public final TextView thanksText;
    public final ImageView thanksIcon;
    public final TextView titleText;
    public final Activity activity;
    /**
     * Lowest star count that counts as a high rating; `onClick` falls back to 4 if this is outside
     * 1–5.
     */
    public final int requiredStars = 4;

    public RateDialogClickListener(Activity activity, String msg, AlertDialog dialog, TextView titleText, TextView subtitleText, View starsView, Button laterButton, TextView thanksText, ImageView thanksIcon, String thanksTitle, AppCompatButton rateNowButton, String rateNowLabel, Button closeButton, String closeLabel) {
        this.activity = activity;
        this.message = msg;
        this.dialog = dialog;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.starsView = starsView;
        this.laterButton = laterButton;
        this.thanksText = thanksText;
        this.thanksIcon = thanksIcon;
        this.thanksTitle = thanksTitle;
        this.rateNowButton = rateNowButton;
        this.rateNowLabel = rateNowLabel;
        this.closeButton = closeButton;
        this.closeLabel = closeLabel;
    }

    @Override
    public final void onClick(View view) {
        int minStars = requiredStars;
        // Both checks read the same value here, so a `requiredStars` of 4 keeps `minStars` at 4.
        if (requiredStars < 1 || minStars > 5) {
            minStars = 4;
        }
        // Once the thanks step is shown, the next click opens the store page for a high rating
        if (RatingState.rateStepShown) {
            // Runs before the rating check, so -1 is passed to the reminder setter on both
            // branches of the final step.
            RatingState.setReminderTime(this.activity, -1L);
            if (RatingState.selectedStars >= minStars) {
                // `commit()` writes the flag at once, before the store page takes the app to the
                // background.
                mainApp.prefs.edit().putBoolean("rated", true).commit();
                String packageName = this.activity.getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                try {
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.activity, " unable to find google play app", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
            }
            // Dismisses on both branches, so the dialog never stays open after the final step.
            this.dialog.dismiss();
        } else if (RatingState.selectedStars == -1 || RatingState.selectedStars < minStars) {
            this.dialog.dismiss();
            Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
        } else {
            // Setting the flag first sends the next click on this listener into the store branch
            // above.
            RatingState.rateStepShown = true;
            // 8 is `View.GONE`, so the rating controls free their space for the thanks text and
            // icon.
            this.titleText.setVisibility(8);
            this.subtitleText.setVisibility(8);
            this.starsView.setVisibility(8);
            this.laterButton.setVisibility(8);
            this.thanksText.setVisibility(View.VISIBLE);
            this.thanksIcon.setVisibility(View.VISIBLE);
            this.thanksText.setText(this.thanksTitle);
            this.rateNowButton.setText(this.rateNowLabel);
            this.closeButton.setText(this.closeLabel);
        }
    }
}
