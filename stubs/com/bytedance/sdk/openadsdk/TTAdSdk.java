// Stand-in for Pangle's TTAdSdk: started with a config, it hands out the ad manager for that config's app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager(config.getAppId());
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
