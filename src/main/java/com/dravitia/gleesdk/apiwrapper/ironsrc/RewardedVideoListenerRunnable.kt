/*
 * Sets a new rewarded video listener object on IronSource each time it runs, then replies to the
 * script with an empty string.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.IronSource

import org.cocos2dx.lib.GleeBridgeCallback

class RewardedVideoListenerRunnable(val callback: GleeBridgeCallback) : Runnable {
    override fun run() {
        IronSource.setRewardedVideoListener(IronVideoAdvertRewardedVideoListener())
        BridgeAPI.doCallback(callback, "")
    }
}
