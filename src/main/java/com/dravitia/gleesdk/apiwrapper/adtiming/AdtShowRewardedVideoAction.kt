/*
 * Logs the request, then runs AdtShowRewardedVideoTask with the data, activity and callback on the
 * UI thread; this action never replies itself.
 */
package com.dravitia.gleesdk.apiwrapper.adtiming

import android.util.Log
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

internal object AdtShowRewardedVideoAction : GleeBridgeAction {
    override fun logic(data: String, callback: GleeBridgeCallback) {
        Log.d("ironsrc", "ironsrc:IronSource.showRewardedVideo")
        val activity = Cocos2dxHelper.getActivity()
        activity.runOnUiThread(AdtShowRewardedVideoTask(data, activity, callback))
    }
}
