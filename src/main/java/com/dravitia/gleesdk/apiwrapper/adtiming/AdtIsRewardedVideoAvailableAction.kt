/*
 * Answers the script's rewarded video availability check for AdTiming. On the UI thread it asks
 * the video ad whether the manifest's placement is ready. It then replies {"available": bool} on
 * the GL thread through BridgeAPI.
 */
package com.dravitia.gleesdk.apiwrapper.adtiming

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

internal object AdtIsRewardedVideoAvailableAction :
    GleeBridgeAction {
    override fun logic(data: String, callback: GleeBridgeCallback) {
        val activity = Cocos2dxHelper.getActivity()
        activity.runOnUiThread {
            val ad = AdtVideoAdvert.videoAd
            // When no video ad exists yet, isReady is never called and the reply is
            // {"available":false}.
            var isAvailable = false
            if (ad != null) {
                // placementId is read from the manifest on every call and is null when
                // ADTIMING_ADVERTS_PLACEMENTID is absent.
                isAvailable = ad.isReady(AdtVideoAdvert.placementId)
            }
            Log.d("ironsrc", "isRewardVideoAvailabel$isAvailable")
            val ret = JSONObject()
            ret["available"] = isAvailable
            val js = ret.toJSONString()
            BridgeAPI.doCallback(callback, js)
        }
    }
}
