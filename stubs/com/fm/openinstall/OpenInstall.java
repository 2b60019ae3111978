// Stand-in for the OpenInstall SDK: logs each call (tag "OpenInstall"). A wake-up intent carries its data as
// its URI (channel in the "channel" query parameter); an install here has no attribution, so it answers
// empty data.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    private static final String TAG = "OpenInstall";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    /** Answers the adapter only when the intent has a URI. */
    public static void getWakeUp(Intent intent, final AppWakeUpAdapter adapter) {
        final Uri uri = intent == null ? null : intent.getData();
        Log.d(TAG, "getWakeUp " + uri);
        if (uri != null && adapter != null) {
            final String channel = uri.isHierarchical() ? uri.getQueryParameter("channel") : null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter.onWakeUp(new AppData(channel == null ? "" : channel, uri.toString()));
                }
            });
        }
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        Log.d(TAG, "getInstall");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(new AppData("", ""));
            }
        });
    }

    public static void reportRegister() {
        Log.d(TAG, "reportRegister");
    }
}
