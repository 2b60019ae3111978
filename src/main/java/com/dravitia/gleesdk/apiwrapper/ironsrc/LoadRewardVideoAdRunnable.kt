/*
 * Replies to the callback with {"available":<boolean>} from IronSource.isRewardedVideoAvailable().
 * No load call is made here, so the reply is the same as CheckRewardedVideoAvailableRunnable's.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.IronSource

import org.cocos2dx.lib.GleeBridgeCallback

class LoadRewardVideoAdRunnable(val callback: GleeBridgeCallback):Runnable {
    override fun run() {
        val isRewardedVideoAvailable = IronSource.isRewardedVideoAvailable()
        val jsonObject = JSONObject()
        jsonObject.put("available",isRewardedVideoAvailable)
        BridgeAPI.doCallback(callback,jsonObject.toJSONString())
    }
}
