package com.dravitia.gleesdk.apiwrapper.paysdk;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.core.PayErrorCode;

/**
 * A way to pay, registered in PayWrapper under the payType the script names.
 */
public interface PayInterface {
    void init();

    void pay(JSONObject data);

    /**
     * Called when the game comes back while this pay is in progress.
     */
    void onResume();

    JSONObject getPayFailedResult(int responseCode, PayErrorCode errCode, String errMsg);
}
