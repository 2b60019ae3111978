// Stand-in for the Baidu single-game SDK's DKPlatform: logs each call (tag "Baidu") and answers on the main
// looper as JSON with a function_code (5001 init, 7000 login, pay 0 paid or -1 not paid). Orders are unpaid
// unless a test calls setPaid(true).
package com.duoku.platform.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;

import java.util.UUID;

public class DKPlatform {
    private static final String TAG = "Baidu";
    private static final DKPlatform instance = new DKPlatform();
    private static boolean paid = false;
    private String uid;
    private IDKSDKCallBack loginListener;

    public static DKPlatform getInstance() {
        return instance;
    }

    /** Test only: later orders are paid (true) or not. */
    public static void setPaid(boolean p) {
        paid = p;
    }

    private static void answer(final IDKSDKCallBack callback, final String json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(json);
            }
        });
    }

    private String account(int functionCode) {
        return "{\"function_code\":" + functionCode + ",\"bd_uid\":\"" + uid + "\",\"bd_token\":\""
                + UUID.randomUUID() + "\",\"bd_oauthid\":\"" + uid + "\"}";
    }

    /**
     * Only logs here; the Baidu SDK initializes itself from the application at this call.
     */
    public void invokeBDInitApplication(Application app) {
        Log.d(TAG, "invokeBDInitApplication " + app.getPackageName());
    }

    public void init(Activity act, boolean landscape, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callback) {
        Log.d(TAG, "init " + landscape + " " + mode);
        uid = UUID.nameUUIDFromBytes(act.getPackageName().getBytes()).toString();
        answer(callback, account(5001));
    }

    public void bdgameInit(Activity act, IDKSDKCallBack callback) {
        Log.d(TAG, "bdgameInit");
        answer(callback, "{\"function_code\":0}");
    }

    /** Keeps the listener that later sign-ins answer. */
    public void invokeBDInit(Activity act, IDKSDKCallBack loginListener) {
        Log.d(TAG, "invokeBDInit listener=" + loginListener);
        this.loginListener = loginListener;
    }

    public void invokeBDLogin(Activity act, IDKSDKCallBack loginListener) {
        Log.d(TAG, "invokeBDLogin listener=" + loginListener);
        if (loginListener != null && uid != null) {
            answer(loginListener, account(7000));
        }
    }

    /** Asks to quit; the callback answers only when the player quits. */
    public void bdgameExit(Activity act, final IDKSDKCallBack callback) {
        Log.d(TAG, "bdgameExit");
        new AlertDialog.Builder(act)
                .setMessage("确定退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResponse("{\"function_code\":0}");
                    }
                })
                .show();
    }

    public void resumeBaiduMobileStatistic(Activity act) {
        Log.d(TAG, "resumeBaiduMobileStatistic");
    }

    public void pauseBaiduMobileStatistic(Activity act) {
        Log.d(TAG, "pauseBaiduMobileStatistic");
    }

    /**
     * Answers at once, with no payment screen, unlike the Baidu SDK, which opens its pay center
     * first.
     */
    public void invokePayCenterActivity(Activity act, String propsId, String price, String orderId, String extra,
                                        IDKSDKCallBack callback) {
        Log.d(TAG, "invokePayCenterActivity " + propsId + " " + price + " " + orderId + " " + extra);
        answer(callback, "{\"function_code\":" + (paid ? 0 : -1) + ",\"order_id\":\"" + orderId + "\"}");
    }
}
