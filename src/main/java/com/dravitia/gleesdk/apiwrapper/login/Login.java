/*
 * Connects the script's login flow to GleeActivity. init registers "Login:login", which on the UI
 * thread either logs in at once or first sends the user to the overlay permission screen. login
 * and bind pack their arguments into JSON and emit them to the script as "Login:onLogin" or
 * "Login:onBind" on the GL thread. init must run before the script calls Login:login, and
 * GleeActivity.instance must be set by then.
 */
package com.dravitia.gleesdk.apiwrapper.login;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.gleesdk.GleeActivity;
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI;

import org.cocos2dx.lib.GleeBridge;
import org.cocos2dx.lib.GleeBridgeAction;
import org.cocos2dx.lib.GleeBridgeCallback;

public class Login {
    /**
     * Without the overlay right, the settings screen is opened first and GleeActivity.onActivityResult
     * logs in on return.
     */
    public static void init() {
        GleeBridge.registerAction("Login:login", new GleeBridgeAction() {
            @Override
            public void logic(String data, GleeBridgeCallback callback) {
                // The action never calls its callback, so the script learns the result only from
                // the Login:onLogin event.
                final GleeActivity activity = GleeActivity.instance;
                activity.runOnUiThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.canDrawOverlays()) {
                            activity.doQuickLogin();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName()));
                            // The "package:" URI opens this app's own overlay setting.
                            // OverLayRequestCode is how GleeActivity recognises the return from
                            // it.
                            activity.startActivityForResult(intent, GleeActivity.OverLayRequestCode);
                        }
                    }
                });
            }
        });
    }

    public static void login(String type, String openId, String token, String section, String pf, String pfKey) {
        JSONObject json = new JSONObject();
        // Null arguments are put as they are, and fastjson leaves null fields out when it
        // serializes.
        json.put("type", type);
        json.put("openId", openId);
        json.put("token", token);
        json.put("section", section);
        json.put("pf", pf);
        json.put("pfKey", pfKey);
        BridgeAPI.INSTANCE.emit("Login:onLogin", json.toJSONString());
    }

    /**
     * Unlike login, the bind event carries "code" and has no section, pf or pfKey fields.
     */
    public static void bind(String type, String openId, String token, String code) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("openId", openId);
        json.put("token", token);
        json.put("code", code);
        BridgeAPI.INSTANCE.emit("Login:onBind", json.toJSONString());
    }
}
