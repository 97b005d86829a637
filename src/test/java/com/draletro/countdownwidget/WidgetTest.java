/*
 * Checks the home-screen widgets under Robolectric with real drawing, so bitmaps can be compared
 * pixel by pixel. place creates a widget through the shadow AppWidgetManager and, unless given
 * null, inserts a content-provider row with its tap action; the providers draw only widgets that
 * have such a row. The tests cover drawing into the imgWidget view, the countdown text, that each
 * style field changes the bitmap, the three tap actions, the update service's notification and
 * loop, and the configure screen's preview tick.
 */
package com.draletro.countdownwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.draletro.countdownwidget.data.WidgetContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import app.ui.ClockTickTask;
import model.WidgetSettings;
import tasks.ServiceTaskRunnable;
import util.AppHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    /** Places a widget, with a row holding this tap action unless null. */
    private int place(String tap) {
        int id = shadowOf(manager).createWidget(TextWidget.class, R.layout.text_widget);
        if (tap != null) {
            ContentValues v = new ContentValues();
            v.put("widgetId", id);
            v.put("actionOnClick", tap);
            // The row is keyed by widgetId; actionOnClick holds noAction, widgetSetting or a
            // package name.
            app.getContentResolver().insert(WidgetContentProvider.CONTENT_URI, v);
        }
        return id;
    }

    private ImageView image(int id) {
        // Reads the views the shadow manager last applied for this id.
        return shadowOf(manager).getViewFor(id).findViewById(R.id.imgWidget);
    }

    /** The job: a stored widget is drawn into its image. */
    @Test
    public void updateShowsDrawnWidget() {
        int id = place("noAction");
        TextWidget.updateAppWidget(app, manager, id);
        assertTrue(image(id).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void countdownArithmetic() {
        long now = 1000000000000L;
        // The target is 2 days, 3 hours, 4 minutes and 5 seconds ahead: (2*24+3)*60+4 = 3064
        // minutes, i.e. 183,840,000 ms plus 5,000; the seconds are dropped.
        long target = now + ((2 * 24 + 3) * 60 + 4) * 60000L + 5000;
        assertEquals("2 Days 3 Hours 4 Minutes", AppHelper.formatCountdown(target, now, true));
        // The flag picks spaces between units or one unit per line.
        assertEquals("2 Days\n3 Hours\n4 Minutes", AppHelper.formatCountdown(target, now, false));
        // A target a minute in the past gives zeros rather than negative counts.
        assertEquals("0 Days 0 Hours 0 Minutes", AppHelper.formatCountdown(now - 60000L, now, true));
    }

    private Bitmap draw(Consumer<WidgetSettings> change) {
        WidgetSettings s = new WidgetSettings();
        s.textItself = "Trip";
        s.textSize = 18;
        s.textColor = Color.BLACK;
        s.backColor = Color.WHITE;
        // A non-zero offset is set so that enabling the shadow visibly changes the drawing.
        s.shadowX = 5;
        change.accept(s);
        return TextWidget.buildBitmap(app, s, "1 Days");
    }

    /** Each style setting changes the bitmap. */
    @Test
    public void bitmapFollowsStyle() {
        Bitmap base = draw(s -> { });
        // Two draws from equal settings must match, or the inequality checks below would prove
        // nothing.
        assertTrue(base.sameAs(draw(s -> { })));
        List<Consumer<WidgetSettings>> changes = Arrays.asList(s -> s.textItself = "Trap",
                s -> s.textSize = 24, s -> s.textColor = Color.RED, s -> s.backColor = Color.BLUE,
                s -> s.isBackTransparent = 1, s -> s.fontIndex = 6, s -> s.frame1Width = 1,
                s -> s.isShadowEnable = 1);
        for (Consumer<WidgetSettings> change : changes) {
            assertFalse(base.sameAs(draw(change)));
        }
    }

    /** Taps: nothing, this widget's settings, the stored package's app. */
    @Test
    public void tapActions() {
        int[] ids = {place("noAction"), place("widgetSetting"), place(app.getPackageName())};
        // onUpdate installs each widget's tap intent on its image view; performClick then fires it
        // through the shadow.
        new TextWidget().onUpdate(app, manager, ids);
        image(ids[0]).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        image(ids[1]).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, TextWidgetConfigureActivity.class), started.getComponent());
        // The settings screen must be told which widget was tapped.
        assertEquals(ids[1], started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        image(ids[2]).performClick();
        // A stored package name launches that package's launcher activity; for this app that is
        // MainActivity.
        assertEquals(new ComponentName(app, MainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** Both providers draw each stored widget, skip one without a row, start the service. */
    @Test
    public void providersUpdateAndStartService() {
        for (AppWidgetProvider provider : new AppWidgetProvider[] {new TextWidget(), new SmallTextWidget()}) {
            int id = place("noAction");
            int bare = place(null);
            // Clearing leaves only this provider's service start to be read.
            shadowOf(app).clearStartedServices();
            provider.onUpdate(app, manager, new int[] {id, bare});
            assertTrue(image(id).getDrawable() instanceof BitmapDrawable);
            // The widget without a row is skipped and keeps an empty image.
            assertNull(image(bare).getDrawable());
            assertEquals(new ComponentName(app, WidgetUpdateService.class), shadowOf(app).getNextStartedService().getComponent());
        }
    }

    @Test
    public void servicePostsForegroundNotification() {
        String channel = "com.draletro.countdownwidget.channelid";
        // The channel already exists before the service runs, so it is created when the
        // application starts.
        assertTrue(app.getSystemService(NotificationManager.class).getNotificationChannel(channel) != null);
        // startCommand runs onStartCommand, which must go foreground with a notification on that
        // channel.
        Service service = Robolectric.buildService(WidgetUpdateService.class).create().startCommand(0, 1).get();
        assertEquals(channel, shadowOf(service).getLastForegroundNotification().getChannelId());
    }

    /** The loop stops the service with no widget placed, and does nothing once stopped. */
    @Test
    public void serviceLoop() {
        WidgetUpdateService service = Robolectric.buildService(WidgetUpdateService.class).create().get();
        new ServiceTaskRunnable(service, 18, null).run();
        // With no widget placed, one pass of the loop must stop the service.
        assertTrue(shadowOf(service).isStoppedBySelf());

        int id = place("noAction");
        service.running = false;
        new ServiceTaskRunnable(service, 18, null).run();
        // With running cleared the pass must draw nothing, though a widget with a row now exists.
        assertNull(image(id).getDrawable());
    }

    /** The configure screen's tick redraws the preview from the stored row. */
    @Test
    public void clockTickRefreshesPreview() {
        Intent open = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, place(null));
        TextWidgetConfigureActivity a = Robolectric.buildActivity(TextWidgetConfigureActivity.class, open)
                .setup().pause().get();
        ShadowLooper.idleMainLooper();
        Bitmap before = ((BitmapDrawable) a.preview.getDrawable()).getBitmap();
        ContentValues v = new ContentValues();
        v.put("textItself", "Changed");
        // The row is changed behind the activity, so only a reload from storage can change the
        // preview.
        WidgetSettings.update(v, a.settings.id, app);
        new ClockTickTask(a).run();
        // Idling runs any work the tick posted before the preview is compared.
        ShadowLooper.idleMainLooper();
        assertFalse(before.sameAs(((BitmapDrawable) a.preview.getDrawable()).getBitmap()));
    }
}
