/*
 * Feeds a RecyclerView with tap-action choices, each row labelled by a string from appNames. The
 * two sentinel strings get fixed icons and texts. Any other string is treated as a package name,
 * and its installed icon and label are looked up at bind time. Every row shares the one click
 * listener passed in.
 */
package widget;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.countdownwidget.R;

import common.AppPickListener;

import util.AppHelper;

import java.util.ArrayList;

/**
 * Tap action choices: "noAction", "widgetSetting", then one row per launcher app.
 */
public final class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    /**
     * getItemCount returns this value, not appNames.size(), so it must not exceed the list's size
     * or binding throws IndexOutOfBoundsException.
     */
    public final int count;
    public final FragmentActivity activity;
    public final AppPickListener listener;
    public final ArrayList<String> appNames;

    public AppListAdapter(int count, FragmentActivity activity, AppPickListener listener,
                          ArrayList<String> appNames) {
        this.count = count;
        this.activity = activity;
        this.listener = listener;
        this.appNames = appNames;
    }

    /** One row: icon and label. */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgAppIcon);
            name = itemView.findViewById(R.id.txtAppName);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.activity).inflate(R.layout.app_list_item, parent, false);
        // Set once per created view, not per bind, so the listener has to work out which row was
        // tapped from the view itself.
        v.setOnClickListener(this.listener);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String name = this.appNames.get(position);
        // Sentinels match in any case, so "NOACTION" also shows the no-action row.
        if (name.equalsIgnoreCase("noAction")) {
            holder.icon.setImageResource(R.drawable.icn_no_action);
            holder.name.setText("No action");
        } else if (name.equalsIgnoreCase("widgetSetting")) {
            holder.icon.setImageResource(R.drawable.icn_widget_setting);
            holder.name.setText("Widget setting");
        } else {
            // An uninstalled package gets a null icon and falls back to its package name as label.
            holder.icon.setImageDrawable(AppHelper.getAppIcon(this.activity, name));
            holder.name.setText(appLabel(name));
        }
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    // The app's label, or its package name when it is not installed
    private CharSequence appLabel(String pkg) {
        PackageManager pm = this.activity.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }
}
