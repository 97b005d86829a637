/*
 * Shared click handler for the widget list rows. The clicked view's adapter position indexes the
 * activity's widgetSettings list, and that entry's app widget id is passed to the configure
 * screen. The activity's list must be in the same order as the adapter's rows.
 */
package base;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.countdownwidget.TextWidgetConfigureActivity;
import com.draletro.countdownwidget.WidgetListActivity;

import model.WidgetSettings;

/**
 * Opens the configure screen for the widget of the clicked row.
 */
public final class WidgetItemClickListener implements View.OnClickListener {
    public final WidgetListActivity activity;

    public WidgetItemClickListener(WidgetListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int position = this.activity.recyclerView.getChildAdapterPosition(view);
        // NO_POSITION comes for a view that is no longer bound, such as during a change; the click
        // is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        WidgetSettings w = (WidgetSettings) this.activity.widgetSettings.get(position);
        Intent intent = new Intent(this.activity, TextWidgetConfigureActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, w.widgetId);
        this.activity.startActivity(intent);
    }
}
