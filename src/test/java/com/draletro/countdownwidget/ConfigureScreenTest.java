/*
 * Robolectric tests of the configure screen against a widget created by the shadow
 * AppWidgetManager, reading results back from WidgetContentProvider rows filtered by that widget's
 * id. open() runs the activity to resumed and drains the main looper. stored() returns one
 * column's values, one per row, and date() formats the stored event time the way the preview label
 * is checked. The tests cover placing, a missing id, picking a date and time, leaving without Add,
 * and reopening.
 */
package com.draletro.countdownwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.draletro.countdownwidget.data.WidgetContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigureScreenTest {
    /**
     * Formats in the JVM's default locale and time zone, so month names depend on them.
     */
    private static final SimpleDateFormat LABEL = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
    private Application app;
    private int widgetId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears shared preferences so values from an earlier test do not leak in.
        mainApp.prefs.edit().clear().commit();
        // A real id from the shadow manager, so the widget can be redrawn and looked up later.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(TextWidget.class, R.layout.text_widget);
    }

    private ActivityController<TextWidgetConfigureActivity> open() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<TextWidgetConfigureActivity> c =
                Robolectric.buildActivity(TextWidgetConfigureActivity.class, intent).setup();
        // Runs work the activity posted during setup before any assertion.
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** The stored values of one column, a value a row of this widget. */
    private List<String> stored(String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(WidgetContentProvider.CONTENT_URI, null,
                "widgetId=?", new String[] {String.valueOf(widgetId)}, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    private String date() {
        // createdon holds epoch milliseconds as text; only the first row is read.
        return LABEL.format(Long.parseLong(stored("createdon").get(0)));
    }

    /** The job: defaults stored and shown, a name typed and added to the placed widget. */
    @Test
    public void placesAndAddsWidget() {
        TextWidgetConfigureActivity a = open().get();
        // Opening alone already inserts a row with the default name.
        assertEquals(Arrays.asList("Event Name"), stored("textItself"));
        assertEquals(2, a.tabLayout.getTabCount());
        assertEquals("Text Setting", a.tabLayout.getTabAt(0).getText());
        assertEquals("Shadow Setting", a.tabLayout.getTabAt(1).getText());
        assertNotNull(((BitmapDrawable) a.preview.getDrawable()).getBitmap());
        assertEquals(date(), a.previewLabel.getText().toString());

        a.edit0.setText("Trip");
        a.findViewById(R.id.add_button).performClick();
        // Add answers the configure request with RESULT_OK and the same widget id.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(widgetId, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList("Trip"), stored("textItself"));
        // The placed widget's remote views must carry an image once Add has run.
        ImageView image = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.imgWidget);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void finishesWithoutWidgetId() {
        Intent noId = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        // Only create runs: with no widget id the activity finishes at once.
        assertTrue(Robolectric.buildActivity(TextWidgetConfigureActivity.class, noId).create().get().isFinishing());
    }

    /** The date icon's date then time dialogs store the event time and show it; a rotation keeps it. */
    @Test
    public void picksEventDateTime() {
        ActivityController<TextWidgetConfigureActivity> c = open();
        TextWidgetConfigureActivity a = c.get();
        String before = a.countdownText;
        a.findViewById(R.id.imgDateTimePicker).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May. The same 0-based month goes to
        // GregorianCalendar below, giving 06-May-2030 14:30.
        date.getDatePicker().updateDate(2030, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(new GregorianCalendar(2030, 4, 6, 14, 30).getTimeInMillis(), Long.parseLong(stored("createdon").get(0)));
        assertEquals("06-May-2030 14:30", a.previewLabel.getText().toString());
        // The countdown text must change once the target moves.
        assertNotEquals(before, a.countdownText);

        // Recreating, as on a rotation, must keep the picked time and must not insert a second
        // row.
        c.recreate();
        assertEquals("06-May-2030 14:30", c.get().previewLabel.getText().toString());
        assertEquals(1, stored("_id").size());
    }

    /** Leaving without Add removes the new row; a stored widget reopens with its values. */
    @Test
    public void leavingAndReopening() {
        // Destroying without Add removes the row inserted on open.
        open().pause().stop().destroy();
        assertTrue(stored("_id").isEmpty());

        ActivityController<TextWidgetConfigureActivity> c = open();
        c.get().edit0.setText("Trip");
        c.get().findViewById(R.id.add_button).performClick();
        // After Add the row survives destroy, so the next open loads the typed name and the stored
        // date.
        c.pause().stop().destroy();
        TextWidgetConfigureActivity a = open().get();
        assertEquals("Trip", a.edit0.getText().toString());
        assertEquals(date(), a.previewLabel.getText().toString());
        assertEquals(1, stored("_id").size());
    }
}
