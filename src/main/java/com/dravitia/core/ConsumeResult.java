/*
 * Reports an outcome as a success with a response code, or a failure with an error code.
 */
package com.dravitia.core;

public interface ConsumeResult {
    void onSuccess(int responseCode);

    void onFailed(int errCode);
}
