/*
 * Keeps a lazily created singleton that stores the game activity as its context. init must run
 * first, because getActivity, the device id helpers and the Facebook logger all read what it
 * stores. init sets up Google Play purchases: mGooglePay passes a pay request's sku to
 * GooglePayUtil, and mPayCallback builds the result JSON that PayWrapper reports and uploads. It
 * also enables each ad provider whose manifest key is present, initializes the pay providers and
 * registers Google pay under "googlePay". The lifecycle methods forward to PayWrapper,
 * GooglePayUtil and AppsFlyerSDK, and onActivityResult passes on only the Google Play request
 * code.
 */
package com.dravitia.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.gleesdk.AppsFlyerSDK;
import com.dravitia.gleesdk.apiwrapper.adtiming.AdtModules;
import com.dravitia.gleesdk.apiwrapper.adtiming.AdtVideoAdvert;
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI;
import com.dravitia.gleesdk.apiwrapper.ironsrc.IronModules;
import com.dravitia.gleesdk.apiwrapper.meitu.MeituPay;
import com.dravitia.gleesdk.apiwrapper.paysdk.AliPay;
import com.dravitia.gleesdk.apiwrapper.paysdk.PayInterface;
import com.dravitia.gleesdk.apiwrapper.paysdk.PayWrapper;
import com.dravitia.gleesdk.apiwrapper.ttad.TTAdImpl;
import com.dravitia.gleesdk.apiwrapper.yyb.YYBPay;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Holds the game activity and joins it to the ads, pays and analytics around it.
 */
public class GleeCore {
    private static GleeCore sInstance;

    /**
     * Creates the instance on the first call. Its fields stay null until init runs.
     */
    public static GleeCore getInstance() {
        if (sInstance == null) {
            sInstance = new GleeCore();
        }
        return sInstance;
    }

    /**
     * This is set to the activity passed to init, and getActivity casts it back, so it must hold
     * an Activity.
     */
    public Context mCtx;
    public PayCallback mPayCallback;
    private AppEventsLogger mFbLogger;

    private final PayInterface mGooglePay = new PayInterface() {
        @Override
        public void init() {
        }

        @Override
        public void pay(JSONObject data) {
            // The request JSON must carry "sku", and no other field is read here. A missing sku is
            // passed on as null.
            GooglePayUtil.getInstance().purchaseRequest(data.getString("sku"));
        }

        @Override
        public void onResume() {
        }
    };

    public Activity getActivity() {
        return (Activity) mCtx;
    }

    public void init(Activity activity) {
        mCtx = activity;
        mFbLogger = AppEventsLogger.newLogger(activity);
        // GooglePayUtil's results become the result JSON of the pay in progress.
        mPayCallback = new PayCallback() {
            @Override
            public void onPaySuccess(int responseCode, String data) {
                // The purchase data is parsed into an object and the response code is added to it,
                // so the script finds both under "data".
                JSONObject retData = JSON.parseObject(data);
                retData.put("responseCode", responseCode);
                JSONObject ret = new JSONObject();
                // A code of 0 marks success in the result JSON that PayWrapper hands back.
                ret.put("code", 0);
                ret.put("data", retData);
                ret.put("message", "付款成功");
                PayWrapper.INSTANCE.onPayResult(ret);
                PayWrapper.INSTANCE.uploadPayResult(true);
            }

            @Override
            public void onPayFailed(int responseCode, PayErrorCode errCode, String errMsg) {
                // The failure JSON comes from PayInterface's getPayFailedResult, built from the
                // response code, error kind and message, and the upload is marked as failed.
                PayWrapper.INSTANCE.onPayResult(mGooglePay.getPayFailedResult(responseCode, errCode, errMsg));
                PayWrapper.INSTANCE.uploadPayResult(false);
            }
        };

        // An ad provider's actions are there only when the manifest names its key.
        if (BridgeAPI.INSTANCE.getMetaValue("IRONSOURCE_ADVERTS_APPKEY") != null) {
            // IronSource is switched on before its actions are registered. The AdTiming branch
            // registers its actions without a separate enable call.
            IronModules.INSTANCE.setEnabled(true);
            IronModules.INSTANCE.registerActions();
        }
        if (BridgeAPI.INSTANCE.getMetaValue("ADTIMING_ADVERTS_APPKEY") != null) {
            AdtModules.INSTANCE.registerActions();
            AdtVideoAdvert.INSTANCE.registerActions();
        }
        if (BridgeAPI.INSTANCE.getMetaValue("TTAD_ADVERT_APPID") != null) {
            TTAdImpl.setEnabled(true);
            TTAdImpl.init();
        }

        // PayWrapper is initialized before any pay provider is set up or registered with it.
        PayWrapper.INSTANCE.init();
        AliPay.getInstance().init();
        MeituPay.getInstance().init();
        YYBPay.getInstance().init();
        PayWrapper.INSTANCE.registerPay("googlePay", mGooglePay);
        // Binding to the Google Play billing service starts last, after "googlePay" is registered.
        GooglePayUtil.getInstance().bindGoogleService();
    }

    public void onStart() {
    }

    public void onResume() {
        PayWrapper.INSTANCE.onResume();
    }

    public void onPause() {
        AppsFlyerSDK.logOnPause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        GooglePayUtil.getInstance().onDestroy();
        AppsFlyerSDK.logOnQuit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored here.
        if (requestCode == GooglePayUtil.CODE_REQUEST_GPV3) {
            GooglePayUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks for the phone state and storage rights that are not granted yet. Returns whether it asked.
     */
    public static boolean checkSelfPermission() {
        // Needs init to have run, since the activity comes from mCtx.
        Activity activity = getInstance().getActivity();
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        // Only the missing rights are requested, so if only storage is missing, only that one is
        // asked for. The answer arrives through the activity's onRequestPermissionsResult with
        // request code 1.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        return true;
    }

    public static String getDeviceId() {
        // Reads the platform ANDROID_ID through the content resolver of the context stored by
        // init.
        return Settings.Secure.getString(getInstance().mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A UUID made on the first call and kept for this install.
     */
    public static String getGameDeviceId() {
        // The id lives in the private "glee_core" preferences. Clearing app data removes it, so
        // the next call makes a new UUID.
        SharedPreferences prefs = getInstance().mCtx.getSharedPreferences("glee_core", Context.MODE_PRIVATE);
        String id = prefs.getString("game_device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("game_device_id", id).apply();
        }
        return id;
    }

    public static String getChannel() {
        // Returns null when the manifest has no GLEE_CHANNEL entry, because getMetaValue returns
        // null for a missing key.
        return BridgeAPI.INSTANCE.getMetaValue("GLEE_CHANNEL");
    }

    public void fbLoggerEvent(String key) {
        // Requires init, which creates the logger. Before that the logger field is null.
        mFbLogger.logEvent(key);
    }

    public void fbLoggerEvent(String key, Bundle params) {
        mFbLogger.logEvent(key, params);
    }
}
