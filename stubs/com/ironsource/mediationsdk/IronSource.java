// Stand-in for the IronSource SDK's IronSource class: keeps the app key each ad unit was started with. A unit
// started with a non-empty key loads its ads (the rewarded video by itself, the interstitial and the banner when
// asked); without one a load fails through the listener. Showing a ready ad plays it through its listener's events.
// A placement name is known when it is the unit's default placement; null means that default.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedInterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumMap;
import java.util.Map;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    private static final Map<AD_UNIT, String> appKeys = new EnumMap<>(AD_UNIT.class);
    private static RewardedVideoListener videoListener;
    private static InterstitialListener interstitialListener;
    private static RewardedInterstitialListener rewardedInterstitialListener;
    private static boolean videoAvailable;
    private static boolean interstitialReady;

    /**
     * Records the key without any network setup; IronSource initializes with its servers and
     * reports the outcome later.
     */
    public static void init(Activity activity, String appKey, AD_UNIT adUnit) {
        Log.d("IronSource", "init " + adUnit + " " + appKey);
        appKeys.put(adUnit, appKey);
        if (adUnit == AD_UNIT.REWARDED_VIDEO) {
            loadVideo();
        }
    }

    private static boolean started(AD_UNIT adUnit) {
        String appKey = appKeys.get(adUnit);
        return appKey != null && !appKey.isEmpty();
    }

    /**
     * Knows only the unit's default placement name; IronSource looks placements up in the app's
     * configuration from its servers.
     */
    private static Placement placement(String name, String defaultName) {
        return defaultName.equals(name) ? new Placement(name) : null;
    }

    private static IronSourceError noAppKey() {
        return new IronSourceError(508, "init failed: no app key");
    }

    private static IronSourceError noAd(String placementName) {
        return new IronSourceError(509, "no ad to show for placement " + placementName);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.d("IronSource", "shouldTrackNetworkState " + track);
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.d("IronSource", "setAdaptersDebug " + enabled);
    }

    /**
     * Empty here; IronSource uses onResume and onPause to follow the activity's lifecycle.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    // rewarded video

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        videoListener = listener;
    }

    private static void loadVideo() {
        videoAvailable = started(AD_UNIT.REWARDED_VIDEO);
        if (videoListener != null) {
            videoListener.onRewardedVideoAvailabilityChanged(videoAvailable);
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public static Placement getRewardedVideoPlacementInfo(String placementName) {
        return placement(placementName, "DefaultRewardedVideo");
    }

    /**
     * Fires every event synchronously inside this call, whereas IronSource shows the ad in its own
     * activity and reports events as it plays.
     */
    public static void showRewardedVideo(String placementName) {
        Placement placement = getRewardedVideoPlacementInfo(placementName == null ? "DefaultRewardedVideo" : placementName);
        RewardedVideoListener listener = videoListener;
        if (listener == null) {
            return;
        }
        if (!videoAvailable || placement == null) {
            listener.onRewardedVideoAdShowFailed(noAd(placementName));
            return;
        }
        listener.onRewardedVideoAdOpened();
        videoAvailable = false;
        listener.onRewardedVideoAvailabilityChanged(false);
        listener.onRewardedVideoAdStarted();
        listener.onRewardedVideoAdEnded();
        listener.onRewardedVideoAdRewarded(placement);
        listener.onRewardedVideoAdClosed();
        // the next video loads by itself
        loadVideo();
    }

    // interstitial

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedInterstitialListener(RewardedInterstitialListener listener) {
        rewardedInterstitialListener = listener;
    }

    /**
     * Answers synchronously from the stored key; IronSource loads over the network and calls back
     * later.
     */
    public static void loadInterstitial() {
        interstitialReady = started(AD_UNIT.INTERSTITIAL);
        if (interstitialListener == null) {
            return;
        }
        if (interstitialReady) {
            interstitialListener.onInterstitialAdReady();
        } else {
            interstitialListener.onInterstitialAdLoadFailed(noAppKey());
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static Placement getInterstitialPlacementInfo(String placementName) {
        return placement(placementName, "DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        Placement placement = getInterstitialPlacementInfo(placementName == null ? "DefaultInterstitial" : placementName);
        InterstitialListener listener = interstitialListener;
        if (listener == null) {
            return;
        }
        if (!interstitialReady || placement == null) {
            listener.onInterstitialAdShowFailed(noAd(placementName));
            return;
        }
        interstitialReady = false;
        listener.onInterstitialAdOpened();
        listener.onInterstitialAdShowSucceeded();
        if (rewardedInterstitialListener != null) {
            rewardedInterstitialListener.onInterstitialAdRewarded();
        }
        listener.onInterstitialAdClosed();
    }

    // banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        loadBanner(banner, "DefaultBanner");
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        if (banner.getBannerListener() == null) {
            return;
        }
        if (!started(AD_UNIT.BANNER)) {
            banner.getBannerListener().onBannerAdLoadFailed(noAppKey());
        } else if (placement(placementName, "DefaultBanner") == null) {
            banner.getBannerListener().onBannerAdLoadFailed(noAd(placementName));
        } else {
            banner.getBannerListener().onBannerAdLoaded();
        }
    }

    /**
     * Only detaches the view; IronSource's destroyBanner also releases the banner's ad.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
