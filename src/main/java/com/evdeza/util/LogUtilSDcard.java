package com.evdeza.util;

import android.util.Log;

/**
 * @Description : 日志
 */
public class LogUtilSDcard {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * step is the caller's step number, written before the message.
     */
    public static void e(int step, String tag, String msg) {
        Log.e(tag, step + ":" + msg);
    }
}
