/*
 * Wraps the map that the Alipay SDK's payV2 call returns, keeping its resultStatus and result
 * entries, either of which is null when the map lacks that key.
 */
package com.dravitia.gleesdk.apiwrapper.paysdk;

import java.util.Map;

/**
 * The Alipay SDK's answer of payV2.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
