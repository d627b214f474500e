// Stand-in for play-services-ads' rewardedinterstitial.RewardedInterstitialAdLoadCallback:
// both callbacks default to a no-op.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {

    public void onAdLoaded(RewardedInterstitialAd ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
