// Stand-in for Google Mobile Ads' UnifiedNativeAd (R8 name j) and its OnUnifiedNativeAdLoadedListener
// (b_2). No ad is served here, so no instance is ever made; only the getters the app reads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.k;

public abstract class j {
    /** headline */
    public abstract String a();

    /** body */
    public abstract String c();

    /** icon */
    public abstract Image d();

    /** call to action */
    public abstract String e();

    /** advertiser */
    public abstract String f();

    /** star rating */
    public abstract Double g();

    /** store */
    public abstract String h();

    /** price */
    public abstract String i();

    public abstract k j();

    /** media content */
    public abstract Object k();

    public interface Image {
        Drawable a();
    }

    public interface b_2 {
        void a(j nativeAd);
    }
}
