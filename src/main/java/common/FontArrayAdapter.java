/*
 * Spinner adapter whose rows show the item names, each in the typeface of the font file at the
 * same position; closed and drop-down rows both pass through showInFont.
 */
package common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.FontLoader;
import app.ui.TextSettingFragment;

/**
 * Font spinner rows, each drawn in its own font.
 */
public final class FontArrayAdapter extends ArrayAdapter<String> {
    public final FragmentActivity activity;
    /**
     * Parallel to items by position; it must be at least as long, or showInFont throws.
     */
    public final String[] fontFileNames;

    public FontArrayAdapter(TextSettingFragment fragment, FragmentActivity activity, String[] items,
                            String[] fontFileNames) {
        super(activity, android.R.layout.simple_spinner_item, items);
        this.activity = activity;
        this.fontFileNames = fontFileNames;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showInFont((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Keeps the adapter's drop-down layout and only changes the typeface.
        return showInFont((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView showInFont(TextView textView, int position) {
        // FontLoader caches, so each font file is read once however many rows are drawn.
        textView.setTypeface(FontLoader.load(this.activity, this.fontFileNames[position]));
        return textView;
    }
}
