/*
 * Adapts the Alipay SDK to PayInterface. When enabled before init, it registers with PayWrapper as
 * "AliPay". pay runs PayTask.payV2 on the extraStr order string in a new thread and posts the
 * result map to mHandler. The handler reports status 9000 as success after a two-second delay and
 * any other status as failure, using the status as the response code. onResume separately reports
 * an unknown result whenever the app returns while enabled.
 */
package com.dravitia.gleesdk.apiwrapper.paysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dravitia.core.PayErrorCode;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AliPay implements PayInterface {
    static AliPay instance = new AliPay();

    public static AliPay getInstance() {
        return instance;
    }

    /**
     * Starts false, and the constructor sets it false again; only setEnabled(true) before init
     * makes this adapter register.
     */
    boolean mEnabled = false;

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    private static final int SDK_PAY_FLAG = 1;

    AliPay() {
        mEnabled = false;
    }

    /**
     * Builds {code: PAY_SUCCESS, data: {responseCode, data: rawdata}, message}, so the raw SDK
     * text ends up under data.data.
     */
    public JSONObject getPaySuccessResult(int responseCode, String rawdata) {
        JSONObject ret = new JSONObject();
        ret.put("code", PayErrorCode.PAY_SUCCESS);
        JSONObject data = new JSONObject();
        data.put("responseCode", responseCode);
        data.put("data", rawdata);
        ret.put("data", data);
        ret.put("message", "支付宝付款成功");
        return ret;
    }

    @Override
    public void onResume() {
        // Unlike MeituPay, this reports only the result here; no upload follows.
        if (mEnabled) {
            JSONObject ret = getPayFailedResult(666669, PayErrorCode.PAY_RESULT_UNKNOWN, "支付宝充值后台切回，实际充值结果未知");
            PayWrapper.INSTANCE.onPayResult(ret);
        }
    }

    @Override
    public void init() {
        if (mEnabled) {
            PayWrapper.INSTANCE.registerPay("AliPay", this);
        }
    }

    @Override
    public void pay(JSONObject data) {
        final String orderInfo = data.getString("extraStr");
        // Captured on the calling thread, so the worker uses the activity that was current when
        // pay was called.
        final Activity activity = Cocos2dxHelper.getActivity();
        // payV2 blocks until the user leaves Alipay, so it runs on a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back through the handler, so result handling, including the
                // toasts, runs on the handler's thread rather than on the worker.
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    //SDK界面回调
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that built this
            // instance, which for the static instance is the thread that first loaded AliPay.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //该笔订单支付成功
                        //进行支付后的操作
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 2000 ms after the success status arrives; the toast, the
                                // boolean result and the success upload all happen in this delayed
                                // task.
                                Toast.makeText(Cocos2dxHelper.getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                                PayWrapper.INSTANCE.onPayResultBoolean(true);
                                PayWrapper.INSTANCE.uploadPayResult(true);
                            }
                        }, 2000);
                    } else {
                        Toast.makeText(Cocos2dxHelper.getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                        // resultStatus is parsed as the response code; for example, status "1234"
                        // gives responseCode 1234 with PAY_RESULT_FAILED and resultInfo as the
                        // message.
                        JSONObject ret = getPayFailedResult(Integer.parseInt(resultStatus), PayErrorCode.PAY_RESULT_FAILED, resultInfo);
                        PayWrapper.INSTANCE.onPayResult(ret);
                        PayWrapper.INSTANCE.uploadPayResult(false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
