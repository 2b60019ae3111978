/*
 * Bridge action that ignores its data string and posts RewardedVideoListenerRunnable, built from
 * the callback, onto the Cocos2d-x activity's UI thread.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

object RewardedVideoListenerAction: GleeBridgeAction {
    override fun logic(data: String, callback: GleeBridgeCallback) {
        val activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(RewardedVideoListenerRunnable(callback))
    }
}
