package com.dravitia.gleesdk.apiwrapper.ironsrc

import org.cocos2dx.lib.GleeBridge

/**
 * Rewarded video
 *
 */
object IronVideoAdvert {
    fun registerActions() {
        GleeBridge.registerAction("ironsrc:IronSource.setRewardedVideoListener", RewardedVideoListenerAction)
        GleeBridge.registerAction("ironsrc:IronSource.isRewardedVideoAvailable", CheckRewardedVideoAvailableAction)
        // IronSource loads rewarded videos by itself, so a load request only answers availability.
        GleeBridge.registerAction("ironsrc:IronSource.loadRewardVideoAd", LoadRewardVideoAdAction)
        GleeBridge.registerAction("ironsrc:IronSource.showRewardedVideo", ShowRewardedVideoAction)
    }
}
