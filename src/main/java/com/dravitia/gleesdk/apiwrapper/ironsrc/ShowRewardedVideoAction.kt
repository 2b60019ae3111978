/*
 * Bridge action that logs the request, then hands the raw JSON data and the callback to
 * ShowRewardedVideoRunnable on the UI thread. The data is parsed only inside the runnable.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import android.util.Log

import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

object ShowRewardedVideoAction : GleeBridgeAction {
    override fun logic(data: String, callback: GleeBridgeCallback) {
        Log.d("ironsrc","ironsrc:IronSource.showRewardedVideo")
        val activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(ShowRewardedVideoRunnable(data,callback))
    }
}
