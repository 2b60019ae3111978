/*
 * Initializes the ad SDK for the game bridge. On the UI thread it reads the request JSON, picks an
 * app key and calls AdtAds.init. When init succeeds or fails, it answers the bridge callback. Only
 * on success does it call AdtVideoAdvert.initListener, so that setup waits for init.
 */
package com.dravitia.gleesdk.apiwrapper.adtiming

import android.util.Log
import com.aiming.mdt.sdk.AdtAds
import com.aiming.mdt.sdk.Callback
import com.alibaba.fastjson.JSON
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

internal object AdtInitAction : GleeBridgeAction {
    override fun logic(data: String, callback: GleeBridgeCallback) {
        val activity = Cocos2dxHelper.getActivity()
        activity.runOnUiThread {
            val json = JSON.parseObject(data)
            // The value from BridgeAPI.getMetaValue takes priority, and the appKey field of data
            // is read only when that value is null.
            var appKey = BridgeAPI.getMetaValue("ADTIMING_ADVERTS_APPKEY")
            if (appKey == null) {
                appKey = json.getString("appKey")
            }
            if (appKey == null) {
                Log.e("ironsrc", "appKey is null")
            } else {
                Log.d("ironsrc", "appKey: $appKey")
            }
            // data must hold a modules object; fastjson returns null for a missing key, and
            // getBooleanValue gives false for any missing flag.
            val modules = json.getJSONObject("modules")
            val enableVideo = modules.getBooleanValue("REWARDED_VIDEO")
            val enableInterstitial = modules.getBooleanValue("INTERSTITIAL")
            val enableOfferwall = modules.getBooleanValue("OFFERWALL")
            val enableBanner = modules.getBooleanValue("BANNER")
            AdtAds.init(activity, appKey, object : Callback {
                override fun onSuccess() {

                    Log.d("ironsrc", "initSuccess")
                    AdtVideoAdvert.initListener()

                    // Success and error both reply with an empty string, so the caller cannot tell
                    // them apart from the payload; only the log differs.
                    BridgeAPI.doCallback(callback, "")
                }

                override fun onError(msg: String) {
                    // 初始化失败事件,msg为错误信息。
                    Log.d("ironsrc", "initError")
                    BridgeAPI.doCallback(callback, "")

                }
            })
        }
    }
}
