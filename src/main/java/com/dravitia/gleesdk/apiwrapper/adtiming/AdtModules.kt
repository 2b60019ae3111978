package com.dravitia.gleesdk.apiwrapper.adtiming

import org.cocos2dx.lib.GleeBridge

/**
 * Registers the SDK-level actions of AdTiming under the names the script uses for IronSource.
 */
object AdtModules {
    fun registerActions() {
        GleeBridge.registerAction("ironsrc:IronSource.init", AdtModulesAction1)
        GleeBridge.registerAction("ironsrc:IronSource.shouldTrackNetworkState", AdtModulesAction2)
        GleeBridge.registerAction("ironsrc:IronSource.setAdaptersDebug", AdtModulesAction3)
        GleeBridge.registerAction("ironsrc:IntegrationHelper.validateIntegration", AdtModulesAction4)
    }
}
