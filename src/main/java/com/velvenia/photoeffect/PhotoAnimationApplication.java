package com.velvenia.photoeffect;

import com.velvenia.photoeffect.utils.AdManager;
import com.velvenia.photoeffect.utils.RewardAdManager;
import com.google.android.gms.ads.MobileAds;

/**
 * Keeps the running instance in a static field. It stays null until onCreate has run.
 */
public class PhotoAnimationApplication extends androidx.multidex.MultiDexApplication {
    private static PhotoAnimationApplication instance;

    static {
        // Runs once, when the class is first loaded, before onCreate. If the library is missing,
        // this throws UnsatisfiedLinkError and the app cannot start.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        /*ADMOB INIT*/
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        /*ADMOB INIT END*/

        /*INIT ALL ADS AND LOAD AD HERE FROM CLASSES*/
        RewardAdManager rewardAdManager = new RewardAdManager();
        rewardAdManager.loadRewardedAd(this);
        rewardAdManager.loadInterstitial(this);
        AdManager adManager = new AdManager();
        adManager.loadInterstitial(this);
        /*END INIT ALL ADS AND LOAD AD*/
    }
}
