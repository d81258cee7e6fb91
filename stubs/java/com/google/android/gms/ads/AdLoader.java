// Stand-in for Google Mobile Ads' AdLoader and its Builder, for native ads. No ad server answers
// here: a load reports "no fill" (error 3) to the ad listener on the main thread, as the real loader
// reports a failed request. Nothing in the app retries a native load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    public static final int NO_FILL = 3;
    final AdListener listener;

    AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(NO_FILL));
        }
    }

    public static final class Builder {
        AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        /** never called back: no ad arrives */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onLoaded) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
