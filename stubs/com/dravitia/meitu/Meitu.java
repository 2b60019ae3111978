// Stand-in for the Meitu channel SDK's Meitu: a payment is never completed here; it answers 1 (no order)
// for an empty order and 2 (left unpaid) otherwise.
package com.dravitia.meitu;

import android.app.Activity;
import android.util.Log;

public class Meitu {
    public static void pay(Activity act, String payInfo, MeituPayCallback callback) {
        Log.d("Meitu", "pay " + payInfo);
        callback.onPay(payInfo == null || payInfo.isEmpty() ? 1 : 2);
    }
}
