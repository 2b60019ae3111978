package com.dravitia.gleesdk.apiwrapper.adtiming

import com.aiming.mdt.sdk.ad.videoad.VideoAd
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import org.cocos2dx.lib.GleeBridge

/**
 * Rewarded video of AdTiming, answering the script's rewarded video actions for IronSource.
 */
object AdtVideoAdvert {
    /**
     * Stays null until init succeeds; the video actions do nothing with it before then.
     */
    var videoAd: VideoAd? = null

    /**
     * The one placement every load, check and show uses, from the ADTIMING_ADVERTS_PLACEMENTID meta
     * value.
     */
    val placementId: String?
        get() = BridgeAPI.getMetaValue("ADTIMING_ADVERTS_PLACEMENTID")

    fun initListener() {
        videoAd = VideoAd.getInstance()
        videoAd?.setListener(AdtVideoAdvertListener())
    }

    fun registerActions() {
        GleeBridge.registerAction("ironsrc:IronSource.setRewardedVideoListener", AdtSetRewardedVideoListenerAction)
        GleeBridge.registerAction("ironsrc:IronSource.isRewardedVideoAvailable", AdtIsRewardedVideoAvailableAction)
        GleeBridge.registerAction("ironsrc:IronSource.showRewardedVideo", AdtShowRewardedVideoAction)
        GleeBridge.registerAction("ironsrc:IronSource.loadRewardVideoAd", AdtLoadRewardVideoAdAction)
    }
}
