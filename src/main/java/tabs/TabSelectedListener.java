/*
 * Moves the configure activity's pager to the page at the tapped tab's position. Unselecting or
 * reselecting a tab does nothing. The activity's pager field is read directly, so it must exist
 * before any tab is selected.
 */
package tabs;

import com.draletro.countdownwidget.TextWidgetConfigureActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Shows the settings page of the selected tab.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final TextWidgetConfigureActivity activity;
    public final int kind;

    public TabSelectedListener(TextWidgetConfigureActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab index and page index must line up: tab 1 shows pager page 1.
        this.activity.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
