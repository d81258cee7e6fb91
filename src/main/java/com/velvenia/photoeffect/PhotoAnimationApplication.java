package com.velvenia.photoeffect;

import android.os.RemoteException;

import com.velvenia.photoeffect.utils.AdManager;
import com.velvenia.photoeffect.utils.RewardAdManager;
import com.google.android.gms.internal.ads.dfy;
import com.google.android.gms.internal.ads.dge;
import com.google.android.gms.internal.ads.dgk;
import com.google.android.gms.internal.ads.dip;
import com.google.android.gms.internal.ads.dis;
import com.google.android.gms.internal.ads.dkf;
import com.google.android.gms.internal.ads.ij;
import com.google.android.gms.internal.ads.io_2;
import com.google.android.gms.internal.ads.vn;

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

        com.google.android.gms.ads.j mRequestConfiguration;

        /*ADMOB INIT*/
        String APPLICATION_ID = getString(R.string.admob_app_id);
        dip mMobileAdsSettingManager = dip.a();

        // The null check is made while holding the lock on dip.a, so only one caller that finds b
        // unset goes on to build it.
        synchronized (dip.a) {
            if (mMobileAdsSettingManager.b == null) {
                try {
                    ij.a().a(this, APPLICATION_ID);

                    dfy googleApiInstance = dgk.b();

                    mMobileAdsSettingManager.b =
                            new dge(googleApiInstance, this).a(this, false);
                    mMobileAdsSettingManager.b.a(new io_2());
                    mMobileAdsSettingManager.b.a();
                    mMobileAdsSettingManager.b.a(APPLICATION_ID, com.google.android.gms.dynamic.b_2.a((Runnable) () -> mMobileAdsSettingManager.a(this)));
                    // The request configuration is sent only when at least one of its two fields
                    // differs from -1.
                    if (mMobileAdsSettingManager.c.a != -1
                            || mMobileAdsSettingManager.c.b != -1) {
                        mRequestConfiguration = mMobileAdsSettingManager.c;
                        try {
                            mMobileAdsSettingManager.b.a(new com.google.android.gms.internal.ads.dji(mRequestConfiguration));
                        } catch (RemoteException e) {
                            vn.c("Unable to set request configuration parcel.", e);
                        }
                    }
                    dkf.a(this);
                    // The second flag is only read when the first one is off
                    boolean initEnabled = !dgk.e().a(dkf.cV).booleanValue()
                            && dgk.e().a(dkf.cW).booleanValue();
                    // Sets d to a new dis when initEnabled is false or b() returns true; otherwise
                    // d is left unchanged.
                    if (!initEnabled || mMobileAdsSettingManager.b()) {

                        vn.c("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");

                        mMobileAdsSettingManager.d = new dis(mMobileAdsSettingManager);
                    }
                } catch (RemoteException e) {
                    // A RemoteException is logged and swallowed, so onCreate goes on and the ad
                    // loads below still run.
                    vn.d("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
        /*ADMOB INIT END*/

        /*INIT ALL ADS AND LOAD AD HERE FROM CLASSES*/
        RewardAdManager rewardAdManager = new RewardAdManager();
        // These loads run after the block above, whether or not it succeeded.
        rewardAdManager.loadRewardedAd(this);
        rewardAdManager.loadInterstitial(this);
        AdManager adManager = new AdManager();
        adManager.loadInterstitial(this);
        /*END INIT ALL ADS AND LOAD AD*/
    }
}
