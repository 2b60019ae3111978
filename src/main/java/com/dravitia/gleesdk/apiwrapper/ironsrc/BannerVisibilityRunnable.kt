/*
 * Shows or hides the IronSource banner on the UI thread and replies with an empty string. Hiding
 * uses GONE, so the banner takes no layout space. With no banner, only the reply happens.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import android.view.View
import com.alibaba.fastjson.JSON
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI

import org.cocos2dx.lib.GleeBridgeCallback

class BannerVisibilityRunnable(val data: String, val callback: GleeBridgeCallback) : Runnable {
    override fun run() {
        // data is {"visible": bool}; a missing flag hides the banner.
        val visible = JSON.parseObject(data).getBooleanValue("visible")
        IronBannerAdvert.banner?.visibility = if (visible) View.VISIBLE else View.GONE
        BridgeAPI.doCallback(callback, "")
    }
}
