/*
 * Registers the script's IronSource interstitial actions. register wraps each one so that it runs
 * on the UI thread with the request already parsed into JSON, and its answer goes back through
 * BridgeAPI on the GL thread.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.IronSource
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridge
import org.cocos2dx.lib.GleeBridgeAction

/**
 * Interstitial
 *
 */
object IronInterstitialAdvert {
    fun registerActions() {
        // Sets both the plain and the rewarded interstitial listeners in one action, then replies
        // with an empty JSON object, which serializes as {}.
        register("ironsrc:IronSource.setInterstitialListener") { _, callback ->
            IronSource.setInterstitialListener(IronInterstitialAdvertListener)
            IronSource.setRewardedInterstitialListener(IronInterstitialAdvertRewardedListener)
            callback(JSONObject())
        }
        // These handlers come from objects whose invoke matches the handler's (request, reply)
        // signature.
        register("ironsrc:IronSource.isInterstitialReady", IronInterstitialAdvertIsReady::invoke)
        register("ironsrc:IronSource.loadInterstitial", IronInterstitialAdvertLoadInterstitial::invoke)
        register("ironsrc:IronSource.showInterstitial", IronInterstitialAdvertShowInterstitial::invoke)
    }

    /**
     * The handler runs on the UI thread with the parsed request data, and the JSON it answers goes to
     * the script's callback.
     */
    private fun register(name: String, handler: (JSONObject, (JSONObject) -> Unit) -> Unit) {
        GleeBridge.registerAction(name, GleeBridgeAction { data, callback ->
            val activity = Cocos2dxHelper.getActivity()
            activity.runOnUiThread {
                // The reply function is the only path back to the script, so a handler that never
                // calls it leaves the script's callback unanswered.
                handler(JSON.parseObject(data)) { json ->
                    BridgeAPI.doCallback(callback, json.toJSONString())
                }
            }
        })
    }
}
