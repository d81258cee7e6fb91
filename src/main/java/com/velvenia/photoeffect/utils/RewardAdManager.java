package com.velvenia.photoeffect.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;

import com.velvenia.photoeffect.DebugLog;
import com.velvenia.photoeffect.R;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.h;
import com.google.android.gms.internal.ads.dip;

public final class RewardAdManager {
    public static com.google.android.gms.ads.reward.c rewardedVideoAd;
    public static d_2 interstitialRequest;
    public static h interstitialAd;
    public static RewardAdCallback adCallback;
    public static CountDownTimer timer;
    public Dialog loadingDialog;
    public boolean isRewarded = false;

    public final void showRewardedAd(Context context, RewardAdCallback rewardAdCallback) {
        RewardAdManager.adCallback = rewardAdCallback;
        this.isRewarded = false;
        if (RewardAdManager.rewardedVideoAd == null || !RewardAdManager.rewardedVideoAd.a()) {
            Activity activity = (Activity) context;
            if (this.loadingDialog == null) {
                this.loadingDialog = ActivityHelper.createLoadingDialog(activity);
            }
            if (!activity.isFinishing() && this.loadingDialog != null && !this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
            RewardAdManager.timer = new RewardAdTimer(this, context, rewardAdCallback);
            RewardAdManager.timer.start();
            return;
        }
        RewardAdManager.rewardedVideoAd.b();
    }

    public final void loadRewardedAd(final Context context) {
        RewardAdManager.rewardedVideoAd = dip.a().a(context);
        d_2 adRequest = new d_2.a_2().a("B3EEABB8EE11C2BE770B684D95219ECB").a("882DA2C29EEA8F4B8D96EF5C7B895484").a("914F29368CA33B96715143FE4169E43E").a("1D6B3A0EB5837FEB0011845658395325").a();
        RewardAdManager.rewardedVideoAd.a(new com.google.android.gms.ads.reward.d() {
            @Override
            public final void a() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoAdLoaded");
            }

            @Override
            public final void b() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoAdOpened");
                RewardAdManager.this.isRewarded = false;
            }

            @Override
            public final void c() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoStarted");
            }

            @Override
            public final void d() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoAdClosed");
                RewardAdManager.this.loadRewardedAd(context);
                if (RewardAdManager.adCallback != null) {
                    RewardAdManager.adCallback.onRewardResult(RewardAdManager.this.isRewarded);
                }
            }

            @Override
            public final void a(com.google.android.gms.ads.reward.b_2 rewardItem) {
                DebugLog.log("loadRewardVideoAd", "onRewarded");
                RewardAdManager.this.isRewarded = true;
            }

            @Override
            public final void e() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public final void a(int i) {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoAdFailedToLoad");
                RewardAdManager.this.loadRewardedAd(context);
            }

            @Override
            public final void f() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoCompleted");
            }
        });
        RewardAdManager.rewardedVideoAd.a(context.getResources().getString(R.string.reward_ad_id), adRequest);
    }

    public final void loadInterstitial(final Context context) {
        RewardAdManager.interstitialAd = new h(context);
        RewardAdManager.interstitialAd.a(context.getResources().getString(R.string.interstitial_ad_id));
        RewardAdManager.interstitialRequest = new d_2.a_2().a("B3EEABB8EE11C2BE770B684D95219ECB").a("882DA2C29EEA8F4B8D96EF5C7B895484").a("914F29368CA33B96715143FE4169E43E").a("1D6B3A0EB5837FEB0011845658395325").a();
        RewardAdManager.interstitialAd.a(new b_2() {
            @Override
            public final void a() {
                DebugLog.log("loadAd: ", "onAdLoaded");
            }

            @Override
            public final void a(int i) {
                DebugLog.log("loadAd: ", "onAdFailedToLoad");
                RewardAdManager.this.dismissLoadingDialog();
                RewardAdManager.this.loadRewardedAd(context);
                if (RewardAdManager.adCallback != null) {
                    RewardAdManager.adCallback.onAdDismissed();
                }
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
                if (RewardAdManager.adCallback != null) {
                    RewardAdManager.adCallback.onRewardResult(true);
                }
                RewardAdManager.this.loadRewardedAd(context);
                RewardAdManager.this.loadInterstitial(context);
            }
        });
        RewardAdManager.interstitialAd.a(RewardAdManager.interstitialRequest);
    }

    protected final void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    public interface RewardAdCallback {
        void onAdDismissed();

        void onRewardResult(boolean z);
    }
}
