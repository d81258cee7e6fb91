// Stand-in for Google Mobile Ads' RewardItem. No reward is ever granted here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
