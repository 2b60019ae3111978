package com.dravitia.gleesdk.apiwrapper.bridgeapi

import android.content.pm.PackageManager
import org.cocos2dx.lib.Cocos2dxActivity
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.GleeBridge
import org.cocos2dx.lib.GleeBridgeCallback

/**
 * Manifest meta-data for the wrappers, and the way back to the script on the GL thread.
 */
object BridgeAPI {
    /**
     * The application's meta-data value as text, or null when the manifest doesn't name the key.
     */
    fun getMetaValue(key: String): String? {
        val ctx = Cocos2dxActivity.getContext()
        val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString()
    }

    fun getMetaValueAsInt(key: String): Int {
        return getMetaValue(key)?.toIntOrNull() ?: 0
    }

    fun doCallback(callback: GleeBridgeCallback, data: String) {
        Cocos2dxHelper.runOnGLThread(Runnable { callback.callback(data) })
    }

    fun emit(event: String, data: String) {
        Cocos2dxHelper.runOnGLThread(Runnable { GleeBridge.emit(event, data) })
    }
}
