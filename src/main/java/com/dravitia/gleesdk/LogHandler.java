package com.dravitia.gleesdk;

/**
 * Handed in through AppsFlyerSDK.setFabricLogger by whoever wants the events too.
 */
public interface LogHandler {
    void logEvent(String event);

    void logLogin(String type, String userId);
}
