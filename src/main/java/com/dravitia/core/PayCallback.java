/*
 * Receives a payment outcome: code and data on success, or code, error kind and message on
 * failure.
 */
package com.dravitia.core;

public interface PayCallback {
    void onPaySuccess(int responseCode, String data);

    void onPayFailed(int responseCode, PayErrorCode errCode, String errMsg);
}
