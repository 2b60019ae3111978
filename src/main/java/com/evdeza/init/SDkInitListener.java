/*
 * Receives SDKManager's results: initSuccess or ExitGame from initialize, then LoginSuccess.
 */
package com.evdeza.init;

/**
 * @Description : SDK初始化与登录回调
 */
public interface SDkInitListener {
    void LoginSuccess(String uid, String token, String timestamp);

    void ExitGame();

    void initSuccess();
}
