/*
 * Runs on the UI thread for AdtShouldTrackNetworkStateAction. It reads "track" from the request
 * JSON and tells IronSource whether to track network state for the current Cocos2dx activity. It
 * then replies with an empty string.
 */
package com.dravitia.gleesdk.apiwrapper.adtiming

import com.alibaba.fastjson.JSON
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.IronSource
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeCallback

internal class AdtShouldTrackNetworkStateTask(val data: String, val callback: GleeBridgeCallback) : Runnable {
    override fun run() {
        // An absent track flag reads as false.
        val track = JSON.parseObject(data).getBooleanValue("track")
        IronSource.shouldTrackNetworkState(Cocos2dxHelper.getActivity(), track)
        BridgeAPI.doCallback(callback, "")
    }
}
