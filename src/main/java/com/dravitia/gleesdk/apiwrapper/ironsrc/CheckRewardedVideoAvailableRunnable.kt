/*
 * Runs on the UI thread and answers the bridge callback with IronSource's current rewarded-video
 * availability.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.IronSource

import org.cocos2dx.lib.GleeBridgeCallback

class CheckRewardedVideoAvailableRunnable(val callback: GleeBridgeCallback):Runnable {
    override fun run() {
        val isRewardedVideoAvailable = IronSource.isRewardedVideoAvailable()
        val jsonObject = JSONObject()
        // The reply looks like {"available":true}, and the flag is read when the runnable runs,
        // not when the action was called.
        jsonObject.put("available",isRewardedVideoAvailable)
        BridgeAPI.doCallback(callback,jsonObject.toJSONString())
    }
}
