/*
 * Asks IronSource whether an interstitial is ready and passes {"available": true or false} to the
 * callback, ignoring the incoming data.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import com.alibaba.fastjson.JSONObject
import com.ironsource.mediationsdk.IronSource

internal object IronInterstitialAdvertIsReady {
    operator fun invoke(data: JSONObject, callback: (JSONObject) -> Unit) {
        val available = IronSource.isInterstitialReady()
        JSONObject().also { json ->
            json.put("available", available)
            callback(json)
        }
    }
}
