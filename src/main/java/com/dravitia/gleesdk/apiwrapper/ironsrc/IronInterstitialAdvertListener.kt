/*
 * Forwards each IronSource interstitial lifecycle callback to the script side as a bridge event.
 * Every event is named "ironsrc:" plus the callback name. Its JSON string holds that same name
 * under method and the details under params. The two failure callbacks turn the IronSourceError
 * into params, while the other callbacks send an empty object.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

internal object IronInterstitialAdvertListener: InterstitialListener {
    override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError?) {
        JSONObject().also { json ->
            json["method"] = "onInterstitialAdLoadFailed"
            // fastjson converts the error object into a JSON value, so its fields travel inside
            // the emitted string.
            json["params"] = JSON.toJSON(ironSourceError)
            // The event name repeats the method field with the ironsrc: prefix, and script-side
            // listeners must match this exact string.
            BridgeAPI.emit("ironsrc:onInterstitialAdLoadFailed", json.toJSONString())
        }
    }
    override fun onInterstitialAdClosed() {
        JSONObject().also { json ->
            json["method"] = "onInterstitialAdClosed"
            // An empty object rather than null keeps params present for events that have no
            // details.
            json["params"] = JSONObject()
            BridgeAPI.emit("ironsrc:onInterstitialAdClosed", json.toJSONString())
        }
    }
    override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError?) {
        JSONObject().also { json ->
            json["method"] = "onInterstitialAdShowFailed"
            json["params"] = JSON.toJSON(ironSourceError)
            BridgeAPI.emit("ironsrc:onInterstitialAdShowFailed", json.toJSONString())
        }
    }
    override fun onInterstitialAdClicked() {
        JSONObject().also { json ->
            json["method"] = "onInterstitialAdClicked"
            json["params"] = JSONObject()
            BridgeAPI.emit("ironsrc:onInterstitialAdClicked", json.toJSONString())
        }
    }
    override fun onInterstitialAdReady() {
        JSONObject().also { json ->
            json["method"] = "onInterstitialAdReady"
            json["params"] = JSONObject()
            BridgeAPI.emit("ironsrc:onInterstitialAdReady", json.toJSONString())
        }
    }
    override fun onInterstitialAdOpened() {
        JSONObject().also { json ->
            json["method"] = "onInterstitialAdOpened"
            json["params"] = JSONObject()
            BridgeAPI.emit("ironsrc:onInterstitialAdOpened", json.toJSONString())
        }
    }
    override fun onInterstitialAdShowSucceeded() {
        JSONObject().also { json ->
            json["method"] = "onInterstitialAdShowSucceeded"
            json["params"] = JSONObject()
            BridgeAPI.emit("ironsrc:onInterstitialAdShowSucceeded", json.toJSONString())
        }
    }
}
