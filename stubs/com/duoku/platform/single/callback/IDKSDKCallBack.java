// Stand-in for the Baidu single-game SDK's IDKSDKCallBack: receives each answer of the SDK as a JSON string.
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String paramString);
}
