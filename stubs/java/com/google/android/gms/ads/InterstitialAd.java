// Stand-in for Google Mobile Ads' InterstitialAd. No ad server answers here: a load is sent nowhere,
// so the ad is never loaded and callers take their "no ad" path at once. No failure is reported
// either: the app reloads on every failure, which would spin forever.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    String adUnitId;
    AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** no ad server, so nothing arrives */
    public void loadAd(AdRequest request) {
    }

    /** no ad ever loads here */
    public boolean isLoaded() {
        return false;
    }

    /** only a loaded ad shows */
    public void show() {
    }
}
