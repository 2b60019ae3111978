/*
 * Shows a rewarded video on the UI thread for the placement named in the request JSON, then
 * answers the callback with an empty string.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.alibaba.fastjson.JSON
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.model.Placement

import org.cocos2dx.lib.GleeBridgeCallback

class ShowRewardedVideoRunnable (val data:String,val callback: GleeBridgeCallback):Runnable {
    override fun run() {
        val args = JSON.parseObject(data)
        val placementName = args.getString("placementName")
        // When IronSource returns no placement info for the name, the video is shown with null
        // instead of the unknown name. For example, {"placementName":"x"} with no placement x
        // shows with null.
        var placement: Placement? = IronSource.getRewardedVideoPlacementInfo(placementName)
        if (placement != null) {
            IronSource.showRewardedVideo(placementName)
        }else{
            IronSource.showRewardedVideo(null)

        }

        // The reply is sent right after the show call, whichever branch was taken.
        BridgeAPI.doCallback(callback,"")
    }
}
