// Stand-in for the ads SDK (the ads service can't run here): it loads at once and
// shows nothing but records the placement shown.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Ads SDK entry point: initialize, load and show.
 */
public final class UnityAds {

    // The last placement shown, null when none
    public static String lastShownPlacement;

    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        // Any game id succeeds at once and testMode is ignored, while the SDK initializes
        // asynchronously.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Loads an ad; an uninitialized SDK loads nothing.
     */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (initialized && listener != null) {
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Activity activity, String placementId) {
        lastShownPlacement = placementId;
    }
}
