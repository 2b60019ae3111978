/*
 * Shows an interstitial for the requested placement name after checking whether IronSource knows
 * that placement.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ironsource.mediationsdk.IronSource

internal object IronInterstitialAdvertShowInterstitial {
    operator fun invoke(data: JSONObject, callback: (JSONObject) -> Unit) {
        Log.d("ironsrc", "ironsrc:IronSource.showInterstitial")
        val placementName = data.getString("placementName")
        val placement = IronSource.getInterstitialPlacementInfo(placementName)
        // A missing or unknown placementName is never passed on, and the show call gets null
        // instead.
        if (placement != null) {
            IronSource.showInterstitial(placementName)
        } else {
            IronSource.showInterstitial(null)
        }
        // The callback fires right after the show request, so it says nothing about whether the ad
        // appeared.
        callback(JSONObject())
    }
}
