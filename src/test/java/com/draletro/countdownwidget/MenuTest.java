/*
 * Drives the configure screen's options menu under Robolectric and checks what each item opens: a
 * store search, an about dialog carrying the package version, a license dialog, and a rate-us
 * dialog whose star picker, thanks step and store hand-off are exercised. setUp clears
 * mainApp.prefs and builds a fresh activity for widget 7 before every test, so a rating flag
 * stored by one test cannot leak into the next. The helpers open a menu item and return the newest
 * dialog, or read which drawable resource a star button was made from.
 */
package com.draletro.countdownwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private TextWidgetConfigureActivity activity;

    @Before
    public void setUp() {
        // The prefs are shared across tests; commit writes at once, so they are empty before the
        // activity is built, and the low-rating test relies on reminderTime being absent.
        mainApp.prefs.edit().clear().commit();
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        // setup() takes the activity through create, start, resume and visible, so the options
        // menu exists before clickMenuItem is used.
        activity = Robolectric.buildActivity(TextWidgetConfigureActivity.class, intent).setup().get();
    }

    private Dialog open(int item) {
        shadowOf(activity).clickMenuItem(item);
        // getLatestDialog returns only the most recently shown dialog, so callers open one item at
        // a time and read its dialog straight after.
        return ShadowDialog.getLatestDialog();
    }

    private static int star(Dialog d, int id) {
        // The resource a star's image was created from is how the tests tell an active star from
        // an inactive one.
        return shadowOf(((ImageButton) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** More apps opens the store search, About shows the version, License a dialog. */
    @Test
    public void menuOpensStoreAndDialogs() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_moreapps);
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the scheme and query prefix are checked, so the publisher part can change without
        // breaking the test.
        assertTrue(store.getDataString().startsWith("market://search?q=pub:"));

        String version = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), 0).versionName;
        // An empty version would make the contains check below pass for any message, so it is
        // rejected first.
        assertFalse(version == null || version.isEmpty());
        Dialog about = open(R.id.action_about);
        assertTrue(about.isShowing());
        assertTrue(((TextView) about.findViewById(android.R.id.message)).getText().toString()
                .contains(version));

        Dialog license = open(R.id.action_license);
        // Comparing references proves License showed a new dialog rather than getLatestDialog
        // still returning About.
        assertTrue(license != about && license.isShowing());
    }

    /** Four stars: thanks step, then the store page with "rated" stored. */
    @Test
    public void highRatingOpensStorePage() {
        Dialog d = open(R.id.action_rateus);
        View rate = d.findViewById(R.id.btnRateNow);
        assertFalse(rate.isEnabled());
        // Picking star 4 must fill stars 1 to 4, leave star 5 empty, enable the button and put the
        // count out of 5 at the start of its text.
        d.findViewById(R.id.star4).performClick();
        assertEquals(R.drawable.ic_star_active, star(d, R.id.star1));
        assertEquals(R.drawable.ic_star_active, star(d, R.id.star4));
        assertEquals(R.drawable.ic_star_deactive, star(d, R.id.star5));
        assertTrue(rate.isEnabled());
        assertTrue(((TextView) rate).getText().toString().startsWith("4/5"));
        // With a high rating, the first press only swaps the stars for the thanks text; the second
        // stores rated, sets reminderTime to -1, opens this package's store page and closes the
        // dialog.
        rate.performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.txtThanks).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.viewStars).getVisibility());
        rate.performClick();
        assertTrue(mainApp.prefs.getBoolean("rated", false));
        assertEquals(-1L, mainApp.prefs.getLong("reminderTime", 0));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(d.isShowing());
    }

    /** Close leaves the thanks step; reopened, two stars dismiss with the message; Later dismisses. */
    @Test
    public void lowRatingLaterCloseAndReopen() {
        Dialog d = open(R.id.action_rateus);
        d.findViewById(R.id.star5).performClick();
        d.findViewById(R.id.btnRateNow).performClick();
        // Five stars then Rate reaches the thanks step, from which Close must dismiss.
        d.findViewById(R.id.btnClose).performClick();
        assertFalse(d.isShowing());

        // Reopening must start from a reset dialog, stars visible and rate disabled, even though
        // the previous one ended on the thanks step.
        d = open(R.id.action_rateus);
        assertFalse(d.findViewById(R.id.btnRateNow).isEnabled());
        assertEquals(View.VISIBLE, d.findViewById(R.id.viewStars).getVisibility());
        // A two-star rating skips the thanks step: one press closes the dialog, toasts the thanks
        // text, stores no reminderTime and starts no activity.
        d.findViewById(R.id.star2).performClick();
        d.findViewById(R.id.btnRateNow).performClick();
        assertFalse(d.isShowing());
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(mainApp.prefs.contains("reminderTime"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        d = open(R.id.action_rateus);
        // Later must dismiss even with no star picked.
        d.findViewById(R.id.btnLater).performClick();
        assertFalse(d.isShowing());
    }
}
