/*
 * Runs AdtSetRewardedVideoListenerTask with the callback on the activity's UI thread; data is
 * ignored and this action never replies itself.
 */
package com.dravitia.gleesdk.apiwrapper.adtiming

import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

internal object AdtSetRewardedVideoListenerAction : GleeBridgeAction {
    override fun logic(data: String, callback: GleeBridgeCallback) {
        val activity = Cocos2dxHelper.getActivity()
        activity.runOnUiThread(AdtSetRewardedVideoListenerTask(callback))
    }
}
