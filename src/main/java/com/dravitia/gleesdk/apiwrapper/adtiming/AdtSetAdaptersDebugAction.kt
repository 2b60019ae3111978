/*
 * Runs AdtSetAdaptersDebugTask with the raw data and callback on the activity's UI thread; this
 * action never replies itself.
 */
package com.dravitia.gleesdk.apiwrapper.adtiming

import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

internal object AdtSetAdaptersDebugAction : GleeBridgeAction {
    override fun logic(data: String, callback: GleeBridgeCallback) {
        val activity = Cocos2dxHelper.getActivity()
        activity.runOnUiThread(AdtSetAdaptersDebugTask(data, callback))
    }
}
