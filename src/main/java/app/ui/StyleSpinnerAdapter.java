/*
 * The closed spinner and its open list build rows the same way. Each takes the base ArrayAdapter
 * view, restyles it and replaces its text with the style name for the position. Positions 0 to 3
 * read Normal, Bold, Italic and Bold Italic, and any further row is blank.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Item text comes from RatingState.fontName(position). The items array only sets how many rows
 * there are.
 */
public final class StyleSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Used only to reach the activity for font loading; requireActivity throws once the fragment
     * is detached.
     */
    public final TextSettingFragment fragment;

    public StyleSpinnerAdapter(TextSettingFragment fragment, FragmentActivity activity, String[] items) {
        // simple_spinner_item is a bare TextView, which the casts below rely on.
        super(activity, android.R.layout.simple_spinner_item, items);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; the item text it sets is replaced below.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // Every row is drawn in the same font, grey at size 20, on a single line.
        Typeface typeface = FontLoader.load(this.fragment.requireActivity(), "antonio_regular.ttf");
        textView.setTypeface(typeface);
        textView.setTextColor(Color.GRAY);
        // Without a unit, setTextSize takes sp.
        textView.setTextSize(20);
        textView.setText(RatingState.fontName(position));
        textView.setMaxLines(1);
        return textView;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // This calls super.getView, so drop-down rows reuse the closed-spinner layout and styling.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        Typeface typeface = FontLoader.load(this.fragment.requireActivity(), "antonio_regular.ttf");
        textView.setTypeface(typeface);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(20);
        textView.setText(RatingState.fontName(position));
        textView.setMaxLines(1);
        return textView;
    }
}
