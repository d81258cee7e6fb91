// Stand-in for Google Mobile Ads' RewardedVideoAd. No ad server answers here: a load is sent
// nowhere, so the ad is never loaded and callers take their timer / "no ad" path. No failure is
// reported either: the app reloads on every failure, which would spin forever.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    RewardedVideoAdListener listener;
    String adUnitId;

    /** no ad ever loads here */
    public boolean isLoaded() {
        return false;
    }

    /** only a loaded ad shows */
    public void show() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** no ad server, so nothing arrives */
    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
    }
}
