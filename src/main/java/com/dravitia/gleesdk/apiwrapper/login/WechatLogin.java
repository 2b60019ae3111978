/*
 * Keeps WeChat login and binding state in static fields. getWxCode sends a user-info SendAuth
 * request and records any id to bind. When the code arrives, wxBind binds it to that id once,
 * while wxLogin passes a code and open id straight to Login.login.
 */
package com.dravitia.gleesdk.apiwrapper.login;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WechatLogin {
    public static IWXAPI sWXapi;

    public static boolean isEnabled() {
        return false;
    }

    public static void registerWechat(Cocos2dxActivity act) {
    }

    public static String bindOpenId;

    public static void getWxCode(String state, String bindId) {
        if (!isEnabled()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        sWXapi.sendReq(req);

        // request bind
        bindOpenId = "";
        if (bindId.length() > 0) {
            bindOpenId = bindId;
        }
    }

    public static void wxBind(String code) {
        // Binding needs both a code and a pending id; clearing the id afterwards stops one request
        // from binding twice.
        if (code.length() > 0 && bindOpenId.length() > 0) {
            Login.bind("wxapp", bindOpenId, "", code);
            bindOpenId = "";
        }
    }

    public static void wxLogin(String code, String OpenId) {
        Login.login("wxapp", OpenId, code, "", "", "");
    }
}
