package org.cocos2dx.lib;

/**
 * An action the script calls by name through GleeBridge. The answer, if any, goes to callback.
 */
public interface GleeBridgeAction {
    void logic(String data, GleeBridgeCallback callback);
}
