/*
 * Handles a click on a row of the app-picker dialog. The row's position picks a name from
 * appNames. The name is written to the fragment's settings row and shown as the action icon. Then
 * the dialog closes and the configure preview is redrawn; the row is written before refreshPreview
 * runs.
 */
package common;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.countdownwidget.R;
import com.draletro.countdownwidget.TextWidgetConfigureActivity;

import app.ui.TextSettingFragment;

import model.WidgetSettings;

import util.AppHelper;

import java.util.ArrayList;

/**
 * Saves the picked tap action (column actionOnClick), shows its icon and closes the list.
 */
public final class AppPickListener implements View.OnClickListener {
    public final TextSettingFragment fragment;
    /**
     * Same order as the dialog's rows: noAction, widgetSetting or package names.
     */
    public final ArrayList<String> appNames;
    public final FragmentActivity activity;
    public final Dialog dialog;

    public AppPickListener(TextSettingFragment fragment, ArrayList<String> appNames,
                           FragmentActivity activity, Dialog dialog) {
        this.fragment = fragment;
        this.appNames = appNames;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        RecyclerView list = this.dialog.findViewById(R.id.recycler_view);
        int position = list.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String name = this.appNames.get(position);

        // values is the fragment's shared ContentValues; clearing it keeps columns left from
        // earlier edits from being written again.
        this.fragment.values.clear();
        this.fragment.values.put("actionOnClick", name);
        // rowId is the row's _id, not the app widget id.
        WidgetSettings.update(this.fragment.values, this.fragment.rowId, this.activity);

        if (name.equalsIgnoreCase("noAction")) {
            this.fragment.actionIcon.setImageResource(R.drawable.icn_no_action);
        } else if (name.equalsIgnoreCase("widgetSetting")) {
            this.fragment.actionIcon.setImageResource(R.drawable.icn_widget_setting);
        } else {
            this.fragment.actionIcon.setImageDrawable(AppHelper.getAppIcon(this.activity, name));
        }
        this.dialog.dismiss();
        ((TextWidgetConfigureActivity) this.activity).refreshPreview();
    }
}
