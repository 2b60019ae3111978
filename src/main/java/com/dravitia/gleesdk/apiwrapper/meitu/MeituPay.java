/*
 * Adapts the Meitu payment SDK to PayInterface. When mEnabled is true, init registers the
 * singleton with PayWrapper as "meituAppPay". pay forwards the order's extraStr to
 * MeituPayActivity, which runs the SDK payment. No SDK result is read here; each onResume while
 * enabled reports an unknown result and a failed upload to PayWrapper instead.
 */
package com.dravitia.gleesdk.apiwrapper.meitu;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.core.PayErrorCode;
import com.dravitia.gleesdk.apiwrapper.paysdk.PayInterface;
import com.dravitia.gleesdk.apiwrapper.paysdk.PayWrapper;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MeituPay implements PayInterface {
    static MeituPay instance = new MeituPay();

    public static MeituPay getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    /**
     * Defaults to true, unlike AliPay, so setEnabled(false) must come before init to prevent
     * registration.
     */
    boolean mEnabled = true;

    private static final int SDK_PAY_FLAG = 1;

    MeituPay() {

    }

    /**
     * Builds {code: 0, data: {responseCode, purchaseData: {payType, token, pf, pf_key}}, message};
     * for example, responseCode 1 with payType "x" gives data.responseCode 1 and
     * data.purchaseData.payType "x".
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
    public void onResume() {
        // This fires on every resume while enabled, including resumes unrelated to a purchase,
        // because no pending-order state is kept.
        if (mEnabled) {
            JSONObject ret = getPayFailedResult(666669, PayErrorCode.PAY_RESULT_UNKNOWN, "美图充值后台切回，实际充值结果未知");
            PayWrapper.INSTANCE.onPayResult(ret);
            PayWrapper.INSTANCE.uploadPayResult(false);
        }
    }

    @Override
    public void init() {
        if (mEnabled) {
            PayWrapper.INSTANCE.registerPay("meituAppPay", this);
        }
    }

    @Override
    public void pay(JSONObject data) {
        String payInfo = data.getString("extraStr");

        Log.d("MeituPay", "payInfo:" + payInfo);

        Intent startIntent = new Intent(Cocos2dxHelper.getActivity().getApplicationContext(), MeituPayActivity.class);
        // This extra key must match the one MeituPayActivity reads in onCreate.
        startIntent.putExtra("MEITU_PAY_INFO", payInfo);
        Cocos2dxHelper.getActivity().startActivity(startIntent);
    }
}
