/*
 * Forwards IronSource banner lifecycle callbacks to the bridge. Each callback builds a JSON object
 * whose "method" field names the callback, then emits its string form on an event named "ironsrc:"
 * plus that same name. Only the load-failure event adds a "params" field, which carries the error.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener

class BannerAdListener: BannerListener {
    override fun onBannerAdLoaded() {
        val result = JSONObject()
        result["method"] = "onBannerAdLoaded"
        BridgeAPI.emit("ironsrc:onBannerAdLoaded", result.toJSONString())
    }

    override fun onBannerAdLoadFailed(error: IronSourceError) {
        val result = JSONObject()
        result["method"] = "onBannerAdLoadFailed"
        // fastjson turns the error object into a JSON tree, and it is nested under "params" so
        // that the top-level "method" field reads the same as in every other event.
        result["params"] = JSON.toJSON(error)
        BridgeAPI.emit("ironsrc:onBannerAdLoadFailed", result.toJSONString())
    }

    override fun onBannerAdClicked() {
        val result = JSONObject()
        result["method"] = "onBannerAdClicked"
        BridgeAPI.emit("ironsrc:onBannerAdClicked", result.toJSONString())
    }

    override fun onBannerAdScreenPresented() {
        val result = JSONObject()
        result["method"] = "onBannerAdScreenPresented"
        BridgeAPI.emit("ironsrc:onBannerAdScreenPresented", result.toJSONString())
    }

    override fun onBannerAdScreenDismissed() {
        val result = JSONObject()
        result["method"] = "onBannerAdScreenDismissed"
        BridgeAPI.emit("ironsrc:onBannerAdScreenDismissed", result.toJSONString())
    }

    override fun onBannerAdLeftApplication() {
        val result = JSONObject()
        result["method"] = "onBannerAdLeftApplication"
        BridgeAPI.emit("ironsrc:onBannerAdLeftApplication", result.toJSONString())
    }

}
