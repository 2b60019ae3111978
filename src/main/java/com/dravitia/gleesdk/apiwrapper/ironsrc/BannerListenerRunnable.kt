package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI

import org.cocos2dx.lib.GleeBridgeCallback

class BannerListenerRunnable(val callback: GleeBridgeCallback) : Runnable {
    override fun run() {
        // Before createBanner there is no banner to listen to; the callback still fires.
        IronBannerAdvert.banner?.setBannerListener(BannerAdListener())
        BridgeAPI.doCallback(callback, "")
    }
}
