// Stand-in for Google Mobile Ads' internal MobileAds settings manager (R8 name dip): the lock a, the
// settings service b, the request configuration c, the init status d, and the rewarded ad instance.
// There is no ad service here: the service's calls do nothing and the initialization is reported
// unavailable (b() is true), which the app logs before going on.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.j;
import com.google.android.gms.ads.reward.c;
import com.google.android.gms.dynamic.b_2;

public final class dip {
    public static final Object a = new Object();
    private static dip instance;
    public Service b;
    public final j c = new j();
    public dis d;
    private c rewardedVideoAd;

    public static dip a() {
        synchronized (a) {
            if (instance == null) {
                instance = new dip();
            }
            return instance;
        }
    }

    /** getRewardedVideoAdInstance: one per process */
    public c a(Context context) {
        synchronized (a) {
            if (rewardedVideoAd == null) {
                rewardedVideoAd = new c();
            }
            return rewardedVideoAd;
        }
    }

    /** whether the initialization functionality is unavailable: there is no ad service here */
    public boolean b() {
        return true;
    }

    /** the ad service's settings interface; nothing to talk to here */
    public static class Service {
        /** setAdapterStatusListener */
        public void a(io_2 listener) throws RemoteException {
        }

        /** initialize */
        public void a() throws RemoteException {
        }

        /** set application id, with the callback to run when settings arrive (none arrive) */
        public void a(String applicationId, b_2 callback) throws RemoteException {
        }

        /** setRequestConfiguration */
        public void a(dji configuration) throws RemoteException {
        }
    }
}
