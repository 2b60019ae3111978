// Stand-in for the AdTiming SDK's VideoAdListener: the video ad's events.
package com.aiming.mdt.sdk.ad.videoad;

public interface VideoAdListener {
    void onADReady(String placementId);

    void onADClick(String placementId);

    void onADFail(String error);

    void onAdFinish(String placementId, boolean isFullyWatched);
}
