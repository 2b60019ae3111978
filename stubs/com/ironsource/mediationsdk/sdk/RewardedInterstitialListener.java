// Stand-in for the IronSource SDK's RewardedInterstitialListener: the reward of a watched interstitial.
package com.ironsource.mediationsdk.sdk;

public interface RewardedInterstitialListener {
    void onInterstitialAdRewarded();
}
