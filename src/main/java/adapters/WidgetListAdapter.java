/*
 * Binds a list of stored widget settings to RecyclerView rows, one WidgetSettings per position.
 * Every row view gets the same click listener, which works out the row itself. The row count is
 * the count passed in, not the list size, so count must not exceed the list's length or binding
 * throws.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.countdownwidget.R;

import base.WidgetItemClickListener;

import model.WidgetSettings;

import java.util.ArrayList;

/**
 * Rows of placed widgets, each "widgetId: event name"; a click opens its settings.
 */
public final class WidgetListAdapter extends RecyclerView.Adapter<WidgetListAdapter.Holder> {
    public final int count;
    public final Activity activity;
    public final WidgetItemClickListener listener;
    /**
     * Raw list; onBindViewHolder casts each element to WidgetSettings.
     */
    public final ArrayList widgetSettings;

    public WidgetListAdapter(int count, Activity activity, WidgetItemClickListener listener,
                             ArrayList widgetSettings) {
        this.count = count;
        this.activity = activity;
        this.listener = listener;
        this.widgetSettings = widgetSettings;
    }

    /** One row: the widget's name text. */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtWidgetName);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.activity).inflate(R.layout.widget_list_item, parent, false);
        // Set once per created view rather than on bind, since the listener looks up the position
        // from the view when clicked.
        v.setOnClickListener(this.listener);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        WidgetSettings w = (WidgetSettings) this.widgetSettings.get(position);
        // Example: widgetId 12 and text Trip show "12: Trip"; a null text shows "12: null".
        holder.name.setText(w.widgetId + ": " + w.textItself);
    }

    @Override
    public int getItemCount() {
        return this.count;
    }
}
