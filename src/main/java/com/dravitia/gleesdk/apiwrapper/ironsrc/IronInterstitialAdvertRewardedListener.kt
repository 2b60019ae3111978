/*
 * Relays the IronSource rewarded-interstitial reward callback to the script side as the
 * ironsrc:onInterstitialAdRewarded bridge event. It uses the same method and params envelope as
 * the other interstitial events, with empty params.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.sdk.RewardedInterstitialListener

internal object IronInterstitialAdvertRewardedListener: RewardedInterstitialListener {
    override fun onInterstitialAdRewarded() {
        JSONObject().also { json ->
            json["method"] = "onInterstitialAdRewarded"
            json["params"] = JSONObject()
            BridgeAPI.emit("ironsrc:onInterstitialAdRewarded", json.toJSONString())
        }
    }
}
