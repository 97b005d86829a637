/*
 * Saves one spinner choice of a `TextSettingFragment` to its widget row. A `settingType` of 0
 * writes "fontIndex", and any other value writes "frame1Width". Users without pro who pick an
 * entry beyond the free range get the buy dialog and nothing is saved. Otherwise the index goes
 * through `WidgetSettings.update` for `fragment.rowId`, and the host activity redraws its preview.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.draletro.countdownwidget.TextWidgetConfigureActivity;

import model.WidgetSettings;
import util.AppHelper;

public final class SettingSelectedListener implements AdapterView.OnItemSelectedListener {
    public final TextSettingFragment fragment;
    public final int settingType;

    public SettingSelectedListener(TextSettingFragment fragment, int settingType) {
        this.settingType = settingType;
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
        switch (this.settingType) {
            case 0:
                // Font entries 0 to 10 are free. For example, a non-pro user picking index 11 sees
                // the buy dialog instead.
                if ((index > 10) && (!AppHelper.isPro())) {
                    ((TextWidgetConfigureActivity) this.fragment.requireActivity()).showBuyDialog();
                } else {
                    // `values` is shared with the fragment, so it is cleared first to keep any
                    // older column out of this update.
                    this.fragment.values.clear();
                    this.fragment.values.put("fontIndex", index);
                    WidgetSettings.update(this.fragment.values, this.fragment.rowId, this.fragment.requireActivity());
                    ((TextWidgetConfigureActivity) this.fragment.host).refreshPreview();
                }
                break;
            default:
                // Only entries 0 and 1 are free for this setting; index 2 or higher needs pro.
                if ((index > 1) && (!AppHelper.isPro())) {
                    ((TextWidgetConfigureActivity) this.fragment.requireActivity()).showBuyDialog();
                } else {
                    this.fragment.values.clear();
                    this.fragment.values.put("frame1Width", index);
                    WidgetSettings.update(this.fragment.values, this.fragment.rowId, this.fragment.requireActivity());
                    ((TextWidgetConfigureActivity) this.fragment.host).refreshPreview();
                }
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // No action needed when nothing is selected
    }
}
