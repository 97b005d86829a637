package common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.FontLoader;
import app.ui.TextSettingFragment;

/**
 * Font spinner rows, each named after its font file and drawn in that font.
 */
public final class FontArrayAdapter extends ArrayAdapter<String> {
    public final FragmentActivity activity;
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
        return showInFont((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    private TextView showInFont(TextView textView, int position) {
        String file = this.fontFileNames[position];
        textView.setTypeface(FontLoader.load(this.activity, file));
        textView.setText(readableName(file));
        return textView;
    }

    /** "antonio_regular.ttf" -> "Antonio Regular". */
    public static String readableName(String file) {
        int dot = file.lastIndexOf('.');
        String[] words = (dot > 0 ? file.substring(0, dot) : file).split("[_\\-]+");
        StringBuilder name = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
