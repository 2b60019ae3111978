// Stand-in for the YYB channel SDK's YYB: a recharge is left unpaid (no answer) unless a test calls
// setPaid(true); a paid one answers on the main looper with a new token.
package com.dravitia.yyb;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class YYB {
    private static boolean paid = false;

    /** Test only: later recharges are paid (true) or not. */
    public static void setPaid(boolean p) {
        paid = p;
    }

    public static void recharge(final String amount, final YYBPayCallback callback) {
        Log.d("YYB", "recharge " + amount);
        if (paid) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onPayResult("qq", UUID.randomUUID().toString(), "yyb_" + amount, "pfkey_" + amount);
                }
            });
        }
    }
}
