// Stand-in for AppLog's EventUtils: logs register, login and purchase events (tag "AppLog").
package com.ss.android.common.lib;

import android.util.Log;

/**
 * Each method here only logs; AppLog's EventUtils sends these as tracked events.
 */
public class EventUtils {
    public static void setRegister(String method, boolean success) {
        Log.d("AppLog", "setRegister " + method + " " + success);
    }

    public static void setLogin(String method, boolean success) {
        Log.d("AppLog", "setLogin " + method + " " + success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        Log.d("AppLog", "setPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber
                + " " + paymentChannel + " " + currency + " " + success + " " + currencyAmount);
    }
}
