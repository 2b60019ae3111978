/*
 * Runs on the UI thread for AdtSetAdaptersDebugAction. It reads the "debug" flag from the request
 * JSON, passes it to IronSource's adapter debug setting, and then replies with an empty string.
 */
package com.dravitia.gleesdk.apiwrapper.adtiming

import com.alibaba.fastjson.JSON
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.IronSource
import org.cocos2dx.lib.GleeBridgeCallback

internal class AdtSetAdaptersDebugTask(val data: String, val callback: GleeBridgeCallback) : Runnable {
    override fun run() {
        // An absent debug flag reads as false.
        val debug = JSON.parseObject(data).getBooleanValue("debug")
        IronSource.setAdaptersDebug(debug)
        BridgeAPI.doCallback(callback, "")
    }
}
