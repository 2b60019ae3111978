package org.cocos2dx.lib;

/**
 * Made by GleeBridge for one call of the script. Call it on the GL thread.
 */
public class GleeBridgeCallback {
    private final int mCallbackId;

    GleeBridgeCallback(int callbackId) {
        mCallbackId = callbackId;
    }

    public void callback(String data) {
        GleeBridge.nativeCallback(mCallbackId, data);
    }
}
