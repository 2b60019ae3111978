package com.dravitia.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guide, active and online events to AppLog, each with the device ids and the channel.
 */
public class LogHelper {
    /**
     * Test mode: AppsFlyerSDK drops its events while it is set.
     */
    public static boolean mLogTest = false;

    private static final long ONLINE_PERIOD = 60 * 1000;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static boolean sOnline = false;
    private static final Runnable sOnlineTick = new Runnable() {
        @Override
        public void run() {
            commit("online", new JSONObject());
            sHandler.postDelayed(this, ONLINE_PERIOD);
        }
    };

    public static void commitGuide(int step, String desc) {
        try {
            JSONObject params = new JSONObject();
            params.put("step", step);
            params.put("desc", desc);
            commit("guide", params);
        } catch (JSONException e) {
            Log.e("LogHelper", "commitGuide", e);
        }
    }

    public static void commitActive() {
        commit("active", new JSONObject());
    }

    /**
     * Sends one online event now and one every minute; a loop already running is left as it is.
     */
    public static void startOnlineLoop() {
        if (!sOnline) {
            sOnline = true;
            sHandler.post(sOnlineTick);
        }
    }

    public static void stopOnlineLoop() {
        sOnline = false;
        sHandler.removeCallbacks(sOnlineTick);
    }

    private static void commit(String event, JSONObject params) {
        try {
            params.put("device_id", GleeCore.getDeviceId());
            params.put("game_device_id", GleeCore.getGameDeviceId());
            params.put("channel", GleeCore.getChannel());
        } catch (JSONException e) {
            Log.e("LogHelper", event, e);
        }
        AppLogNewUtils.onEventV3(event, params);
    }
}
