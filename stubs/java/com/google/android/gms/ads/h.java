// Stand-in for Google Mobile Ads' InterstitialAd (R8 name h). No ad server answers here: a load is
// sent nowhere, so the ad is never loaded (a.a() is false) and callers take their "no ad" path at
// once. No failure is reported either: the app reloads on every failure, which would spin forever.
package com.google.android.gms.ads;

import android.content.Context;

public final class h {
    /** the ad's internal state: a() isLoaded, c() show */
    public final Ad a = new Ad();
    String adUnitId;
    b_2 listener;

    public h(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** loadAd: no ad server, so nothing arrives */
    public void a(d_2 request) {
    }

    public static final class Ad {
        /** isLoaded: no ad ever loads here */
        public boolean a() {
            return false;
        }

        /** show: only a loaded ad shows */
        public void c() {
        }
    }
}
