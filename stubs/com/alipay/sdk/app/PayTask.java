// Stand-in for the Alipay SDK's PayTask: payV2 answers 4000 for an empty order, 6001 (cancelled) otherwise,
// or 9000 with the order as result once a test calls setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid = false;

    /** Test only: later orders are paid (true) or not. */
    public static void setPaid(boolean p) {
        paid = p;
    }

    public PayTask(Activity act) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.d("Alipay", "payV2 " + orderInfo);
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
            result.put("result", "");
        } else if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
