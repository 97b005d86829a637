/*
 * Load callback for the ads SDK: as soon as any placement finishes loading, it is shown over the
 * stored main activity, using the placement id the SDK reports.
 */
package app.ui;

import com.draletro.countdownwidget.MainActivity;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

/**
 * Shows an ad on the main activity as soon as it has loaded.
 */
public final class AdLoadListener implements IUnityAdsLoadListener {
    public final MainActivity mainActivity;

    public AdLoadListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        UnityAds.show(this.mainActivity, placementId);
    }
}
