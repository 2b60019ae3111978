package com.dravitia.gleesdk.apiwrapper.vivo.advert

import android.content.Context
import android.util.Log

/**
 * The vivo ad module: set up by VivoManager.initAd, told of back presses by handleExit.
 */
object VivoModules {
    fun initVideo(ctx: Context, appid: String?) {
        Log.d("VivoModules", "initVideo $appid")
    }

    fun onBackPressed() {
        Log.d("VivoModules", "onBackPressed")
    }
}
