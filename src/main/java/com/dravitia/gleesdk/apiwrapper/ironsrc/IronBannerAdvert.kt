/*
 * Exposes one IronSource banner to script code through named GleeBridge actions, so
 * registerActions must run before those calls arrive. Two shared fields hold the state: the banner
 * view and the layout params that place it. Create builds and attaches the view only when none
 * exists. Style updates mutate the params, and load acts on the stored view, so create must come
 * first. Each action moves to the activity's UI thread, and the inline actions answer with an
 * empty string even when they skip their work.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridge
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

/**
 * Banner
 *
 */
object IronBannerAdvert {

    /**
     * Stays null until the create action runs. While it is set, repeated creates reuse this view.
     */
    var banner: IronSourceBannerLayout? = null

    /**
     * A single shared params instance, full width and content height. The attached view keeps a
     * reference to it, so later style changes act on the live banner.
     */
    var bannerLayoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

    /**
     * Pins the banner to the bottom edge, using "y" as the bottom margin in pixels. A missing "y"
     * reads as 0, so {"y":50} leaves a 50-pixel gap and {} sits flush.
     */
    fun setBannerStyle(style: JSONObject) {
        val y = style.getIntValue("y")
        style.getIntValue("top")

        // stick to bottom
        bannerLayoutParams.gravity = Gravity.BOTTOM
        bannerLayoutParams.bottomMargin = y
    }

    fun registerActions() {
        /**
         *  create {@IronSourceBannerLayout} banner
         */
        GleeBridge.registerAction("ironsrc:IronSource.createBanner", object : GleeBridgeAction {
            override fun logic(data: String?, callback: GleeBridgeCallback) {
                val activity = Cocos2dxHelper.getActivity()
                activity.runOnUiThread(Runnable {
                    // A null or empty payload parses to null, which is why option is checked
                    // before its style is read.
                    val option = JSON.parseObject(data)
                    // When a banner already exists, any style in this payload is ignored; use the
                    // setBannerStyle action instead.
                    if (banner == null) {
                        banner = IronSource.createBanner(activity, ISBannerSize.SMART)
                        if (null != option) {
                            if (option.containsKey("style")) {
                                setBannerStyle(option.getJSONObject("style"))
                            }
                        }
                        activity.addContentView(banner, bannerLayoutParams)
                    }

                    BridgeAPI.doCallback(callback, "")
                })
            }
        })

        /**
         *  update banner style settings
         */
        GleeBridge.registerAction("ironsrc:banner.setBannerStyle", object : GleeBridgeAction {
            override fun logic(data: String?, callback: GleeBridgeCallback) {
                val activity = Cocos2dxHelper.getActivity()
                activity.runOnUiThread(Runnable {

                    // Before create, the style is dropped rather than stored.
                    if (banner != null) {
                        val style = JSON.parseObject(data)
                        if (null != style) {
                            setBannerStyle(style)
                            // Changing the params alone does not move the view. Requesting layout
                            // applies the new gravity and margin.
                            banner?.requestLayout()
                        }
                    }
                    BridgeAPI.doCallback(callback, "")
                })
            }
        })

        /**
         *  set banner ad listener
         */
        GleeBridge.registerAction("ironsrc:banner.setBannerListener", object : GleeBridgeAction {
            override fun logic(data: String, callback: GleeBridgeCallback) {
                val activity = Cocos2dxHelper.getActivity()
                // The callback is passed on rather than answered here.
                activity.runOnUiThread(BannerListenerRunnable(callback))
            }
        })

        GleeBridge.registerAction("ironsrc:banner.setVisibility", object : GleeBridgeAction {
            override fun logic(data: String, callback: GleeBridgeCallback) {
                val activity = Cocos2dxHelper.getActivity()
                activity.runOnUiThread(BannerVisibilityRunnable(data, callback))
            }
        })


        /**
         *  load banner ad, placementName is optional argument
         */
        GleeBridge.registerAction("ironsrc:IronSource.loadBanner", object : GleeBridgeAction {
            override fun logic(data: String?, callback: GleeBridgeCallback) {
                val activity = Cocos2dxHelper.getActivity()
                activity.runOnUiThread(Runnable {
                    val option = JSON.parseObject(data)
                    // The ?. call covers a null payload. Without a placementName, the default
                    // placement is loaded.
                    var placementName: String? = option?.getString("placementName")
                    if (banner != null) {
                        if (placementName != null) {
                            IronSource.loadBanner(banner, placementName)
                        } else {
                            IronSource.loadBanner(banner)
                        }
                    } else {
                        // Loading before create only logs a warning. The caller still gets the
                        // same empty reply as a real load.
                        Log.w("ironsrc", "ironsrc:BannerAd not create yet")
                    }

                    BridgeAPI.doCallback(callback, "")
                })
            }
        })

        /**
         *  destroy banner panel
         */
        GleeBridge.registerAction("ironsrc:IronSource.destroyBanner", object : GleeBridgeAction {
            override fun logic(data: String, callback: GleeBridgeCallback) {
                val activity = Cocos2dxHelper.getActivity()
                activity.runOnUiThread(BannerDestroyRunnable(callback))
            }
        })
    }
}
