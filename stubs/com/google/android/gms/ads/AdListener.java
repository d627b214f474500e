// Stand-in for play-services-ads' AdListener: every callback defaults to a no-op.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
