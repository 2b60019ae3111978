/*
 * Registers the IronSource bridge actions that script code calls by name, but only when enabled is
 * true at the moment registerActions runs. Each handler parses the JSON request string, moves onto
 * the activity's UI thread and calls into IronSource. It then replies through BridgeAPI.doCallback
 * with an empty string. Init resolves the app key and initialises one ad unit for each true flag
 * in its modules object. After that, the video, banner and interstitial objects register their own
 * actions.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import android.util.Log
import com.alibaba.fastjson.JSON
import com.facebook.ads.AdSettings
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridge
import org.cocos2dx.lib.GleeBridgeAction

object IronModules {
    /**
     * This flag is read only inside registerActions, so it must be set to true before that call,
     * because setting it later registers nothing.
     */
    var enabled: Boolean = false

    fun registerActions() {
        if (enabled) {
            // The work is posted to the UI thread, so the callback fires only after every
            // initialisation step below has finished, not when the action itself returns.
            GleeBridge.registerAction("ironsrc:IronSource.init", GleeBridgeAction {data, callback ->
                Log.d("ironsrc", "ironsrc:IronSource.init")
                val activity = Cocos2dxHelper.getActivity()
                activity.runOnUiThread(Runnable {
                    val json = JSON.parseObject(data)
                    // look up meta data
                    val metaAppKey = BridgeAPI.getMetaValue("IRONSOURCE_ADVERTS_APPKEY")
                    // A manifest meta value wins over the request's appKey field. For example, a
                    // meta key of A and a request key of B gives A.
                    val appKey = metaAppKey ?: json.getString("appKey")
                    // A missing key is only logged, and the init calls below still run with a null
                    // key.
                    if (appKey == null) {
                        Log.e("ironsrc", "appKey is null")
                    } else {
                        Log.d("ironsrc", "appKey: $appKey")
                    }
                    val modules = json.getJSONObject("modules")
                    // getBooleanValue yields false for an absent flag, so only units marked true
                    // get their own IronSource.init call.
                    if (modules.getBooleanValue("REWARDED_VIDEO")) {
                        IronSource.init(
                            activity,
                            appKey,
                            IronSource.AD_UNIT.REWARDED_VIDEO
                        )
                    }
                    if (modules.getBooleanValue("INTERSTITIAL")) {
                        IronSource.init(
                            activity,
                            appKey,
                            IronSource.AD_UNIT.INTERSTITIAL
                        )
                    }
                    if (modules.getBooleanValue("OFFERWALL")) {
                        IronSource.init(
                            activity,
                            appKey,
                            IronSource.AD_UNIT.OFFERWALL
                        )
                    }
                    if (modules.getBooleanValue("BANNER")) {
                        IronSource.init(
                            activity,
                            appKey,
                            IronSource.AD_UNIT.BANNER
                        )
                    }
                    AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
                    // Integration validation runs on every init, after the requested ad units are
                    // set up.
                    IntegrationHelper.validateIntegration(activity)
                    BridgeAPI.doCallback(callback, "")
                })
            })

            GleeBridge.registerAction("ironsrc:IronSource.shouldTrackNetworkState", GleeBridgeAction {data, callback ->
                val activity = Cocos2dxHelper.getActivity()
                activity.runOnUiThread(Runnable {
                    val json = JSON.parseObject(data)
                    // An absent track field reads as false.
                    val track = json.getBooleanValue("track")
                    IronSource.shouldTrackNetworkState(activity, track);
                    BridgeAPI.doCallback(callback, "")
                })
            })

            GleeBridge.registerAction("ironsrc:IronSource.setAdaptersDebug", GleeBridgeAction {data, callback ->
                val activity = Cocos2dxHelper.getActivity()
                activity.runOnUiThread(Runnable {
                    val json = JSON.parseObject(data)
                    // An absent debug field reads as false, which turns adapter debugging off.
                    val debug = json.getBooleanValue("debug")
                    IronSource.setAdaptersDebug(debug);
                    BridgeAPI.doCallback(callback, "")
                })
            })

            GleeBridge.registerAction("ironsrc:IntegrationHelper.validateIntegration", GleeBridgeAction {data, callback ->
                val activity = Cocos2dxHelper.getActivity()
                activity.runOnUiThread(Runnable {
                    IntegrationHelper.validateIntegration(activity)
                    BridgeAPI.doCallback(callback, "")
                })
            })

            // The per-format objects register their actions only on this enabled path.
            IronVideoAdvert.registerActions()
            IronBannerAdvert.registerActions()
            IronInterstitialAdvert.registerActions()
        }
    }
}
