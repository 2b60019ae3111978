// Stand-in for the YYB channel SDK's YYBPayCallback: called only for a paid order.
package com.dravitia.yyb;

public interface YYBPayCallback {
    void onPayResult(String payType, String token, String pf, String pf_key);
}
