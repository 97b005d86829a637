/*
 * Robolectric tests of the launcher screen, the widget list and ad display. Widgets are created
 * through the shadow AppWidgetManager, and their rows are inserted straight into
 * WidgetContentProvider. UnityAds records the last placement shown, and billing purchases are
 * injected before the settings screen opens. Each test first resets preferences, purchases and
 * that recorded placement.
 */
package com.draletro.countdownwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.draletro.countdownwidget.data.WidgetContentProvider;
import com.unity3d.ads.UnityAds;

import billing.BillingClientWrapper;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resetting all three shared statics keeps one test's pro flag, purchases or ad from
        // affecting the next.
        mainApp.prefs.edit().clear().commit();
        BillingClientWrapper.setTestPurchases(null);
        UnityAds.lastShownPlacement = null;
    }

    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Proves the manifest's launcher entry is MainActivity before building it.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void openSettings() {
        // Widget id 5 is not created in the shadow manager; supplying any id keeps the screen from
        // finishing at once.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
        Robolectric.buildActivity(TextWidgetConfigureActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
    }

    /** The launcher screen's button opens the widget list. */
    @Test
    public void launcherOpensWidgetList() {
        MainActivity main = launch();
        // Launching registers the activity in mainApp.mainActivity.
        assertSame(main, mainApp.mainActivity);
        main.findViewById(R.id.btnWidgetList).performClick();
        assertEquals(WidgetListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Placed widgets of both kinds are listed; a row opens its settings; Up finishes. */
    @Test
    public void listShowsPlacedWidgets() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int big = widgets.createWidget(TextWidget.class, R.layout.text_widget);
        // A second provider class on the same layout, so the list must show both widget kinds.
        int small = widgets.createWidget(SmallTextWidget.class, R.layout.text_widget);
        for (int id : new int[] {big, small}) {
            ContentValues row = new ContentValues();
            row.put("widgetId", id);
            row.put("textItself", "Event " + id);
            // Rows go straight into the provider, without passing through the configure screen.
            app.getContentResolver().insert(WidgetContentProvider.CONTENT_URI, row);
        }
        WidgetListActivity list = Robolectric.buildActivity(WidgetListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.findViewById(R.id.viewHelp).getVisibility());
        // Rows follow the order the widgets were created in, each labelled "<id>: <text>".
        View first = list.recyclerView.getChildAt(0);
        assertEquals(big + ": Event " + big,
                ((TextView) first.findViewById(R.id.txtWidgetName)).getText().toString());
        assertEquals(small + ": Event " + small, ((TextView) list.recyclerView.getChildAt(1)
                .findViewById(R.id.txtWidgetName)).getText().toString());

        // Tapping a row opens the configure screen for that row's widget id.
        first.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TextWidgetConfigureActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(big, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Up returns true and finishes the list.
        assertTrue(list.onSupportNavigateUp());
        assertTrue(list.isFinishing());
    }

    /** With no widget placed, or once the last is removed, the help view shows. */
    @Test
    public void emptyListShowsHelp() {
        WidgetListActivity list = Robolectric.buildActivity(WidgetListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.viewHelp).getVisibility());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(TextWidget.class, R.layout.text_widget);
        ContentValues row = new ContentValues();
        row.put("widgetId", id);
        app.getContentResolver().insert(WidgetContentProvider.CONTENT_URI, row);
        ActivityController<WidgetListActivity> c = Robolectric.buildActivity(WidgetListActivity.class).setup();
        assertEquals(View.GONE, c.get().findViewById(R.id.viewHelp).getVisibility());
        // Removes the widget from the shadow's private widgetInfos map, as if the user had removed
        // it, while its provider row stays.
        ReflectionHelpers.<Map<Integer, ?>>getField(widgets, "widgetInfos").remove(id);
        // Pause and resume alone must refresh the list: the help view shows and the list hides.
        c.pause().resume();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.viewHelp).getVisibility());
        assertEquals(View.GONE, c.get().recyclerView.getVisibility());
    }

    /** A free user's settings page shows an ad for the launcher's placement. */
    @Test
    public void freeUserSeesAd() {
        MainActivity main = launch();
        openSettings();
        // launch() must run first so MainActivity's placementId is the one the settings page
        // shows.
        assertEquals(main.placementId, UnityAds.lastShownPlacement);
    }

    /** A pro user's settings page shows none. */
    @Test
    public void proUserSeesNoAd() throws Exception {
        launch();
        // The unlock purchase is injected before settings opens, so the page sees it on start; it
        // is already acknowledged.
        BillingClientWrapper.setTestPurchases(Collections.singletonList(new Purchase(
                "{\"productId\":\"com.draletro.countdownwidget.unlock\",\"purchaseState\":0,"
                        + "\"purchaseToken\":\"t\",\"acknowledged\":true}", "")));
        openSettings();
        // No placement was recorded, so no ad was shown.
        assertNull(UnityAds.lastShownPlacement);
    }
}
