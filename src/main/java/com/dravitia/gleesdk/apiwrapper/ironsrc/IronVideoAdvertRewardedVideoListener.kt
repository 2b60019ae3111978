/*
 * Turns each IronSource rewarded-video listener callback into a bridge event emitted through
 * BridgeAPI. Every override builds the same envelope, with the callback's name under "method" and
 * its arguments under "params", and emits it under that name prefixed with "ironsrc:". Callbacks
 * without arguments send an empty params object, and the availability change sends one boolean.
 * Placement and error arguments are converted whole with fastjson's JSON.toJSON. The listener
 * holds no state, so each event depends only on the arguments of that call.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

class IronVideoAdvertRewardedVideoListener : RewardedVideoListener {

     override fun onRewardedVideoAdOpened() {
         val jsonObject = JSONObject()
         jsonObject.put("method", "onRewardedVideoAdOpened")
         // An empty object rather than no key keeps "params" present, so every event has the same
         // shape for whoever reads it.
         jsonObject.put("params",JSONObject())
         BridgeAPI.emit("ironsrc:onRewardedVideoAdOpened",jsonObject.toJSONString())
    }

    override fun onRewardedVideoAdClosed() {
        val jsonObject = JSONObject()
        jsonObject.put("method", "onRewardedVideoAdClosed")
        jsonObject.put("params",JSONObject())
        BridgeAPI.emit("ironsrc:onRewardedVideoAdClosed",jsonObject.toJSONString())
    }

    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("method", "onRewardedVideoAvailabilityChanged")
        val params = JSONObject()
        // For example, a change to unavailable emits
        // {"method":"onRewardedVideoAvailabilityChanged","params":{"available":false}}.
        params.put("available",available)
        jsonObject.put("params",params)
        BridgeAPI.emit("ironsrc:onRewardedVideoAvailabilityChanged",jsonObject.toJSONString())
    }

    override fun onRewardedVideoAdStarted() {
        val jsonObject = JSONObject()
        jsonObject.put("method", "onRewardedVideoAdStarted")
        val params = JSONObject()
        jsonObject.put("params",params)
        BridgeAPI.emit("ironsrc:onRewardedVideoAdStarted",jsonObject.toJSONString())
    }

    override fun onRewardedVideoAdEnded() {
        val jsonObject = JSONObject()
        jsonObject.put("method", "onRewardedVideoAdEnded")
        val params = JSONObject()
        jsonObject.put("params",params)
        BridgeAPI.emit("ironsrc:onRewardedVideoAdEnded",jsonObject.toJSONString())
    }

    override fun onRewardedVideoAdRewarded(placement: Placement) {
        val jsonObject = JSONObject()
        jsonObject.put("method", "onRewardedVideoAdRewarded")
        // JSON.toJSON turns the Placement bean into a JSON structure through its getters, so its
        // fields reach the event without being listed here.
        val params = JSON.toJSON(placement)
        Log.d("advert:placement",params.toString())
        jsonObject.put("params",params)
        BridgeAPI.emit("ironsrc:onRewardedVideoAdRewarded",jsonObject.toJSONString())
    }

    override fun onRewardedVideoAdShowFailed(ironSourceError: IronSourceError) {
        val jsonObject = JSONObject()
        jsonObject.put("method", "onRewardedVideoAdShowFailed")
        // The error object is converted the same way, so its getter values become the params.
        val params = JSON.toJSON(ironSourceError)
        jsonObject.put("params",params)
        BridgeAPI.emit("ironsrc:onRewardedVideoAdShowFailed",jsonObject.toJSONString())
    }

    override fun onRewardedVideoAdClicked(placement: Placement) {
        val jsonObject = JSONObject()
        jsonObject.put("method", "onRewardedVideoAdClicked")
        val params = JSON.toJSON(placement)
        jsonObject.put("params",params)
        BridgeAPI.emit("ironsrc:onRewardedVideoAdClicked",jsonObject.toJSONString())
    }
}
