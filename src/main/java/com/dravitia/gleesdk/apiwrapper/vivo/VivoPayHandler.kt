/*
 * Pays through the vivo union SDK once register() has filed this object in PayWrapper under
 * "vivoPay". pay() hands VivoUnionSDK.pay the order's sku, price and gleeOrderNo, and the SDK
 * callback reports the outcome through PayWrapper.
 */
package com.dravitia.gleesdk.apiwrapper.vivo

import com.alibaba.fastjson.JSONObject
import com.dravitia.core.GleeCore
import com.dravitia.gleesdk.apiwrapper.paysdk.PayInterface
import com.dravitia.gleesdk.apiwrapper.paysdk.PayWrapper
import com.vivo.unionsdk.open.VivoPayCallback
import com.vivo.unionsdk.open.VivoUnionSDK

/**
 * Pays through the vivo union SDK. Registered as "vivoPay" only by register(), which VivoManager
 * calls while enabled.
 */
object VivoPayHandler : PayInterface {
    fun register() {
        PayWrapper.registerPay("vivoPay", this)
    }

    override fun init() {
    }

    override fun pay(data: JSONObject) {
        VivoUnionSDK.pay(GleeCore.getInstance().activity, data.getString("sku"), data.getString("price"),
            data.getString("gleeOrderNo"), VivoPayCallback { _, success ->
                PayWrapper.onPayResultBoolean(success)
                // Runs after onPayResultBoolean, which clears only the callback and the pay in
                // progress, so PayWrapper's stored order is still there for this upload.
                PayWrapper.uploadPayResult(success)
            })
    }

    override fun onResume() {
    }
}
