/*
 * Handles taps on a row of star buttons. It finds the tapped star's position by view id, shows
 * stars up to and including it as active and the rest as inactive, and enables the rate button
 * with an "n/5" caption. It also stores n in `RatingState.selectedStars`, which
 * `RateDialogClickListener` reads.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatButton;

import com.draletro.countdownwidget.R;

public final class StarRatingListener implements View.OnClickListener {
    public final AppCompatButton rateButton;
    public final ImageButton[] starButtons;
    public final String label;

    public StarRatingListener(ImageButton[] imageButtonArray, AppCompatButton button, String label) {
        this.starButtons = imageButtonArray;
        this.rateButton = button;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        int selected = -1;
        for (int index = 0; index < this.starButtons.length; index++) {
            if (this.starButtons[index].getId() == view.getId()) {
                selected = index;
                break;
            }
        }
        // A view that is not in the array leaves `selected` at -1. The stars stay unchanged, while
        // the button still shows "0/5" and `selectedStars` becomes 0.
        if (selected != -1) {
            for (int index = 0; index <= selected; index++) {
                this.starButtons[index].setImageResource(R.drawable.ic_star_active);
            }
            for (int index = selected + 1; index < this.starButtons.length; index++) {
                this.starButtons[index].setImageResource(R.drawable.ic_star_deactive);
            }
        }
        this.rateButton.setEnabled(true);
        this.rateButton.setText((selected + 1) + "/5\n" + this.label);
        // Tapping the third star (index 2) stores 3.
        RatingState.selectedStars = selected + 1;
    }
}
