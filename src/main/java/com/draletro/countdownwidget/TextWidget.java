/*
 * Renders widgets from their stored rows. updateWidgets redraws each id with updateAppWidget and
 * then starts WidgetUpdateService. updateAppWidget loads the row, formats the remaining time
 * against the current clock, draws it with buildBitmap and attaches the tap intent. buildBitmap
 * also serves the configure screen's preview, so changes to it show in both.
 */
package com.draletro.countdownwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;

import app.ui.FontLoader;
import model.WidgetSettings;
import util.AppHelper;

/**
 * The countdown widget: its text is drawn into a bitmap shown by layout text_widget.
 */
public class TextWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Redraws the given widgets and starts the service that keeps them counting down.
     * Shared with {@link SmallTextWidget}.
     */
    static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty id array still starts the service.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        Intent service = new Intent(context, WidgetUpdateService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0, a service started this way must call startForeground soon after it
            // starts.
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    /**
     * Draws one widget from its stored settings and sets what a tap does.
     * A widget without settings (not configured yet) is left alone.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        WidgetSettings s = WidgetSettings.load(context, appWidgetId);
        if (s == null) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.text_widget);
        // The clock is read here, so each update recomputes the remaining time; frame1Enabled
        // chooses the one-line or several-line layout.
        String countdown = AppHelper.formatCountdown(s.createdOn, System.currentTimeMillis(),
                s.frame1Enabled == 0);
        views.setImageViewBitmap(R.id.imgWidget, buildBitmap(context, s, countdown));

        // "noAction" leaves the tap empty, "widgetSetting" opens this widget's settings,
        // anything else is the package of the app to open
        Intent tap = null;
        if ("widgetSetting".equalsIgnoreCase(s.tapAction)) {
            tap = new Intent(context, TextWidgetConfigureActivity.class);
            tap.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        } else if (s.tapAction != null && !"noAction".equalsIgnoreCase(s.tapAction)) {
            tap = context.getPackageManager().getLaunchIntentForPackage(s.tapAction);
        }
        if (tap != null) {
            // The widget id as request code keeps each widget's intent apart
            PendingIntent pi = PendingIntent.getActivity(context, appWidgetId, tap,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imgWidget, pi);
        }
        // updateAppWidget replaces the widget's whole view, so a tap set by an earlier update is
        // dropped when none is set now.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Draws the event text over the countdown lines, each line centred, in the chosen font,
     * style, size, colour and shadow, on the back colour unless it is transparent.
     */
    public static Bitmap buildBitmap(Context context, WidgetSettings s, String countdown) {
        String text = s.textItself == null ? "" : s.textItself;
        // split drops only trailing empty strings. Text Trip with a two-line countdown gives three
        // lines, and empty text gives a blank first line above the countdown.
        String[] lines = (text + "\n" + countdown).split("\n");

        String[] fonts = context.getResources().getStringArray(R.array.arrayFonts);
        // An out-of-range font index falls back to the first font.
        int fontIndex = s.fontIndex >= 0 && s.fontIndex < fonts.length ? s.fontIndex : 0;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // frame1Width is used as the Typeface style, 0 to 3.
        paint.setTypeface(Typeface.create(FontLoader.load(context, fonts[fontIndex]), s.frame1Width));
        // textSize is in sp: at a scaled density of 2, 20 becomes 40 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, s.textSize,
                context.getResources().getDisplayMetrics()));
        paint.setColor(s.textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        int shadow = 0;
        if (s.isShadowEnable == 1) {
            paint.setShadowLayer(s.shadowRadious, s.shadowX, s.shadowY, s.shadowColor);
            // Example: shadowX -3, shadowY 2 and radius 4 add 7 px of padding on every side.
            shadow = Math.max(Math.abs(s.shadowX), Math.abs(s.shadowY)) + s.shadowRadious;
        }

        // Room for the widest line and every line's height, plus padding and the shadow
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        // Example: 40 px text with that shadow gives pad 10 + 7 = 17, so a 200 px line makes a 234
        // px wide bitmap.
        int pad = (int) (paint.getTextSize() / 4) + shadow;
        // Math.max keeps both sizes at least 1, since createBitmap rejects zero; a zero text size
        // with no shadow would otherwise give 0.
        int width = Math.max(1, (int) Math.ceil(widest) + 2 * pad);
        int height = Math.max(1, (int) Math.ceil(lineHeight * lines.length) + 2 * pad);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Left unfilled, the ARGB_8888 bitmap stays fully transparent.
        if (s.isBackTransparent != 1) {
            canvas.drawColor(s.backColor);
        }
        for (int i = 0; i < lines.length; i++) {
            // Example: pad 17, line height 47 and ascent -37 put the baselines at 54 and 101.
            canvas.drawText(lines[i], width / 2f, pad + i * lineHeight - metrics.ascent, paint);
        }
        return bitmap;
    }
}
