/*
 * Turns rewarded video SDK events into bridge events. Each handler builds a JSON message with a
 * method name and params, then passes it to BridgeAPI.emit. The event name is that method name
 * prefixed with "ironsrc:". A ready ad reports {"available": true}. Clicks and rewards carry the
 * placement id, and failures carry the error string.
 */
package com.dravitia.gleesdk.apiwrapper.adtiming

import android.util.Log
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI

class AdtVideoAdvertListener internal constructor() :
    VideoAdListener {
    override fun onADReady(placementId: String) {
        Log.d("ironsrc", "onADReadyVideo")
        val jsonObject = JSONObject()
        jsonObject["method"] = "onRewardedVideoAvailabilityChanged"
        val params = JSONObject()
        params["available"] = true
        jsonObject["params"] = params
        val msg = jsonObject.toJSONString()
        BridgeAPI.emit("ironsrc:onRewardedVideoAvailabilityChanged", msg)
    }

    override fun onADClick(placementId: String) {
        val jsonObject = JSONObject()
        jsonObject["method"] = "onRewardedVideoAdClicked"
        // params is the placement id converted by JSON.toJSON, not a nested object as in
        // onADReady.
        val params = JSON.toJSON(placementId)
        jsonObject["params"] = params
        val msg = jsonObject.toJSONString()
        BridgeAPI.emit("ironsrc:onRewardedVideoAdClicked", msg)
    }

    override fun onADFail(error: String) {
        Log.d("ironsrc", "onADVideoFail$error")

        val jsonObject = JSONObject()
        jsonObject["method"] = "onRewardedVideoAdShowFailed"
        val params = JSON.toJSON(error)
        jsonObject["params"] = params
        val msg = jsonObject.toJSONString()
        BridgeAPI.emit("ironsrc:onRewardedVideoAdShowFailed", msg)

    }

    override fun onAdFinish(placementId: String, isFullyWatched: Boolean) {
        Log.d("ironsrc", "onAdFinish")
        // A fully watched ad emits the reward event before the closed event. Otherwise only the
        // closed event is sent, so the game grants nothing.
        if (isFullyWatched) {
            val jsonObject = JSONObject()
            jsonObject["method"] = "onRewardedVideoAdRewarded"
            val params = JSON.toJSON(placementId)
            Log.d("advert:placement", params.toString())
            jsonObject["params"] = params
            val msg = jsonObject.toJSONString()
            BridgeAPI.emit("ironsrc:onRewardedVideoAdRewarded", msg)
        }
        // The closed event is emitted on every finish, with an empty params object.
        val jsonObject = JSONObject()
        jsonObject["method"] = "onRewardedVideoAdClosed"
        val params = JSONObject()
        jsonObject["params"] = params
        val msg = jsonObject.toJSONString()
        BridgeAPI.emit("ironsrc:onRewardedVideoAdClosed", msg)
    }

}
