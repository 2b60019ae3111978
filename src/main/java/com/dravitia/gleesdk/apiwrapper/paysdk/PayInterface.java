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

    /**
     * The answer the script gets for a failed pay: its code, the pay's responseCode and a message.
     */
    default JSONObject getPayFailedResult(int responseCode, PayErrorCode errCode, String errMsg) {
        JSONObject data = new JSONObject();
        data.put("responseCode", responseCode);
        JSONObject ret = new JSONObject();
        ret.put("code", errCode);
        ret.put("data", data);
        ret.put("message", errMsg);
        return ret;
    }
}
