/*
 * Exposes a ByteDance full-screen video ad to the Cocos2d-x game through GleeBridge actions and
 * events named like IronSource calls. init must run first to set the ad client and slot id.
 * registerListener then installs four actions that run on the UI thread to acknowledge, report
 * availability, start a load or show the ad. loadAd requests an ad, and on success stores it in
 * the shared mttFullVideoAd field and forwards its lifecycle callbacks to script as emitted JSON
 * of the form {"method", "params"}. Showing clears the field and closing starts the next load, so
 * at most one ad is held at a time.
 */
package com.dravitia.gleesdk.apiwrapper.ttad

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.dravitia.gleesdk.GleeActivity
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.evdeza.util.XMLConfig
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridge
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

object TTAdFullscreenAd {
    /**
     * Holds the loaded ad between onFullScreenVideoAdLoad and showFullScreenVideo; non-null means
     * ready, and it is set back to null right after show so the same object is not shown twice.
     */
    var mttFullVideoAd: TTFullScreenVideoAd? = null

    /**
     * Any loadAd call before init throws UninitializedPropertyAccessException, because loadAd
     * reads this lateinit field.
     */
    lateinit var mTTAdNative: TTAdNative
    val TAG = "ttad"
    /**
     * Set once in init; it is an empty string when the metadata key is absent, and that empty
     * value is still passed to loadAd as the code id.
     */
    var ttSlotId = ""

    fun init(ttAdNative: TTAdNative){
        mTTAdNative = ttAdNative
        ttSlotId = BridgeAPI.getMetaValue("TTAD_FULLSCREEN_ADVERT_APPID") ?: ""
    }

    fun registerListener(){
        // Only acknowledges with an empty JSON object; nothing is stored, since events are always
        // sent through BridgeAPI.emit regardless.
        GleeBridge.registerAction("ironsrc:IronSource.setFullScreenVideoListener",
                object : GleeBridgeAction {
                    override fun logic(data: String?, callback: GleeBridgeCallback) {
                        Log.d("ironsrc", "ironsrc:IronSource.setFullScreenVideoListener")
                        Cocos2dxHelper.getActivity().runOnUiThreadSafe(object :Runnable{
                            override fun run() {
                                BridgeAPI.doCallback(callback, "{}")
                            }
                        })
                    }

                })

        GleeBridge.registerAction("ironsrc:IronSource.isFullScreenVideoAvailable",
                object : GleeBridgeAction {
                    override fun logic(data: String?, callback: GleeBridgeCallback) {
                        Log.d("ironsrc", "ironsrc:IronSource.isFullScreenVideoAvailable")
                        Cocos2dxHelper.getActivity().runOnUiThreadSafe(object :Runnable{
                            override fun run() {
                                // Replies with the current state first and, when nothing is held,
                                // then starts a load, so a caller polling this sees false until
                                // onFullScreenVideoAdLoad emits the availability event.
                                val loaded = isAdLoaded()
                                val ret = JSONObject().also {
                                    it.put("available", loaded)
                                }.toJSONString()
                                BridgeAPI.doCallback(callback, ret)
                                if(!loaded){
                                    loadAd(ttSlotId, 1)
                                }
                            }
                        })

                    }

                })

        GleeBridge.registerAction("ironsrc:IronSource.loadFullScreenVideoAd",
                object : GleeBridgeAction {
                    override fun logic(data: String?, callback: GleeBridgeCallback) {
                        Log.d("ironsrc", "ironsrc:IronSource.loadFullScreenVideoAd")
                        Cocos2dxHelper.getActivity().runOnUiThreadSafe(object :Runnable{
                            override fun run() {
                                // The callback fires right after the request is issued, not when
                                // the ad arrives; success is signalled later by
                                // onFullScreenVideoAvailabilityChanged and failure by
                                // onFullScreenVideoAdShowFailed.
                                loadAd(ttSlotId, 1)
                                BridgeAPI.doCallback(callback, "{}")
                            }
                        })
                    }

                })

        GleeBridge.registerAction("ironsrc:IronSource.showFullScreenVideo",
                object : GleeBridgeAction {
                    override fun logic(data: String?, callback: GleeBridgeCallback) {
                        Log.d("ironsrc", "ironsrc:IronSource.showFullScreenVideo")
                        Cocos2dxHelper.getActivity().runOnUiThreadSafe(object :Runnable{
                            override fun run() {
                                // When no ad is held the ?. call skips showing and the callback
                                // still gets {}, so the reply alone does not say whether anything
                                // was shown.
                                mttFullVideoAd?.showFullScreenVideoAd(Cocos2dxHelper.getActivity())
                                // Clearing makes isAdLoaded false while the ad plays; the next ad
                                // comes from the load started in onAdClose.
                                mttFullVideoAd = null
                                BridgeAPI.doCallback(callback, "{}")
                            }
                        })
                    }

                })
    }

    fun isAdLoaded(): Boolean {
        return mttFullVideoAd != null
    }

    /**
     * Every call in this object passes 1 as orientation, and it goes to AdSlot unchanged. The
     * media extra joins channel id and user id with an underscore, e.g. channel "abc" and user 42
     * give "abc_42".
     */
    fun loadAd(codeId: String, orientation: Int) {
        //全屏视频广告参数
        println("setMediaExtra " + XMLConfig.getInstance(GleeActivity.instance).channelId + "_" + GleeActivity.USER_ID)
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .setMediaExtra(XMLConfig.getInstance(GleeActivity.instance).channelId + "_" + GleeActivity.USER_ID)
                .build()

        mTTAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            // Load failures are reported under the show-failed event name, with the SDK's code and
            // message in params, and mttFullVideoAd is left unchanged.
            override fun onError(code: Int, message: String) {
                Log.e(TAG, "ttad code: $code, message: $message")
                val json = JSONObject().also {
                    it.put("method", "onFullScreenVideoAdShowFailed")
                    val params = JSONObject().also {
                        it.put("message", message)
                        it.put("code", code)
                    }
                    it.put("params", params)
                }.toJSONString()
                BridgeAPI.emit("ironsrc:onFullScreenVideoAdShowFailed", json)
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                Log.d(TAG, "TTAD-FullVideoAd loaded")
                // A new load overwrites any ad still held here without showing it.
                mttFullVideoAd = ad
                mttFullVideoAd!!.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                        Log.d(TAG, "TTAD-FullVideoAd show")
                        val json = JSONObject().also {
                            it.put("method", "onFullScreenVideoAdStarted")
                            val params = JSONObject()
                            it.put("params", params)
                        }.toJSONString()
                        BridgeAPI.emit("ironsrc:onFullScreenVideoAdStarted", json)
                    }

                    override fun onAdVideoBarClick() {
                        Log.d(TAG, "TTAD-FullVideoAd bar click")
                        val json = JSONObject().also {
                            it.put("method", "onFullScreenVideoAdBarClick")
                            val params = JSONObject()
                            it.put("params", params)
                        }.toJSONString()
                        BridgeAPI.emit("ironsrc:onFullScreenVideoAdBarClick", json)
                    }

                    override fun onAdClose() {
                        Log.d(TAG, "TTAD-FullVideoAd close")
                        var json = JSONObject().also {
                            it.put("method", "onFullScreenVideoAdClosed")
                            val params = JSONObject()
                            it.put("params", params)
                        }.toJSONString()
                        BridgeAPI.emit("ironsrc:onFullScreenVideoAdClosed", json)
                        // Starts loading the next ad as soon as one closes, so a following show
                        // can find one ready without a separate script call.
                        loadAd(ttSlotId, 1)
                    }

                    override fun onVideoComplete() {
                        Log.d(TAG, "TTAD-FullVideoAd complete")
                        val json = JSONObject().also {
                            it.put("method", "onFullScreenVideoAdComplete")
                            val params = JSONObject()
                            it.put("params", params)
                        }.toJSONString()
                        BridgeAPI.emit("ironsrc:onFullScreenVideoAdComplete", json)
                    }

                    override fun onSkippedVideo() {
                        Log.d(TAG, "TTAD-FullVideoAd skipped")
                        val json = JSONObject().also {
                            it.put("method", "onFullScreenVideoAdSkipped")
                            val params = JSONObject()
                            it.put("params", params)
                        }.toJSONString()
                        BridgeAPI.emit("ironsrc:onFullScreenVideoAdSkipped", json)
                    }
                })
                // Emitted only after the interaction listener is attached, so once script hears
                // available=true, every later event from this ad is forwarded.
                var json = JSONObject().also {
                    it.put("method", "onFullScreenVideoAvailabilityChanged")
                    val params = JSONObject().also {
                        it.put("available", true)
                    }
                    it.put("params", params)
                }.toJSONString()

                BridgeAPI.emit("ironsrc:onFullScreenVideoAvailabilityChanged", json)
            }

            // Sent separately from the load event and carries no params; script may receive it
            // after the availability event.
            override fun onFullScreenVideoCached() {
                Log.d(TAG, "TTAD-FullVideoAd video cached")
                val json = JSONObject().also {
                    it.put("method", "onFullScreenVideoAdCached")
                    val params = JSONObject()
                    it.put("params", params)
                }.toJSONString()
                BridgeAPI.emit("ironsrc:onFullScreenVideoAdCached", json)
            }
        })
    }
}
