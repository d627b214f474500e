// Stand-in for play-services-ads' rewarded.RewardItem.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();
}
