// Stand-in for AppLog's AppLogNewUtils: logs each event and its params (tag "AppLog").
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        Log.d("AppLog", "onEventV3 " + event + " " + params);
    }
}
