package com.dravitia.gleesdk.apiwrapper.adtiming

import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

internal object AdtValidateIntegrationAction : GleeBridgeAction {
    override fun logic(data: String, callback: GleeBridgeCallback) {
        val activity = Cocos2dxHelper.getActivity()
        // data is not passed on; the task gets only the activity and the callback.
        activity.runOnUiThread(AdtValidateIntegrationTask(activity, callback))
    }
}
