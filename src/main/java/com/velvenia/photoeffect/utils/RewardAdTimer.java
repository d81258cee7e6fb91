/*
 * Polls for a loaded rewarded ad every 500 ms for up to 4000 ms while the loading dialog is shown.
 * On a tick where the ad is ready, it closes the dialog, shows the ad and cancels the timer. If
 * time runs out, onFinish falls back to a loaded interstitial or reports onAdDismissed.
 */
package com.velvenia.photoeffect.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.velvenia.photoeffect.DebugLog;

final class RewardAdTimer extends CountDownTimer {
    final RewardAdManager manager;
    final Context context;
    final RewardAdManager.RewardAdCallback callback;

    public RewardAdTimer(RewardAdManager manager, Context context, RewardAdManager.RewardAdCallback callback) {
        super(4000, 500);
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (RewardAdManager.rewardedVideoAd != null && RewardAdManager.rewardedVideoAd.isLoaded()) {
            this.manager.dismissLoadingDialog();
            RewardAdManager.rewardedVideoAd.show();
            if (RewardAdManager.timer != null) {
                // Cancelling the shared timer, normally this one, stops later ticks and prevents
                // onFinish, so the fallback does not also run.
                RewardAdManager.timer.cancel();
                RewardAdManager.timer = null;
            }
        }
    }

    @Override
    public final void onFinish() {
        DebugLog.log("startTimer: ", "onFinish");
        this.manager.dismissLoadingDialog();
        // Restores this request's callback in case another call replaced the shared one while the
        // timer ran.
        RewardAdManager.adCallback = this.callback;
        if (RewardAdManager.interstitialAd != null && RewardAdManager.interstitialAd.isLoaded()) {
            RewardAdManager.interstitialAd.show();
            return;
        }
        // With neither ad ready, a new rewarded ad is requested before the caller is told that
        // nothing was shown.
        this.manager.loadRewardedAd(this.context);
        if (RewardAdManager.adCallback != null) {
            RewardAdManager.adCallback.onAdDismissed();
        }
    }
}
