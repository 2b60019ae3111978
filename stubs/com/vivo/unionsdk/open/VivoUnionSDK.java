// Stand-in for the vivo union SDK's VivoUnionSDK: logs each call (tag "vivo"), signs in the registered account
// callback, asks to quit (取消/退出) and answers orders on the main looper, unpaid unless a test calls
// setPaid(true).
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "vivo";
    private static VivoAccountCallback accountCallback;
    private static boolean paid = false;

    /** Test only: later orders are paid (true) or not. */
    public static void setPaid(boolean p) {
        paid = p;
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.d(TAG, "initSdk " + appId + " " + debug);
    }

    public static void registerAccountCallback(Activity act, VivoAccountCallback callback) {
        Log.d(TAG, "registerAccountCallback");
        accountCallback = callback;
    }

    public static void login(final Activity act) {
        Log.d(TAG, "login");
        if (accountCallback != null) {
            // Unlike the vivo SDK, which shows its own sign-in screen, the stub signs in at once
            // with an open id derived from the package name and a random token.
            final String openId = UUID.nameUUIDFromBytes(act.getPackageName().getBytes()).toString();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    accountCallback.onVivoAccountLogin("vivo_" + openId.substring(0, 8), openId,
                            UUID.randomUUID().toString());
                }
            });
        }
    }

    public static void exit(Activity act, final VivoExitCallback callback) {
        Log.d(TAG, "exit");
        new AlertDialog.Builder(act)
                .setMessage("确定退出游戏吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .show();
    }

    public static void pay(Activity act, String productName, String price, final String orderNo,
                           final VivoPayCallback callback) {
        Log.d(TAG, "pay " + productName + " " + price + " " + orderNo);
        // No payment screen is shown; the result is the test flag as it stands at call time.
        final boolean success = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(orderNo, success);
            }
        });
    }
}
