// Stand-in for the AdTiming SDK's VideoAd: once AdtAds is started, a load with a non-empty placement id readies an ad
// for it, else fails; showing the ready ad plays it to the end (cut short when the activity is finishing).
package com.aiming.mdt.sdk.ad.videoad;

import android.app.Activity;

import com.aiming.mdt.sdk.AdtAds;

public class VideoAd {
    private static final VideoAd instance = new VideoAd();

    private VideoAdListener listener;
    private String readyPlacementId;

    public static VideoAd getInstance() {
        return instance;
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, String placementId) {
        if (AdtAds.isInit() && placementId != null && !placementId.isEmpty()) {
            readyPlacementId = placementId;
            listener.onADReady(placementId);
        } else {
            readyPlacementId = null;
            listener.onADFail("load failed for placement " + placementId);
        }
    }

    public boolean isReady(String placementId) {
        return placementId != null && placementId.equals(readyPlacementId);
    }

    public void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            listener.onADFail("no ad ready for placement " + placementId);
            return;
        }
        readyPlacementId = null;
        listener.onAdFinish(placementId, !activity.isFinishing());
    }
}
