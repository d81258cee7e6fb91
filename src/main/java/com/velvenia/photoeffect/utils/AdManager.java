/*
 * Keeps one interstitial ad in static fields and reloads it whenever it fails to load or closes,
 * so a fresh ad is usually waiting. showInterstitial stores the caller's callback, then either
 * shows the loaded ad or starts a load and reports closed at once, so the caller is never left
 * waiting. Because the ad, request and callback are static, every instance works on the same ad,
 * and the most recent callback is the one notified when an ad closes.
 */
package com.velvenia.photoeffect.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.velvenia.photoeffect.DebugLog;
import com.velvenia.photoeffect.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdManager {
    public static InterstitialAd interstitialAd;
    public static CountDownTimer timer;
    public static AdRequest adRequest;
    public static AdCallback adCallback;
    public static boolean adsEnabled = true;

    /**
     * When no ad is ready, the callback runs synchronously before this method returns. When an ad
     * is shown, the callback runs later from the listener's onAdClosed.
     */
    public final void showInterstitial(Context context, AdCallback callback) {
        AdManager.adCallback = callback;
        if (AdManager.interstitialAd == null || !AdManager.interstitialAd.isLoaded()) {
            loadInterstitial(context);
            if (adCallback != null) {
                adCallback.onAdClosed();
            }
        } else {
            AdManager.interstitialAd.show();
        }
    }

    public final void loadInterstitial(final Context context) {
        // Each call builds a new ad object and replaces the shared one, so an ad still loading
        // under the old object is dropped.
        AdManager.interstitialAd = new InterstitialAd(context);
        AdManager.interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_id));
        AdManager.adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("88AB42A55F999E7F8AC46A4305AFF84D").addTestDevice("91ADD0396B6AABF02BEB37F7099E6AD2").addTestDevice("1D23AB5D9DDC0E0A0C6ECA794AFA246D").build();
        AdManager.interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                DebugLog.log("loadAd: ", "onAdLoaded");
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                DebugLog.log("loadAd: ", "onAdFailedToLoad");
                // Retries at once with no delay, so repeated failures keep issuing new load
                // requests.
                AdManager.this.loadInterstitial(context);
            }

            @Override
            public final void onAdOpened() {
                DebugLog.log("loadAd: ", "onAdOpened");
            }

            @Override
            public final void onAdClicked() {
                DebugLog.log("loadAd: ", "onAdClicked");
            }

            @Override
            public final void onAdLeftApplication() {
                DebugLog.log("loadAd: ", "onAdLeftApplication");
            }

            @Override
            public final void onAdClosed() {
                DebugLog.log("loadAd: ", "onAdClosed");
                if (AdManager.adCallback != null) {
                    AdManager.adCallback.onAdClosed();
                }
                // The next ad is requested only after the callback has run, so the caller
                // continues first.
                AdManager.this.loadInterstitial(context);
            }
        });
        AdManager.interstitialAd.loadAd(AdManager.adRequest);
    }

    public interface AdCallback {
        void onAdClosed();
    }
}
