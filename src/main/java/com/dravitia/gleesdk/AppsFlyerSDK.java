/*
 * Forwards analytics calls from the Cocos2d-x script bridge to AppsFlyer, GleeCore's
 * fbLoggerEvent, the AppLog SDK (TeaAgent, EventUtils, AppLogNewUtils) and an optional LogHandler.
 * init registers bridge actions named "AppsFlyerSDK:…" that parse their JSON payload with fastjson
 * and call the static log methods, then runs initLogSDK. The static isToutiaoInitOnce flag gates
 * the one-time AppLog setup and logOnResume. The event-logging methods do nothing while
 * LogHelper.mLogTest is true.
 */
package com.dravitia.gleesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.fm.openinstall.OpenInstall;
import com.dravitia.core.GleeCore;
import com.dravitia.core.LogHelper;
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GleeBridge;
import org.cocos2dx.lib.GleeBridgeAction;
import org.cocos2dx.lib.GleeBridgeCallback;
import org.json.JSONException;

public class AppsFlyerSDK {
    public static final boolean supportToutiaoAdvert = true;
    /**
     * Set by the first initLogSDK call and not cleared, so repeated init calls skip the AppLog
     * setup.
     */
    protected static boolean isToutiaoInitOnce = false;

    /**
     * Optional extra sink set through setFabricLogger; while it is null, only the built-in SDKs
     * receive events.
     */
    public static LogHandler mFabicLogger;

    public static void setFabricLogger(LogHandler fabicLogger) {
        mFabicLogger = fabicLogger;
    }

    public static void init() {
        // 初始化调用
        GleeBridge.registerAction("AppsFlyerSDK:logCustomEvent", new GleeBridgeAction() {
            // The payload is JSON with "key" and an optional "params". Key SubmitRoleInfo goes to
            // GleeActivity even in test mode. Other keys go to logCustomEvent and, if set, the
            // whole JSON string goes to the fabric logger. Parse errors and a missing key are
            // caught and printed.
            public void logic(String data, GleeBridgeCallback callback) {
                try {
                    JSONObject json = JSON.parseObject(data);
                    String key = json.getString("key");

                    if (key.equals("SubmitRoleInfo")) {
                        GleeActivity.instance.submitRoleInfo(json.getString("params"));
                    } else {

                        if (!LogHelper.mLogTest) {
                            // A missing params field yields an empty map, which sends
                            // logCustomEvent down its no-parameter branch.
                            AppsFlyerSDK.logCustomEvent(key, json.containsKey("params") ? JSONObject.parseObject(json.get("params").toString(), HashMap.class) : new HashMap<>());

                            if (null != mFabicLogger) {
                                String tmp = json.toString();
                                mFabicLogger.logEvent(tmp);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        GleeBridge.registerAction("AppsFlyerSDK:logLogin", new GleeBridgeAction() {
            // Sends the login type to the SDKs, and sends type plus userId to the fabric logger if
            // one is set. Unlike the custom-event action, parse errors here are not caught.
            public void logic(String data, GleeBridgeCallback callback) {
                if (!LogHelper.mLogTest) {
                    JSONObject json = JSON.parseObject(data);
                    String loginType = json.getString("type");
                    AppsFlyerSDK.logLogin(loginType);

                    if (null != mFabicLogger) {
                        String type = json.getString("type");
                        String userId = json.getString("userId");
                        mFabicLogger.logLogin(type, userId);
                    }
                }
            }
        });

        GleeBridge.registerAction("AppsFlyerSDK:logRegister", new GleeBridgeAction() {
            public void logic(String data, GleeBridgeCallback callback) {
                if (!LogHelper.mLogTest) {
                    JSONObject json = JSON.parseObject(data);
                    String loginType = json.getString("type");
                    AppsFlyerSDK.logRegister(loginType);
                }
            }
        });

        GleeBridge.registerAction("AppsFlyerSDK:logRequestPay", new GleeBridgeAction() {
            public void logic(String data, GleeBridgeCallback callback) {
                if (!LogHelper.mLogTest) {
                    JSONObject json = JSON.parseObject(data);
                    String id = json.getString("id");
                    double price = json.getDouble("price");
                    // fastjson returns boxed values, so a missing price or count throws
                    // NullPointerException on unboxing.
                    int count = json.getInteger("count");
                    String currency = json.getString("currency");
                    AppsFlyerSDK.logRequestPay(id, price, count, currency);
                }
            }
        });

        GleeBridge.registerAction("AppsFlyerSDK:logPurchased", new GleeBridgeAction() {
            public void logic(String data, GleeBridgeCallback callback) {
                if (!LogHelper.mLogTest) {
                    JSONObject json = JSON.parseObject(data);
                    String id = json.getString("id");
                    double revenue = json.getDouble("revenue");
                    double price = json.getDouble("price");
                    int count = json.getInteger("count");
                    String currency = json.getString("currency");
                    // Bridge purchases are always logged with pay type "unkown" and success false,
                    // which logPurchased passes on to EventUtils.setPurchase.
                    AppsFlyerSDK.logPurchased(id, revenue, price, count, currency, "unkown", false);
                }
            }
        });

        initLogSDK();
    }

    /**
     * One-time AppLog setup on the Cocos2d-x activity. It builds the config from the manifest
     * meta-data app name and numeric app id plus GleeCore's channel, requests READ_PHONE_STATE if
     * missing, runs create then resume, records mobile register and login, sets the user ID to the
     * game device ID, activates the user and pauses again. OpenInstall.reportRegister runs last,
     * and its exceptions are only logged.
     */
    public static void initLogSDK() {
        if (!isToutiaoInitOnce) {
            isToutiaoInitOnce = true;
            Activity activity = Cocos2dxHelper.getActivity();
            TeaAgent.init(TeaConfigBuilder.create(activity)
                    .setAppName(BridgeAPI.INSTANCE.getMetaValue("TOUTIAO_ADVERT_STATIC_APPNAME")) /**必选参数*/
                    .setChannel(GleeCore.getChannel())   /**必选参数，不要反射获取，只有一个地方获取，固定值*/
                    .setAid(BridgeAPI.INSTANCE.getMetaValueAsInt("TOUTIAO_ADVERT_STATIC_APPID"))/**必选参数*/
                    .createTeaConfig());

            /** SDK 默认采集 设备信息，在6.0以上系统，需要请求权限*/
            int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous: setup continues without waiting, so the check
                // logged below can still show the permission as not granted.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

            }
            Log.i("AppLog", "permission grant READ_PHONE_STATE:" + ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) + " 0");

            //先调用 TeaAgent.onActivityCreate(activity) 进行初始化，然后再调用 TeaAgent.onResume(activity)
            TeaAgent.onActivityCreate(activity);
            // Resume follows onActivityCreate as the comment above requires; the onPause further
            // down closes the session until logOnResume runs.
            TeaAgent.onResume(activity);

            EventUtils.setRegister("mobile", true);
            EventUtils.setLogin("mobile", true);

            TeaAgent.setUserUniqueID(GleeCore.getGameDeviceId());

            //激活用户
            TeaAgent.activeUser(activity);
			
			// In test mode, one fixed test purchase is reported through EventUtils.
			if (LogHelper.mLogTest)
			{
				EventUtils.setPurchase("TestPayAppLog",  "钻石", activity.getApplicationInfo().packageName, 1, "wechatPay", "RMB", true, 2);
			}

            Log.i("AppLog", "toutiao applog server-deviceId: " + TeaAgent.getServerDeviceId());
            TeaAgent.onPause(activity);
    
            try 
            {
                OpenInstall.reportRegister();
            } catch (Exception e) {
                Log.e("OpenInstall", "OpenInstall.reportRegister() failed", e);
            }
        }
    }

    /**
     * Resumes AppLog only after initLogSDK has run; logOnPause and logOnQuit call TeaAgent without
     * this check.
     */
    public static void logOnResume(Context context) {
        if (isToutiaoInitOnce) {
            TeaAgent.onResume(context);
            Log.i("AppLog", "toutiao applog server-deviceId: " + TeaAgent.getServerDeviceId());
        }
    }

    public static void logOnPause() {
        Activity activity = Cocos2dxHelper.getActivity();
        TeaAgent.onPause(activity);
    }

    public static void logOnQuit() {
        TeaAgent.onQuit();
    }

    /**
     * Fans one event out to three sinks. With params, each entry goes into a Bundle for
     * fbLoggerEvent, a map for AppsFlyer and a JSON object for AppLogNewUtils; with null or empty
     * params, the same sinks get only the event name. For example, key "level_up" with {"lv":"5"}
     * reaches all three with lv=5.
     */
    public static void logCustomEvent(String key, HashMap<String, String> params) {
        if (!LogHelper.mLogTest) {
            if (null != params && !params.isEmpty()) {
                Bundle bundle = new Bundle();
                HashMap<String, Object> eventValues = new HashMap();
                Iterator iterator = params.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    // Values are cast to String, so a non-String value throws ClassCastException.
                    // Through the bridge, that exception is caught and the event is dropped.
                    bundle.putString((String)entry.getKey(), (String)entry.getValue());
                    eventValues.put((String)entry.getKey(), entry.getValue());
                }

                GleeCore.getInstance().fbLoggerEvent(key, bundle);
                // This branch gives AppsFlyer the application context, while the empty branch
                // below gives it the activity.
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity().getApplicationContext(), key, eventValues);

                //applog up load
                org.json.JSONObject uploadParam = new org.json.JSONObject();
                try {
                    for(Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        uploadParam.put((String)entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    Log.e("toutiao", "custom log failed", e);
                }

                AppLogNewUtils.onEventV3(key, uploadParam);
            } else {
                GleeCore.getInstance().fbLoggerEvent(key);
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), key, (Map)null);

                org.json.JSONObject uploadParam = new org.json.JSONObject();
                AppLogNewUtils.onEventV3(key, uploadParam);

            }
        }

    }

    public static void logLogin(String type) {
        // The login type reaches only AppLog's setLogin; fbLoggerEvent and AppsFlyer receive fixed
        // event names without it.
        if (!LogHelper.mLogTest) {
            HashMap<String, String> params = new HashMap();
            params.put("loginType", type);
            GleeCore.getInstance().fbLoggerEvent("fb_mobile_login");
            AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_login", (Map)null);

            // applog
            EventUtils.setLogin(type, true);
        }

    }

    public static void logRegister(String type) {
        if (!LogHelper.mLogTest) {
            Map eventValues = new HashMap();
            eventValues.put("af_registration_method", type);
            AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_complete_registration", eventValues);
        }

    }

    public static void logRequestPay(String id, double price, int count, String currency) {
        // Maps the checkout details to AppsFlyer's af_ keys; only AppsFlyer receives this event.
        if (!LogHelper.mLogTest) {
            Map eventValues = new HashMap();
            eventValues.put("af_price", price);
            eventValues.put("af_content_id", id);
            eventValues.put("af_quantity", count);
            eventValues.put("af_currency", currency);
            AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_initiated_checkout", eventValues);
        }

    }

    public static void logPurchased(String id, double revenue, double price, int count, String currency, String payType, Boolean success) {
        // AppsFlyer gets revenue and price as given. EventUtils.setPurchase gets the id twice,
        // payType and success as passed, and price cast to int, so 6.99 becomes 6.
        if (!LogHelper.mLogTest) {
            Map eventValues = new HashMap();
            eventValues.put("af_revenue", revenue);
            eventValues.put("af_price", price);
            eventValues.put("af_quantity", count);
            eventValues.put("af_content_id", id);
            eventValues.put("af_currency", currency);

            AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_purchase", eventValues);

            EventUtils.setPurchase(payType, id, id, count, "unknown", currency, success, (int)price);
        }

    }
}
