/*
 * Shows a rewarded video ad, falls back to an interstitial, and reports to a caller whether the
 * user earned the reward. loadRewardedAd fetches the rewarded ad and loadInterstitial fetches a
 * separate interstitial, both kept in static fields. showRewardedAd shows a ready rewarded ad at
 * once. Otherwise it shows a loading dialog and starts a RewardAdTimer, which shows the rewarded
 * ad if it becomes ready in time and otherwise tries the interstitial. The caller hears
 * onRewardResult after an ad closes, or onAdDismissed when nothing could be shown.
 */
package com.velvenia.photoeffect.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;

import com.velvenia.photoeffect.DebugLog;
import com.velvenia.photoeffect.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class RewardAdManager {
    /**
     * The ads, callback and timer are static and shared across instances, while the dialog and
     * reward flag belong to the instance that created them.
     */
    public static RewardedVideoAd rewardedVideoAd;
    public static AdRequest interstitialRequest;
    public static InterstitialAd interstitialAd;
    public static RewardAdCallback adCallback;
    public static CountDownTimer timer;
    public Dialog loadingDialog;
    /**
     * Set by onRewarded and cleared when a show starts or an ad opens. Its value is what
     * onRewardResult reports after a rewarded ad closes.
     */
    public boolean isRewarded = false;

    public final void showRewardedAd(Context context, RewardAdCallback rewardAdCallback) {
        RewardAdManager.adCallback = rewardAdCallback;
        this.isRewarded = false;
        if (RewardAdManager.rewardedVideoAd == null || !RewardAdManager.rewardedVideoAd.isLoaded()) {
            // The context must be an Activity here, since it is cast in order to show the loading
            // dialog.
            Activity activity = (Activity) context;
            if (this.loadingDialog == null) {
                // The dialog is created once per instance and reused on later calls.
                this.loadingDialog = ActivityHelper.createLoadingDialog(activity);
            }
            if (!activity.isFinishing() && this.loadingDialog != null && !this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
            // Gives the rewarded ad up to four seconds to become ready, checking every half
            // second. The timer starts even when the dialog could not be shown.
            RewardAdManager.timer = new RewardAdTimer(this, context, rewardAdCallback);
            RewardAdManager.timer.start();
            return;
        }
        RewardAdManager.rewardedVideoAd.show();
    }

    public final void loadRewardedAd(final Context context) {
        // Each call sets a new listener on the returned ad and starts a new request.
        RewardAdManager.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("88AB42A55F999E7F8AC46A4305AFF84D").addTestDevice("91ADD0396B6AABF02BEB37F7099E6AD2").addTestDevice("1D23AB5D9DDC0E0A0C6ECA794AFA246D").build();
        RewardAdManager.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public final void onRewardedVideoAdLoaded() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoAdLoaded");
            }

            @Override
            public final void onRewardedVideoAdOpened() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoAdOpened");
                // Clears the flag when a viewing starts, so a reward from an earlier viewing is
                // not reported again.
                RewardAdManager.this.isRewarded = false;
            }

            @Override
            public final void onRewardedVideoStarted() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoStarted");
            }

            @Override
            public final void onRewardedVideoAdClosed() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoAdClosed");
                // The reload runs before the callback but does not touch isRewarded, so the
                // callback still gets this viewing's result.
                RewardAdManager.this.loadRewardedAd(context);
                if (RewardAdManager.adCallback != null) {
                    RewardAdManager.adCallback.onRewardResult(RewardAdManager.this.isRewarded);
                }
            }

            @Override
            public final void onRewarded(RewardItem rewardItem) {
                DebugLog.log("loadRewardVideoAd", "onRewarded");
                RewardAdManager.this.isRewarded = true;
            }

            @Override
            public final void onRewardedVideoAdLeftApplication() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public final void onRewardedVideoAdFailedToLoad(int errorCode) {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoAdFailedToLoad");
                // Retries immediately after any load failure.
                RewardAdManager.this.loadRewardedAd(context);
            }

            @Override
            public final void onRewardedVideoCompleted() {
                DebugLog.log("loadRewardVideoAd", "onRewardedVideoCompleted");
            }
        });
        RewardAdManager.rewardedVideoAd.loadAd(context.getResources().getString(R.string.reward_ad_id), adRequest);
    }

    public final void loadInterstitial(final Context context) {
        // This interstitial is separate from the one in AdManager, and only RewardAdTimer shows
        // it, when no rewarded ad became ready in time.
        RewardAdManager.interstitialAd = new InterstitialAd(context);
        RewardAdManager.interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_id));
        RewardAdManager.interstitialRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("88AB42A55F999E7F8AC46A4305AFF84D").addTestDevice("91ADD0396B6AABF02BEB37F7099E6AD2").addTestDevice("1D23AB5D9DDC0E0A0C6ECA794AFA246D").build();
        RewardAdManager.interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                DebugLog.log("loadAd: ", "onAdLoaded");
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                DebugLog.log("loadAd: ", "onAdFailedToLoad");
                // Runs whenever the interstitial fails to load, whether or not a show is pending.
                // It closes the dialog, requests a new rewarded ad and tells the current callback
                // that nothing was shown. The interstitial itself is not reloaded here.
                RewardAdManager.this.dismissLoadingDialog();
                RewardAdManager.this.loadRewardedAd(context);
                if (RewardAdManager.adCallback != null) {
                    RewardAdManager.adCallback.onAdDismissed();
                }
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
                if (RewardAdManager.adCallback != null) {
                    // Closing the fallback interstitial counts as earning the reward, so true is
                    // reported no matter how the user left it.
                    RewardAdManager.adCallback.onRewardResult(true);
                }
                RewardAdManager.this.loadRewardedAd(context);
                // Both ads are reloaded so that either one can serve the next request.
                RewardAdManager.this.loadInterstitial(context);
            }
        });
        RewardAdManager.interstitialAd.loadAd(RewardAdManager.interstitialRequest);
    }

    /**
     * Also called from RewardAdTimer, which is why it is not private.
     */
    protected final void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    public interface RewardAdCallback {
        void onAdDismissed();

        void onRewardResult(boolean rewarded);
    }
}
