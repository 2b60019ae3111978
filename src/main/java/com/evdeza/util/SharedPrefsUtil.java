/*
 * Static wrappers over a private SharedPreferences file named by name, for string and boolean
 * values. Writes use apply, so they are saved asynchronously while later reads in the same process
 * see them at once.
 */
package com.evdeza.util;

import android.content.Context;

/**
 * @Description : SharedPreferences读写，name为文件名
 */
public class SharedPrefsUtil {
    public static String getValue(Context context, String name, String key, String defValue) {
        // A key stored as a boolean makes getString throw ClassCastException.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean getValue(Context context, String name, String key, boolean defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putValue(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String name, String key, boolean value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
