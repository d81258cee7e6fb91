// Stand-in for Google Mobile Ads' AdLoader (R8 name c_2) and its Builder (a_2), for native ads.
// No ad server answers here: a load reports "no fill" (error 3) to the ad listener on the main
// thread, as the real loader reports a failed request. Nothing in the app retries a native load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.c;
import com.google.android.gms.ads.formats.j;

public final class c_2 {
    public static final int NO_FILL = 3;
    final b_2 listener;

    c_2(b_2 listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a(d_2 request) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(NO_FILL));
        }
    }

    public static final class a_2 {
        b_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        /** forUnifiedNativeAd: never called, no ad arrives */
        public a_2 a(j.b_2 onLoaded) {
            return this;
        }

        /** withNativeAdOptions */
        public a_2 a(c options) {
            return this;
        }

        /** withAdListener */
        public a_2 a(b_2 listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(listener);
        }
    }
}
