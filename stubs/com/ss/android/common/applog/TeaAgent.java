// Stand-in for AppLog's TeaAgent: logs each call (tag "AppLog"); the device id is made at init.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TeaAgent {
    private static final String TAG = "AppLog";
    private static String serverDeviceId;

    public static void init(TeaConfig config) {
        // Unlike AppLog, which gets this id from its server, the stub derives it from app name,
        // aid and channel.
        serverDeviceId = UUID.nameUUIDFromBytes((config.appName + config.aid + config.channel).getBytes()).toString();
        Log.d(TAG, "init " + config.appName + " " + config.channel + " " + config.aid);
    }

    public static void onActivityCreate(Context context) {
        Log.d(TAG, "onActivityCreate");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }

    public static void onQuit() {
        Log.d(TAG, "onQuit");
    }

    public static void setUserUniqueID(String id) {
        Log.d(TAG, "setUserUniqueID " + id);
    }

    public static void activeUser(Context context) {
        Log.d(TAG, "activeUser");
    }

    /** Null until init. */
    public static String getServerDeviceId() {
        return serverDeviceId;
    }
}
