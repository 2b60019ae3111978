/*
 * Wraps the vivo union SDK for account login, exit handling and ad setup behind one shared
 * instance. Apart from the getters, getLoginHandler and handleExit, every method does nothing
 * unless mEnabled is true. initVivo starts the SDK and payment handling, registerAcccountCallback
 * attaches the login handler, and Login opens the login screen. On login the handler records the
 * openId and passes the token on to the app's Login flow.
 */
package com.dravitia.gleesdk.apiwrapper.vivo;

import android.app.Activity;
import android.content.Context;

import com.dravitia.core.GleeCore;
import com.dravitia.gleesdk.apiwrapper.login.Login;
import com.dravitia.gleesdk.apiwrapper.vivo.advert.VivoAdvertConfig;
import com.dravitia.gleesdk.apiwrapper.vivo.advert.VivoModules;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoManager {
    private boolean mEnabled = false;
    private static VivoManager inst = null;
    private String mOpenId;
    private String mAppId;
    private VivoLoginHandler mLoginHandler;

    VivoManager() {
    }

    public static VivoManager getInstance() {
        // Created on first call and shared afterwards; the login handler writes its openId into
        // this same instance.
        if (inst == null) {
            inst = new VivoManager();
        }
        return inst;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAppId() {
        return mAppId;
    }

    public Boolean isEnabled() {
        return mEnabled;
    }

    /**
     * 获取Vivo登录回调处理类实例
     * @return 返回Vivo登录回调处理类实例
     */
    public VivoLoginHandler getLoginHandler() {
        // One handler is created and reused, so repeated registration passes the same object.
        if (mLoginHandler == null) {
            mLoginHandler = new VivoLoginHandler();
        }
        return mLoginHandler;
    }

    public void initVivo(Context appCtx, String appId) {
        if (mEnabled) {
            // The app id is kept only after the SDK and payment handler have been set up.
            VivoUnionSDK.initSdk(appCtx, appId, false);
            VivoPayHandler.INSTANCE.register();
            mAppId = appId;
        }
    }

    public void registerAcccountCallback(Activity act) {
        if (mEnabled) {
            VivoUnionSDK.registerAccountCallback(act, getLoginHandler());
        }
    }

    public void Login() {
        if (mEnabled) {
            VivoUnionSDK.login(GleeCore.getInstance().getActivity());
        }
    }

    public void handleExit(final Activity act) {
        // Confirming the exit dialog finishes the given activity; cancelling does nothing. Unlike
        // the other calls, this one does not check mEnabled.
        VivoUnionSDK.exit(act, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                act.finish();
            }

            @Override
            public void onExitCancel() {
            }
        });
        // Called right after the exit request, without waiting for the user's choice.
        VivoModules.INSTANCE.onBackPressed();
    }

    public void initAd(Context appCtx, String appid, String rewardVideoSlotId, String bannerSlotId) {
        if (mEnabled) {
            // The ad config must hold the app id and slot ids before initVideo reads them.
            VivoAdvertConfig.INSTANCE.setAppid(appid);
            VivoAdvertConfig.INSTANCE.setRewardVideoADPlacementId(rewardVideoSlotId);
            VivoAdvertConfig.INSTANCE.setBannderADPlacementId(bannerSlotId);
            VivoModules.INSTANCE.initVideo(appCtx, appid);
        }
    }

    class VivoLoginHandler implements VivoAccountCallback {
        @Override
        public void onVivoAccountLogin(String userName, String openId, String authToken) {
            // The openId is stored on the shared instance, then forwarded with the "vivoapp"
            // provider, the token and three empty fields.
            VivoManager.getInstance().mOpenId = openId;
            Login.login("vivoapp", mOpenId, authToken, "", "", "");
        }

        @Override
        public void onVivoAccountLogout(int result) {
        }

        @Override
        public void onVivoAccountLoginCancel() {
        }
    }
}
