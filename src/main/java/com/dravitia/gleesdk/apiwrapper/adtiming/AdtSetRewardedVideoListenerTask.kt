package com.dravitia.gleesdk.apiwrapper.adtiming

import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import org.cocos2dx.lib.GleeBridgeCallback

internal class AdtSetRewardedVideoListenerTask(val callback: GleeBridgeCallback) : Runnable {
    override fun run() {
        // Before a successful init there is no video ad, so no listener is set; the callback still
        // fires.
        AdtVideoAdvert.videoAd?.setListener(AdtVideoAdvertListener())
        BridgeAPI.doCallback(callback, "")
    }
}
