/*
 * Runs on the UI thread for AdtValidateIntegrationAction. It calls IronSource's integration check
 * on the given activity, then replies to the script with an empty string.
 */
package com.dravitia.gleesdk.apiwrapper.adtiming

import android.app.Activity
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import com.ironsource.mediationsdk.integration.IntegrationHelper
import org.cocos2dx.lib.GleeBridgeCallback

internal class AdtValidateIntegrationTask(val activity: Activity, val callback: GleeBridgeCallback) : Runnable {
    override fun run() {
        IntegrationHelper.validateIntegration(activity)
        BridgeAPI.doCallback(callback, "")
    }
}
