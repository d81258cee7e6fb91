// Stand-in for Google Mobile Ads' RewardItem (R8 name b_2). No reward is ever granted here.
package com.google.android.gms.ads.reward;

public interface b_2 {
}
