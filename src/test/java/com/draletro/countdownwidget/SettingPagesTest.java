/*
 * Exercises the text and shadow setting pages of the configure screen by clicking their views and
 * reading back the row WidgetSettings stores for widget 7. open builds the activity, moves the
 * pager to page 1 and idles the looper, then picks both fragments out of the fragment manager;
 * every test calls it before touching t or s. reset clears preferences and the billing stub's
 * owned purchases before each test, so a test runs as a free user unless it sets purchases before
 * open. The free-user test checks that paid options keep their old value and show the unlock
 * dialog, the pro test that they apply.
 */
package com.draletro.countdownwidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ShadowSettingsFragment;
import app.ui.TextSettingFragment;
import billing.BillingClientWrapper;
import com.android.billingclient.api.Purchase;
import model.WidgetSettings;
import widget.AppListAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    private TextWidgetConfigureActivity a;
    private TextSettingFragment t;
    private ShadowSettingsFragment s;

    @Before
    public void reset() {
        mainApp.prefs.edit().clear().commit();
        // Owned purchases are static in the stub, so proUser's purchase would otherwise carry into
        // the free-user tests.
        BillingClientWrapper.setTestPurchases(null);
    }

    private void open() {
        Intent i = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        a = Robolectric.buildActivity(TextWidgetConfigureActivity.class, i).setup().get();
        // The loop below relies on both setting fragments being in the fragment manager once page
        // 1 is shown and the looper has run.
        a.pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TextSettingFragment) t = (TextSettingFragment) f;
            if (f instanceof ShadowSettingsFragment) s = (ShadowSettingsFragment) f;
        }
    }

    private WidgetSettings click(Fragment f, int id, int times) {
        // All clicks run before the looper idles, so a run of 30 or 110 clicks checks the bound
        // the value is clamped to.
        for (int n = 0; n < times; n++) f.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // The row is reloaded from storage, not read from the fragment, so each check proves the
        // change was saved.
        return WidgetSettings.load(a, 7);
    }

    private WidgetSettings select(boolean font, int index) {
        (font ? t.fontSpinner : t.styleSpinner).setSelection(index);
        // Spinner selection callbacks are posted, so delayed UI tasks must run before the stored
        // settings are read.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        return WidgetSettings.load(a, 7);
    }

    private void buyShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The unlock dialog is known by its txtUnlock view; dismissing it means the next call
        // fails unless a new dialog was shown, since getLatestDialog would return this closed one.
        assertTrue(d.isShowing() && d.findViewById(R.id.txtUnlock) != null);
        d.dismiss();
    }

    @Test
    public void singleLineAndTextSize() {
        open();
        assertTrue(a.countdownText.contains("\n"));
        // frame1Enabled 0 is the single-line mode, which drops the line breaks from the countdown
        // text; toggling again restores them.
        assertEquals(0, click(t, R.id.viewIsSingleLine, 1).frame1Enabled);
        assertFalse(a.countdownText.contains("\n"));
        assertEquals(1, click(t, R.id.viewIsSingleLine, 1).frame1Enabled);
        assertTrue(a.countdownText.contains("\n"));
        // The size starts at 18, as one increase gives 19, and 30 decreases stop at 1.
        assertEquals(19, click(t, R.id.imgTextSizeIncrease, 1).textSize);
        assertEquals(1, click(t, R.id.imgTextSizeDecrease, 30).textSize);
    }

    @Test
    public void colourPickers() {
        open();
        int[] views = {R.id.viewTextColor, R.id.viewBackColor, R.id.viewShadowColor};
        int[] colours = {0xffff0000, 0xff00ff00, 0xff0000ff};
        for (int k = 0; k < 3; k++) {
            // Text and back colours live on the text page, the shadow colour on the shadow page;
            // the picker is told ids 1, 2 and 3 in that order.
            click(k < 2 ? t : s, views[k], 1);
            Bundle d = a.getSupportFragmentManager().findFragmentByTag("color-picker-dialog")
                    .getArguments();
            assertEquals(k + 1, d.getInt("id"));
            // The picker must open with the page's current colour.
            assertEquals(new int[] {t.textColor, t.backColor, s.shadowColor}[k], d.getInt("color"));
            // The pick is delivered through the activity callback directly; it must be stored and
            // also shown in that page's preview.
            a.onColorSelected(k + 1, colours[k]);
            WidgetSettings w = WidgetSettings.load(a, 7);
            assertEquals(colours[k], new int[] {w.textColor, w.backColor, w.shadowColor}[k]);
            ImageView v = new ImageView[] {t.textColorPreview, t.backColorPreview,
                    s.shadowColorPreview}[k];
            assertEquals(colours[k], ((ColorDrawable) v.getDrawable()).getColor());
        }
    }

    @Test
    public void shadowWithinBounds() {
        open();
        assertEquals(1, click(s, R.id.viewIsShadowEnable, 1).isShadowEnable);
        assertEquals(0, click(s, R.id.viewIsShadowEnable, 1).isShadowEnable);
        // Shadow offsets are clamped to 0..100: 110 increases reach 100 and 110 decreases from
        // there reach 0.
        assertEquals(100, click(s, R.id.imgShadowXIncrease, 110).shadowX);
        assertEquals(0, click(s, R.id.imgShadowXDecrease, 110).shadowX);
        assertEquals(100, click(s, R.id.imgShadowYIncrease, 110).shadowY);
        assertEquals(0, click(s, R.id.imgShadowYDecrease, 110).shadowY);
    }

    @Test
    public void freeUserGatesAndAdCards() {
        open();
        assertEquals("Bold Italic", ((TextView) t.styleSpinner.getAdapter()
                .getView(3, null, null)).getText().toString());
        // A free user may pick font 10 and width 1, but font 11 leaves 10 stored and width 2
        // leaves 1, each opening the unlock dialog.
        assertEquals(10, select(true, 10).fontIndex);
        assertEquals(1, select(false, 1).frame1Width);
        assertEquals(10, select(true, 11).fontIndex);
        buyShown();
        assertEquals(1, select(false, 2).frame1Width);
        buyShown();
        // For a free user the transparency click leaves isBackTransparent at 1 and the tap-action
        // click leaves widgetSetting, each opening the unlock dialog; a paying user's transparency
        // click gives 0.
        assertEquals(1, click(t, R.id.viewIsTransparent, 1).isBackTransparent);
        buyShown();
        assertEquals("widgetSetting", click(t, R.id.viewActionOnTap, 1).tapAction);
        buyShown();
        click(t, R.id.viewShowAd, 1);
        // The ad card on each page opens a different store listing.
        assertEquals("market://details?id=com.draletro.paidappssales",
                shadowOf(a).getNextStartedActivity().getDataString());
        click(s, R.id.viewShowAd, 1);
        assertEquals("market://details?id=com.draletro.simplephotowidget",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void proUser() throws Exception {
        // The purchase must be set before open so the pages are built for a paying user.
        BillingClientWrapper.setTestPurchases(Collections.singletonList(new Purchase(
                "{\"productId\":\"com.draletro.countdownwidget.unlock\",\"purchaseState\":0}",
                "")));
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A launcher activity of another package is registered so the tap-action list has an
        // installed app to show.
        pm.addActivityIfNotPresent(clock);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(clock, filter);
        open();
        // A paying user sees no ad cards.
        assertEquals(View.GONE, t.showAdCard.getVisibility());
        assertEquals(View.GONE, s.adCard.getVisibility());
        assertEquals(0, click(t, R.id.viewIsTransparent, 1).isBackTransparent);
        assertEquals(11, select(true, 11).fontIndex);
        assertEquals(2, select(false, 2).frame1Width);
        click(t, R.id.viewActionOnTap, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.recycler_view);
        AppListAdapter apps = (AppListAdapter) list.getAdapter();
        // The two built-in actions come first, ahead of installed packages.
        assertEquals("noAction", apps.appNames.get(0));
        assertEquals("widgetSetting", apps.appNames.get(1));
        assertTrue(apps.appNames.contains("com.example.clock"));
        // RecyclerView lays out its rows through posted tasks; without running them getChildAt(0)
        // has no child to click.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // Tapping the first row must store noAction and swap the tap icon.
        list.getChildAt(0).performClick();
        assertEquals("noAction", WidgetSettings.load(a, 7).tapAction);
        assertEquals(R.drawable.icn_no_action,
                shadowOf(t.actionIcon.getDrawable()).getCreatedFromResId());
    }
}
