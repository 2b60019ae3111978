// Stand-in for the Meitu channel SDK's MeituPayCallback: the result code of one payment.
package com.dravitia.meitu;

public interface MeituPayCallback {
    void onPay(int retCode);
}
