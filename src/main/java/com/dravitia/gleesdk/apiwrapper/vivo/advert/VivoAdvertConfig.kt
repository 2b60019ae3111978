package com.dravitia.gleesdk.apiwrapper.vivo.advert

/**
 * The vivo ad ids, set by VivoManager.initAd.
 */
object VivoAdvertConfig {
    var appid: String? = null
    var rewardVideoADPlacementId: String? = null
    var bannderADPlacementId: String? = null
}
