/*
 * Feeds a two-page ViewPager with settings fragments and handles fragment attach and detach itself
 * through one batched FragmentTransaction. instantiateItem and destroyItem queue add, attach or
 * detach operations on a transaction opened lazily, and finishUpdate commits it at once and clears
 * it, so each ViewPager update cycle ends in one commit. Fragments are tagged by container id and
 * position, so after recreation an existing fragment is reattached instead of a duplicate being
 * added. setPrimaryItem tracks the page on screen and moves the menu-visibility and user-visible
 * flags onto it.
 */
package app.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.viewpager.widget.PagerAdapter;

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

public final class WidgetPagerAdapter extends PagerAdapter {
    /**
     * Pending transaction shared by instantiateItem and destroyItem; null between update cycles.
     */
    public FragmentTransaction curTransaction = null;
    public final FragmentManager fragmentManager;
    /**
     * Fragment of the page currently shown; cleared when that fragment is detached.
     */
    public Fragment currentPrimary = null;
    /**
     * Row and widget ids copied into every new fragment's arguments.
     */
    public final int rowId;
    public final int widgetId;
    /**
     * Set while commitNowAllowingStateLoss runs, so a nested finishUpdate skips committing.
     */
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        FragmentTransaction transaction = curTransaction;
        // A fragment owned by another manager cannot be detached through this one; a fragment with
        // no manager is allowed through.
        FragmentManager attachedManager = fragment.getFragmentManager();
        if (attachedManager != null && attachedManager != fragmentManager) {
            throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                    + fragment.toString() + " is already attached to a FragmentManager.");
        }
        // Queue a detach operation for the fragment
        transaction.detach(fragment);
        // Detaching the primary fragment clears the reference, so setPrimaryItem later treats the
        // next shown page as a change.
        if (fragment.equals(currentPrimary)) {
            currentPrimary = null;
        }
    }


    @Override
    public void finishUpdate(ViewGroup container) {
        // Commit the pending transaction and execute it right away
        FragmentTransaction transaction = curTransaction;
        if (transaction != null) {
            if (!committing) {
                try {
                    committing = true;
                    // Commits synchronously and without the saved-state check, so fragments are
                    // attached before the ViewPager lays them out, and an update after state
                    // saving does not throw.
                    transaction.commitNowAllowingStateLoss();
                } finally {
                    committing = false;
                }
            }
            // Cleared even when the commit was skipped, so the next cycle opens a fresh
            // transaction.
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
            curTransaction = fm.beginTransaction();
        }

        // Resolve the fragment: first check if it is already in the FragmentManager (e.g. after
        // a configuration change), otherwise instantiate it and add it as a transaction operation.
        long fragmentId = (long) position;
        // The tag joins the container id and position, e.g. container id 42 at position 1 gives
        // android:switcher:42:1; it lets a fragment restored by the FragmentManager be found
        // again.
        String tag = "android:switcher:" + container.getId() + ":" + fragmentId;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // Fragment already exists in the FragmentManager (e.g. restored after rotation)
            FragmentTransaction tx = curTransaction;
            // Reattaching keeps the existing instance and its state instead of adding a second
            // fragment under the same tag.
            tx.attach(fragment);
        } else {
            int wId = widgetId;
            int row = rowId;
            Bundle args;


            // Position 1 gets ShadowSettingsFragment with the same three arguments newInstance
            // sets; position 0 and any other position get a TextSettingFragment.
            if (position != 0) {
                if (position != 1) {
                    fragment = TextSettingFragment.newInstance(position, row, wId);
                } else {
                    fragment = new ShadowSettingsFragment();
                    args = new Bundle();
                    args.putInt("pageindex", position);
                    args.putInt("_id", row);
                    args.putInt("widgetId", wId);
                    fragment.setArguments(args);
                }
            } else {
                fragment = TextSettingFragment.newInstance(position, row, wId);
            }
            // Added into the container under the tag, so the next lookup for this position finds
            // it.
            curTransaction.add(container.getId(), fragment, tag);
        }

        // Mark the fragment as not visible unless it is the current primary one.
        if (fragment != currentPrimary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view belongs to the fragment whose root view it is.
        return ((Fragment) object).getView() == view;
    }

    /**
     * Nothing is restored, matching saveState; fragments come back through the FragmentManager and
     * are found again by tag.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    // No-op: saved state support is not required for this ViewPager
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        Fragment current = currentPrimary;
        // Flags change only when the page changes: the previous page loses its menu and visibility
        // before the new one gains them.
        if (fragment != current) {
            if (current != null) {
                current.setMenuVisibility(false);
                current.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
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
