// Stand-in for Pangle's TTAdNative: logs each reward video request (tag "TTAdNative"); loads an ad when both the
// app id and the slot's code id are non-empty, else answers the listener's onError with a code and a message.
package com.bytedance.sdk.openadsdk;

import android.util.Log;

public class TTAdNative {
    private final String appId;

    TTAdNative(String appId) {
        this.appId = appId;
    }

    // Why a request can't load, or null when it loads.
    private String error(AdSlot adSlot) {
        if (appId == null || appId.isEmpty()) {
            return "app id is empty";
        }
        if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
            return "code id is empty";
        }
        return null;
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        Log.d("TTAdNative", "loadRewardVideoAd " + adSlot.getCodeId() + " " + adSlot.getMediaExtra());
        String error = error(adSlot);
        if (error != null) {
            listener.onError(40000, error);
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
        listener.onRewardVideoCached();
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        String error = error(adSlot);
        if (error != null) {
            listener.onError(40000, error);
            return;
        }
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        listener.onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
