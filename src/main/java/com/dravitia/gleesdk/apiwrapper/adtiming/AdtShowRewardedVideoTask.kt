package com.dravitia.gleesdk.apiwrapper.adtiming

import android.app.Activity
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import org.cocos2dx.lib.GleeBridgeCallback

/**
 * Shows the video of the manifest's placement; the placement named in data is IronSource's and is
 * not used here.
 */
internal class AdtShowRewardedVideoTask(val data: String, val activity: Activity, val callback: GleeBridgeCallback) : Runnable {
    override fun run() {
        AdtVideoAdvert.videoAd?.show(activity, AdtVideoAdvert.placementId)
        // The outcome arrives through the listener events.
        BridgeAPI.doCallback(callback, "")
    }
}
