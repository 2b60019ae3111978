package com.dravitia.gleesdk.apiwrapper.paysdk

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dravitia.core.PayErrorCode
import com.dravitia.gleesdk.AppsFlyerSDK
import com.dravitia.gleesdk.GleeActivity
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI
import org.cocos2dx.lib.GleeBridge
import org.cocos2dx.lib.GleeBridgeAction
import org.cocos2dx.lib.GleeBridgeCallback

/**
 * Picks the pay for the script's payType. A registered pay becomes the pay in progress and its result answers that
 * call once; any other type is the channel SDK's recharge in GleeActivity.
 */
object PayWrapper {
    private val pays = HashMap<String, PayInterface>()
    private var payInProgress: PayInterface? = null
    private var payCallback: GleeBridgeCallback? = null
    private var order: JSONObject? = null

    fun registerPay(name: String, pay: PayInterface) {
        pays[name] = pay
    }

    fun init() {
        GleeBridge.registerAction("PayWrapper:pay", GleeBridgeAction { data, callback ->
            val json = JSON.parseObject(data)
            val pay = pays[json.getString("payType")]
            if (pay != null) {
                payInProgress = pay
                payCallback = callback
                order = json
                pay.pay(json)
            } else {
                GleeActivity.instance.pay(data, callback)
            }
        })
    }

    /**
     * Answers the pay in progress; later results of the same pay are dropped.
     */
    fun onPayResult(result: JSONObject) {
        val callback = payCallback ?: return
        payCallback = null
        payInProgress = null
        BridgeAPI.doCallback(callback, result.toJSONString())
    }

    fun onPayResultBoolean(ok: Boolean) {
        val pay = payInProgress ?: return
        onPayResult(if (ok) JSONObject().fluentPut("code", 0)
                else pay.getPayFailedResult(-1, PayErrorCode.PAY_RESULT_FAILED, ""))
    }

    fun uploadPayResult(ok: Boolean) {
        val json = order ?: return
        val price = json.getDoubleValue("price")
        AppsFlyerSDK.logPurchased(json.getString("sku"), price, price, json.getIntValue("count"),
                json.getString("currency"), json.getString("payType"), ok)
    }

    fun onResume() {
        payInProgress?.onResume()
    }
}
