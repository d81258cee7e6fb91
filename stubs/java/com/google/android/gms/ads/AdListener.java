// Stand-in for Google Mobile Ads' AdListener. No ad is ever served here, so a listener hears only
// what the stand-in loaders report (a native load's failure); every method does nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
