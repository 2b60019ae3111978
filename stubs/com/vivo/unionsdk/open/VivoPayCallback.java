// Stand-in for the vivo union SDK's VivoPayCallback: the result of one order.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String orderNo, boolean success);
}
