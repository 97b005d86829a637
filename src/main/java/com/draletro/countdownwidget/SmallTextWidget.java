/*
 * Second provider class, for a smaller widget size, that hands every update to
 * TextWidget.updateWidgets, so both sizes share drawing, tap setup and the service start.
 */
package com.draletro.countdownwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * The smaller countdown widget: drawn and kept up to date just like {@link TextWidget}.
 */
public class SmallTextWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        TextWidget.updateWidgets(context, appWidgetManager, appWidgetIds);
    }
}
