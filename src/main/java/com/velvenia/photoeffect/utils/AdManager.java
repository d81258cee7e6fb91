package com.velvenia.photoeffect.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.velvenia.photoeffect.DebugLog;
import com.velvenia.photoeffect.R;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.h;

public final class AdManager {
    public static h interstitialAd;
    public static CountDownTimer timer;
    public static d_2 adRequest;
    public static AdCallback adCallback;
    public static boolean adsEnabled = true;

    public final void showInterstitial(Context context, AdCallback adCallback2) {
        AdManager.adCallback = adCallback2;
        if (AdManager.interstitialAd == null || !AdManager.interstitialAd.a.a()) {
            loadInterstitial(context);
            if (adCallback != null) {
                adCallback.onAdClosed();
            }
        } else {
            AdManager.interstitialAd.a.c();
        }
    }

    public final void loadInterstitial(final Context context) {
        AdManager.interstitialAd = new h(context);
        AdManager.interstitialAd.a(context.getResources().getString(R.string.interstitial_ad_id));
        AdManager.adRequest = new d_2.a_2().a("B3EEABB8EE11C2BE770B684D95219ECB").a("882DA2C29EEA8F4B8D96EF5C7B895484").a("914F29368CA33B96715143FE4169E43E").a("1D6B3A0EB5837FEB0011845658395325").a();
        AdManager.interstitialAd.a(new b_2() {
            @Override
            public final void a() {
                DebugLog.log("loadAd: ", "onAdLoaded");
            }

            @Override
            public final void a(int i) {
                DebugLog.log("loadAd: ", "onAdFailedToLoad");
                AdManager.this.loadInterstitial(context);
            }

            @Override
            public final void b() {
                DebugLog.log("loadAd: ", "onAdOpened");
            }

            @Override
            public final void c() {
                DebugLog.log("loadAd: ", "onAdClicked");
            }

            @Override
            public final void d() {
                DebugLog.log("loadAd: ", "onAdLeftApplication");
            }

            @Override
            public final void e() {
                DebugLog.log("loadAd: ", "onAdClosed");
                if (AdManager.adCallback != null) {
                    AdManager.adCallback.onAdClosed();
                }
                AdManager.this.loadInterstitial(context);
            }
        });
        AdManager.interstitialAd.a(AdManager.adRequest);
    }

    public interface AdCallback {
        void onAdClosed();
    }
}
