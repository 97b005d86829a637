// Stand-in for the ads SDK's load listener (the ads service can't run here).
package com.unity3d.ads;

/**
 * Told when an ad for a placement has loaded.
 */
public interface IUnityAdsLoadListener {

    /**
     * There is no failed-load callback here, unlike the SDK's onUnityAdsFailedToLoad.
     */
    void onUnityAdsAdLoaded(String placementId);
}
