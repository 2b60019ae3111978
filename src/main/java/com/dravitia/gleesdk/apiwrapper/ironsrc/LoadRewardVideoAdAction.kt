/*
 * Bridge action that ignores its data string and posts LoadRewardVideoAdRunnable, built from the
 * callback, onto the activity's UI thread.
 */
package com.dravitia.gleesdk.apiwrapper.ironsrc

import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

object LoadRewardVideoAdAction:GleeBridgeAction{
    override fun logic(data: String, callback: GleeBridgeCallback) {
        val activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(LoadRewardVideoAdRunnable(callback))
    }
}
