/*
 * Reports an outcome as a JSON object on success or an integer error code.
 */
package com.dravitia.core;

import org.json.JSONObject;

public interface QueryItemResult {
    void onSuccess(JSONObject ret);

    void onFailed(int errCode);
}
