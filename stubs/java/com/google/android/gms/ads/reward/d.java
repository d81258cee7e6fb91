// Stand-in for Google Mobile Ads' RewardedVideoAdListener (R8 name d).
package com.google.android.gms.ads.reward;

public interface d {
    /** onRewardedVideoAdLoaded */
    void a();

    /** onRewardedVideoAdOpened */
    void b();

    /** onRewardedVideoStarted */
    void c();

    /** onRewardedVideoAdClosed */
    void d();

    /** onRewarded */
    void a(b_2 reward);

    /** onRewardedVideoAdLeftApplication */
    void e();

    /** onRewardedVideoAdFailedToLoad */
    void a(int errorCode);

    /** onRewardedVideoCompleted */
    void f();
}
