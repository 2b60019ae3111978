// Stand-in for the AdTiming SDK's Callback: the outcome of AdtAds.init.
package com.aiming.mdt.sdk;

public interface Callback {
    void onSuccess();

    void onError(String msg);
}
