/*
 * Holds one user record from the account server, read once in the constructor from the answer's
 * data object and exposed through getters only.
 */
package com.evdeza.bean;

import org.json.JSONObject;

/**
 * @Description : 账号服务器返回的用户信息
 */
public class UserInfor {
    private String userName;
    /**
     * Sent back by the server; SDKManager.login saves it so that the next launch can log in with
     * it.
     */
    private String password;
    private String playerId;
    private String sign;
    private String timestamp;
    private String sessionId;
    private String mobile;
    private boolean vip;

    /**
     * optString returns "" and optBoolean returns false for any key the answer lacks, so no String
     * field is ever null. The vip flag is read from the key "isVip".
     */
    public UserInfor(JSONObject data) {
        userName = data.optString("userName");
        password = data.optString("password");
        playerId = data.optString("playerId");
        sign = data.optString("sign");
        timestamp = data.optString("timestamp");
        sessionId = data.optString("sessionId");
        mobile = data.optString("mobile");
        vip = data.optBoolean("isVip");
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isVip() {
        return vip;
    }
}
