/*
 * Bridges the YYB recharge SDK to PayWrapper through one shared instance. init registers that
 * instance under the key "YYBPay". pay forwards the price to YYB.recharge, and the recharge
 * callback reports a success JSON through PayWrapper.onPayResult, then calls
 * uploadPayResult(true). onResume instead reports a failure whose result is unknown and calls
 * uploadPayResult(false). The mEnabled flag gates both init and onResume.
 */
package com.dravitia.gleesdk.apiwrapper.yyb;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.core.PayErrorCode;
import com.dravitia.gleesdk.apiwrapper.paysdk.PayInterface;
import com.dravitia.gleesdk.apiwrapper.paysdk.PayWrapper;
import com.dravitia.yyb.YYB;
import com.dravitia.yyb.YYBPayCallback;

public class YYBPay implements PayInterface {
    private static final int SDK_PAY_FLAG = 1;
    static YYBPay instance = new YYBPay();
    /**
     * Defaults to true, so setEnabled(false) must be called before init to keep this provider from
     * registering.
     */
    boolean mEnabled = true;

    YYBPay() {
    }

    public static YYBPay getInstance() {
        return YYBPay.instance;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public void init() {
        if (!mEnabled)
            return;
        PayWrapper.INSTANCE.registerPay("YYBPay", this);
    }

    /**
     * Builds the envelope {code: 0, message, data: {responseCode, purchaseData: {payType, token,
     * pf, pf_key}}}; pay always passes 0 as responseCode.
     */
    public JSONObject getPaySuccessResult(int responseCode, String payType, String token, String pf, String pf_key) {
        JSONObject purchaseData = new JSONObject();
        purchaseData.put("payType", payType);
        purchaseData.put("token", token);
        purchaseData.put("pf", pf);
        purchaseData.put("pf_key", pf_key);

        JSONObject data = new JSONObject();
        data.put("responseCode", responseCode);
        data.put("purchaseData", purchaseData);


        JSONObject ret = new JSONObject();
        ret.put("code", 0);
        ret.put("data", data);
        ret.put("message", "付款成功");
        return ret;
    }

    @Override
    public void onResume(){
        JSONObject ret;
        if(!mEnabled)
            return;
        // The SDK gives no outcome when the app returns to the foreground, so each enabled resume
        // reports the unknown-result error code with a fixed numeric code and message.
        ret = getPayFailedResult(666669, PayErrorCode.PAY_RESULT_UNKNOWN, "应用宝充值后台切回，实际充值结果未知");

        PayWrapper.INSTANCE.onPayResult(ret);
        PayWrapper.INSTANCE.uploadPayResult(false);
    }

    @Override
    public void pay(JSONObject data) {
        String price = data.getString("price");
        Log.d("YYBPay", "price:" + price);
        // This is string concatenation, not arithmetic: "6" becomes "60" and "6.5" becomes "6.50".
        price = price+"0";
        YYB.recharge(price, new YYBPayCallback() {
            @Override
            public void onPayResult(String payType, String token, String pf, String pf_key) {
                JSONObject ret = getPaySuccessResult(0, payType, token, pf, pf_key);
                PayWrapper.INSTANCE.onPayResult(ret);
                PayWrapper.INSTANCE.uploadPayResult(true);
                Log.d("FUCK", "onPayResult");
            }
        });
    }
}
