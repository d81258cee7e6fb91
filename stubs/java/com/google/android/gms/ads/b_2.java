// Stand-in for Google Mobile Ads' AdListener (R8 name b_2). No ad is ever served here, so a listener
// hears only what the stand-in loaders report (a native load's failure); every method does nothing.
package com.google.android.gms.ads;

public abstract class b_2 {
    /** onAdLoaded */
    public void a() {
    }

    /** onAdFailedToLoad(errorCode) */
    public void a(int errorCode) {
    }

    /** onAdOpened */
    public void b() {
    }

    /** onAdClicked */
    public void c() {
    }

    /** onAdLeftApplication */
    public void d() {
    }

    /** onAdClosed */
    public void e() {
    }
}
