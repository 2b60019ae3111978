package com.dravitia.gleesdk.apiwrapper.adtiming

import org.cocos2dx.lib.GleeBridge

/**
 * Registers the SDK-level actions of AdTiming under the names the script uses for IronSource.
 */
object AdtModules {
    fun registerActions() {
        GleeBridge.registerAction("ironsrc:IronSource.init", AdtInitAction)
        GleeBridge.registerAction("ironsrc:IronSource.shouldTrackNetworkState", AdtShouldTrackNetworkStateAction)
        GleeBridge.registerAction("ironsrc:IronSource.setAdaptersDebug", AdtSetAdaptersDebugAction)
        GleeBridge.registerAction("ironsrc:IntegrationHelper.validateIntegration", AdtValidateIntegrationAction)
    }
}
