// Stand-in for Google Mobile Ads' RewardedVideoAd (R8 name c). No ad server answers here: a load is
// sent nowhere, so the ad is never loaded and callers take their timer / "no ad" path. No failure is
// reported either: the app reloads on every failure, which would spin forever.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.d_2;

public final class c {
    d listener;
    String adUnitId;

    /** isLoaded: no ad ever loads here */
    public boolean a() {
        return false;
    }

    /** show: only a loaded ad shows */
    public void b() {
    }

    /** setRewardedVideoAdListener */
    public void a(d listener) {
        this.listener = listener;
    }

    /** loadAd: no ad server, so nothing arrives */
    public void a(String adUnitId, d_2 request) {
        this.adUnitId = adUnitId;
    }
}
