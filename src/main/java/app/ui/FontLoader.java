/*
 * Process-wide typeface cache keyed by file name: the first request reads the asset, later ones
 * return the same Typeface, and entries are never removed.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads the fonts shipped in assets/fonts/, each file once.
 */
public final class FontLoader {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /** The typeface of assets/fonts/fileName; used from the UI and the update service threads. */
    public static Typeface load(Context context, String fileName) {
        // Lookup and creation share one lock, so no font is created twice; if creation throws,
        // nothing is cached.
        synchronized (cache) {
            Typeface typeface = cache.get(fileName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
                cache.put(fileName, typeface);
            }
            return typeface;
        }
    }
}
