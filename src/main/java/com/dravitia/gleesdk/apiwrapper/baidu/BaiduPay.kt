package com.dravitia.gleesdk.apiwrapper.baidu

import com.alibaba.fastjson.JSONObject
import com.dravitia.core.GleeCore
import com.dravitia.gleesdk.apiwrapper.paysdk.PayInterface
import com.dravitia.gleesdk.apiwrapper.paysdk.PayWrapper
import com.duoku.platform.single.DKPlatform
import com.duoku.platform.single.callback.IDKSDKCallBack

/**
 * Pays through the Baidu SDK's pay center. Registered as "baiduPay" only by register(), which
 * BaiduManager calls while enabled.
 */
object BaiduPay : PayInterface {
    fun register() {
        PayWrapper.registerPay("baiduPay", this)
    }

    override fun init() {
    }

    override fun pay(data: JSONObject) {
        DKPlatform.getInstance().invokePayCenterActivity(GleeCore.getInstance().activity,
            data.getString("sku"), data.getString("price"), data.getString("gleeOrderNo"),
            data.getString("extraStr"), IDKSDKCallBack { paramString ->
                // function_code 0 means the order was paid; anything else is a failed payment.
                val ok = org.json.JSONObject(paramString).optInt("function_code", -1) == 0
                PayWrapper.onPayResultBoolean(ok)
                PayWrapper.uploadPayResult(ok)
            })
    }

    override fun onResume() {
    }
}
