package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStateManager;
import androidx.fragment.app.FragmentStore;
import androidx.fragment.app.r0_2;

import pager.PageAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ViewPager adapter for the text widget configuration screen.
 * <p>
 * Provides two pages:
 * <ul>
 *   <li>Page 0: TextSettingFragment — text properties (font, color, size, etc.)</li>
 *   <li>Page 1: ShadowSettingsFragment — shadow properties</li>
 * </ul>
 *
 */

public final class WidgetPagerAdapter extends PageAdapter {
    public BackStackRecord curTransaction = null;
    public final FragmentManager fragmentManager;
    public Fragment currentPrimary = null;
    public final int rowId;
    public final int widgetId;
    public boolean committing;

    public WidgetPagerAdapter(FragmentManager fragmentManager, int rowId, int widgetId) {
        this.fragmentManager = fragmentManager;
        this.widgetId = widgetId;
        this.rowId = rowId;
    }

    /**
     * Detaches the fragment of a page that is removed by the ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = new BackStackRecord(fragmentManager);
        }
        BackStackRecord transaction = curTransaction;
        FragmentManager attachedManager = fragment.w;
        if (attachedManager != null && attachedManager != transaction.p) {
            throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                    + fragment.toString() + " is already attached to a FragmentManager.");
        }
        // Queue a detach operation for the fragment
        transaction.b(new r0_2(6, fragment));
        if (fragment.equals(currentPrimary)) {
            currentPrimary = null;
        }
    }


    @Override
    public void finishUpdate() {
        // Commit the pending transaction and execute it right away
        BackStackRecord transaction = curTransaction;
        if (transaction != null) {
            if (!committing) {
                try {
                    committing = true;
                    if (transaction.g) {
                        throw new IllegalStateException(
                                "This transaction is already being added to the back stack");
                    }
                    FragmentManager manager = transaction.p;
                    if (manager.p != null && !manager.C) {
                        manager.w(true);
                        transaction.a(manager.E, manager.F);
                        manager.b = true;
                        try {
                            manager.P(manager.E, manager.F);
                        } finally {
                            manager.d();
                        }
                        manager.Z();
                        boolean deferredStartPending = manager.D;
                        FragmentStore store = manager.c;
                        if (deferredStartPending) {
                            manager.D = false;
                            for (FragmentStateManager stateManager : (ArrayList<FragmentStateManager>) store.d()) {
                                Fragment fragment = stateManager.c;
                                if (fragment.K) {
                                    if (manager.b) {
                                        manager.D = true;
                                        continue;
                                    }
                                    fragment.K = false;
                                    stateManager.k();
                                }
                            }
                        }
                        store.b.values().removeAll(Collections.singleton(null));
                    }
                } finally {
                    committing = false;
                }
            }
            curTransaction = null;
        }
    }

    @Override
    public int getCount() {
        return 2;  // Two pages: Text Setting + Shadow Setting
    }

    /**
     * Returns the title for a given page position.
     *
     * 1 -> "Shadow Setting"
     * any other -> "Text Setting"
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (position != 1) {
            return "Text Setting";
        }
        return "Shadow Setting";
    }

    /**
     * Creates and returns the fragment corresponding to the given page position.
     *
     * 1 -> ShadowSettingsFragment (shadow properties)
     * any other -> TextSettingFragment (text properties)
     *
     * The FragmentTransaction is created lazily on the first call to instantiateItem(),
     * and reused for subsequent calls until finishUpdate() is called.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            FragmentManager fm = fragmentManager;
            curTransaction = new BackStackRecord(fm);
        }

        // Resolve the fragment: first check if it is already in the FragmentManager (e.g. after
        // a configuration change), otherwise instantiate it and add it as a transaction operation.
        long fragmentId = (long) position;
        String tag = "android:switcher:" + container.getId() + ":" + fragmentId;
        Fragment fragment = fragmentManager.B(tag);
        if (fragment != null) {
            // Fragment already exists in the FragmentManager (e.g. restored after rotation)
            BackStackRecord tx = curTransaction;
            tx.b(new r0_2(7, fragment));
        } else {
            int wId = widgetId;
            int row = rowId;
            Bundle args;


            if (position != 0) {
                if (position != 1) {
                    fragment = TextSettingFragment.newInstance(position, row, wId);
                } else {
                    fragment = new ShadowSettingsFragment();
                    args = new Bundle();
                    args.putInt("pageindex", position);
                    args.putInt("_id", row);
                    args.putInt("widgetId", wId);
                    fragment.L(args);
                }
            } else {
                fragment = TextSettingFragment.newInstance(position, row, wId);
            }
            curTransaction.e(container.getId(), fragment, tag, 1);
        }

        // Mark the fragment as not visible unless it is the current primary one.
        if (fragment != currentPrimary) {
            if (fragment.G) {
                fragment.G = false;
            }
            fragment.M(false);
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).J == view;
    }

    @Override
    public void restoreState() {
    }

    // No-op: saved state support is not required for this ViewPager
    @Override
    public void saveState() {
    }

    @Override
    public void setPrimaryItem(Object object) {
        Fragment fragment = (Fragment) object;
        Fragment current = currentPrimary;
        if (fragment != current) {
            if (current != null) {
                if (current.G) {
                    current.G = false;
                }
                current.M(false);
            }
            if (!fragment.G) {
                fragment.G = true;
            }
            fragment.M(true);
            currentPrimary = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Validate that the container (ViewPager) has a proper view ID
        if (container.getId() == -1) {
            throw new IllegalStateException(
                    "ViewPager with adapter " + this + " requires a view id");
        }
    }
}
