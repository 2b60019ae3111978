/*
 * Asks the rewarded video ad to load on the UI thread, then replies with JSON of the form
 * {"available": true|false}.
 */
package com.dravitia.gleesdk.apiwrapper.adtiming

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

internal object AdtLoadRewardVideoAdAction : GleeBridgeAction {
    override fun logic(data: String, callback: GleeBridgeCallback) {
        val activity = Cocos2dxHelper.getActivity()
        activity.runOnUiThread {
            Log.d("ironsrc", "loadRewardVideo")
            var available = false

            if (AdtVideoAdvert.videoAd != null) {

                AdtVideoAdvert.videoAd?.loadAd(activity, AdtVideoAdvert.placementId)
                // available only means a load was requested because videoAd exists. It does not
                // mean an ad is ready; that is reported later by onADReady.
                available = true
            }
            val ret = JSONObject()
            ret["available"] = available
            val js = ret.toJSONString()

            BridgeAPI.doCallback(callback, js)
        }
    }
}
