package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.IronSource

import org.cocos2dx.lib.GleeBridgeCallback

class BannerDestroyRunnable(val callback: GleeBridgeCallback) : Runnable {
    override fun run() {
        // Forgetting the banner lets the next createBanner make a new one.
        IronBannerAdvert.banner?.let { IronSource.destroyBanner(it) }
        IronBannerAdvert.banner = null
        BridgeAPI.doCallback(callback, "")
    }
}
