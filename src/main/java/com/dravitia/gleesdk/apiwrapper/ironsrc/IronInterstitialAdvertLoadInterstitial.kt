/*
 * Asks IronSource to start loading an interstitial and answers at once with an empty object,
 * before any load result is known.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.alibaba.fastjson.JSONObject
import com.ironsource.mediationsdk.IronSource

internal object IronInterstitialAdvertLoadInterstitial {
    operator fun invoke(data: JSONObject, callback: (JSONObject) -> Unit) {
        IronSource.loadInterstitial()
        callback(JSONObject())
    }
}
