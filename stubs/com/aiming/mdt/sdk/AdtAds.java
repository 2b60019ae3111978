// Stand-in for the AdTiming SDK's AdtAds: started with a non-empty app key it answers success, else the error.
package com.aiming.mdt.sdk;

import android.app.Activity;

public class AdtAds {
    private static boolean initialized;

    public static void init(Activity activity, String appKey, Callback callback) {
        initialized = appKey != null && !appKey.isEmpty();
        if (initialized) {
            callback.onSuccess();
        } else {
            callback.onError("init failed: no app key");
        }
    }

    public static boolean isInit() {
        return initialized;
    }
}
