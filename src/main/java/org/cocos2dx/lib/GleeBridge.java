package org.cocos2dx.lib;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Named actions the script calls, and events Java sends to the script. What goes to the script leaves through the
 * native methods, which the engine implements.
 */
public class GleeBridge {
    private static final ConcurrentHashMap<String, GleeBridgeAction> sActions = new ConcurrentHashMap<>();

    /**
     * A later registration of the same name replaces the earlier one.
     */
    public static void registerAction(String name, GleeBridgeAction action) {
        sActions.put(name, action);
        Log.d("GleeBridge", "registered " + name);
    }

    /**
     * Called by the script on the GL thread. An unknown name is logged and answers nothing.
     */
    public static void callAction(String name, String data, int callbackId) {
        GleeBridgeAction action = sActions.get(name);
        if (action == null) {
            Log.e("GleeBridge", "unknown action: " + name);
            return;
        }
        action.logic(data, new GleeBridgeCallback(callbackId));
    }

    public static void emit(String event, String data) {
        nativeEmit(event, data);
    }

    static native void nativeCallback(int callbackId, String data);

    static native void nativeEmit(String event, String data);
}
