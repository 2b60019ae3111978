/*
 * Connects a rewarded-video ad SDK to the Cocos2d-x script side by registering bridge actions
 * under "ironsrc:" names and emitting "ironsrc:" events back. init() only registers the actions;
 * the script's init action then runs doInit, which starts the SDK and creates sTTAdNative. loadAd
 * needs sTTAdNative, and on success it stores the ad in sttRewardVideoAd and emits an availability
 * event. The show action plays that ad once and clears it, and closing the ad starts the next
 * load. Every action runs on the UI thread, and all of them share the static slot id, native
 * loader and held ad.
 */
package com.dravitia.gleesdk.apiwrapper.ttad;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dravitia.gleesdk.GleeActivity;
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI;
import com.evdeza.util.XMLConfig;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GleeBridge;
import org.cocos2dx.lib.GleeBridgeAction;
import org.cocos2dx.lib.GleeBridgeCallback;

public class TTAdImpl {
    /**
     * Set true only in doInit; get() throws until then, so doInit must run before any call to
     * get().
     */
    private static boolean sInit;

    /**
     * Must be called with true before init(); otherwise init() registers nothing.
     */
    public static void setEnabled(boolean enable){
        ttadEnabled = enable;
    }

    public static boolean getEnabled() {
        return ttadEnabled;
    }

    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Runs only while the SDK is not started and ads are enabled; the actions it registers are
     * what the script later calls to start and use the SDK.
     */
    public static void init() {
        if(!sInit && ttadEnabled) {
            // Default slot id read from app metadata; the loadRewardVideoAd action replaces it
            // with the script's placementId, and later reloads use the replacement.
            ttSlotId = BridgeAPI.INSTANCE.getMetaValue("TTAD_VEDIO_ADVERT_SLOTID");
            GleeBridge.registerAction("ironsrc:IronSource.init", new GleeBridgeAction() {
                @Override
                public void logic(final String data, final GleeBridgeCallback callback) {
                    Log.d("ironsrc", "ironsrc:IronSource.init");
                    // doInit must run before the callback so the script may load ads as soon as it
                    // is answered.
                    Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                        @Override
                        public void run() {
                            doInit();
                            BridgeAPI.INSTANCE.doCallback(callback, "");
                        }
                    });
                }
            });
            // Expects JSON data carrying "placementId". Any exception from parsing or loading is
            // caught and printed, and this action never invokes its callback.
            GleeBridge.registerAction("ironsrc:IronSource.loadRewardVideoAd", new GleeBridgeAction() {
                @Override
                public void logic(final String data, final GleeBridgeCallback callback) {
                    Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                JSONObject dataJSON = JSON.parseObject(data);
                                ttSlotId = dataJSON.getString("placementId");
                                Log.d("Test", "loadRewardVideoAd "+ttSlotId);
                                // Skips the request while an ad is held, because loadAd first
                                // clears sttRewardVideoAd and would drop the ready ad.
                                if(!isAdLoaded()){
                                    loadAd(ttSlotId, 1);
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
            GleeBridge.registerAction("ironsrc:IronSource.setRewardedVideoListener", new GleeBridgeAction() {
                @Override
                public void logic(final String data, final GleeBridgeCallback callback) {
                    // Only acknowledges the call; events are emitted through BridgeAPI.emit
                    // whether or not this action was called.
                    Log.d("ironsrc", "ironsrc:IronSource.setRewardedVideoListener");
                    Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                        @Override
                        public void run() {
                            BridgeAPI.INSTANCE.doCallback(callback, "");
                        }
                    });
                }
            });
            GleeBridge.registerAction("ironsrc:IronSource.isRewardedVideoAvailable", new GleeBridgeAction() {
                @Override
                public void logic(final String data, final GleeBridgeCallback callback) {
                    Log.d("ironsrc", "ironsrc:IronSource.isRewardedVideoAvailable");
                    Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                        @Override
                        public void run() {
                            // Answers with the current state before loading. With no ad held, the
                            // reply is {"available":false}, then a load starts, and its success
                            // arrives later as the onRewardedVideoAvailabilityChanged event, not
                            // through this callback.
                            boolean adAvailable = isAdLoaded();
                            JSONObject obj = new JSONObject();
                            obj.put("available", adAvailable);
                            BridgeAPI.INSTANCE.doCallback(callback, obj.toJSONString());
                            if(!adAvailable) {
                                loadAd(ttSlotId, 1);
                            }
                        }
                    });
                }
            });
            GleeBridge.registerAction("ironsrc:IronSource.showRewardedVideo", new GleeBridgeAction() {
                @Override
                public void logic(final String data, final GleeBridgeCallback callback) {
                    Log.d("ironsrc", "ironsrc:IronSource.showRewardedVideo");
                    Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                        @Override
                        public void run() {
                            // The ad is shown at most once: clearing the reference makes
                            // isAdLoaded false until the next load succeeds. The callback is sent
                            // whether or not an ad was shown.
                            if(sttRewardVideoAd != null){
                                sttRewardVideoAd.showRewardVideoAd(Cocos2dxHelper.getActivity());
                                sttRewardVideoAd = null;
                            }
                            BridgeAPI.INSTANCE.doCallback(callback, "");
                        }
                    });
                }
            });
            sttRewardVideoAd = null;
            // Registers the fullscreen ad's listener here, while its init waits for the native
            // loader created in doInit.
            TTAdFullscreenAd.INSTANCE.registerListener();
        }
    }

    /**
     * Order matters: sInit must be true before get(), or get() throws, and the native loader must
     * exist before loadAd or the fullscreen ad can use it.
     */
    private static void doInit() {
        Context ctx = Cocos2dxHelper.getActivity().getApplicationContext();
        TTAdSdk.init(ctx, buildConfig(ctx));
        sInit = true;
        TTAdManager ttAdManager = get();
        sTTAdNative = ttAdManager.createAdNative(Cocos2dxHelper.getActivity());
        sttRewardVideoAd = null;
        // The fullscreen ad shares the same native loader as the rewarded video.
        TTAdFullscreenAd.INSTANCE.init(sTTAdNative);
        
    }

    private static TTAdConfig buildConfig(Context context) {
        // The app id comes from app metadata; SDK debug mode is on.
        return new TTAdConfig.Builder()
                .appId(BridgeAPI.INSTANCE.getMetaValue("TTAD_ADVERT_APPID"))
                .useTextureView(false)
                .appName("彩虹岛农场")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .build();
    }

    public static boolean ttadEnabled = false;
    private static TTAdNative sTTAdNative = null;
    /**
     * 是否加载广告
     */
    private static boolean sAdLoaded;
    /**
     * 穿山甲广告的code
     */
    private static String ttSlotId = "";
    /**
     * 激励视频广告
     */
    private static TTRewardVideoAd sttRewardVideoAd;
    /**
     * 加载广告
     *
     * @param codeId
     * @param orientation
     */
    private static void loadAd(String codeId, int orientation) {
        // Returns silently before doInit has run, so no listener fires and no event is emitted.
        if (sTTAdNative == null) {
            return;
        }

        // Clearing first keeps isAdLoaded false while the request is in flight, so availability
        // checks in that window report false and start another load.
        sttRewardVideoAd = null;

        //创建广告请求参数AdSlot
        System.out.println("setMediaExtra " + XMLConfig.getInstance(GleeActivity.instance).getChannelId() + "_" + GleeActivity.USER_ID);
        AdSlot adSlot;
        // Media extra joins channel id and user id with "_", so channel "c1" and user "42" give
        // "c1_42". Reward name and amount are fixed here.
        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID(GleeActivity.USER_ID)
                .setMediaExtra(XMLConfig.getInstance(GleeActivity.instance).getChannelId() + "_" + GleeActivity.USER_ID)
                .setOrientation(orientation)
                .build();

        //加载广告
        sTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Failures are only logged: no event is emitted, so the script keeps seeing no ad
                // until a later load succeeds.
                Log.d("ttad", message);
            }

            @Override
            public void onRewardVideoCached() {
            }

            //加载成功回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("ttad", "rewardVideoAd loaded");
                // Stores the ad for show and isAdLoaded, then emits
                // {"method":"onRewardedVideoAvailabilityChanged","params":{"available":true}}.
                sttRewardVideoAd = ad;
                JSONObject obj = new JSONObject();
                obj.put("method", "onRewardedVideoAvailabilityChanged");
                JSONObject params = new JSONObject();
                params.put("available", true);
                obj.put("params", params);
                BridgeAPI.INSTANCE.emit("ironsrc:onRewardedVideoAvailabilityChanged", obj.toJSONString());

                // Each handled callback emits an "ironsrc:" event whose payload is {"method": the
                // event name, "params": {}}.
                sttRewardVideoAd.setRewardAdInteractionListener(new TTAdRewardVideoAdCompat() {
                    @Override
                    public void onAdShow() {
                        Log.d("ttad", "rewardVideoAd show");
                        JSONObject obj = new JSONObject();
                        obj.put("method", "onRewardedVideoAdStarted");
                        JSONObject params = new JSONObject();
                        obj.put("params", params);
                        BridgeAPI.INSTANCE.emit("ironsrc:onRewardedVideoAdStarted", obj.toJSONString());

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("ttad", "rewardVideoAd bar click");
                    }

                    //广告关闭回调接口
                    @Override
                    public void onAdClose() {
                        Log.d("ttad", "rewardVideoAd close");
                        JSONObject obj = new JSONObject();
                        obj.put("method", "onRewardedVideoAdClosed");
                        JSONObject params = new JSONObject();
                        obj.put("params", params);
                        BridgeAPI.INSTANCE.emit("ironsrc:onRewardedVideoAdClosed", obj.toJSONString());
                        // Starts the next load right after closing, using the latest slot id, so
                        // an ad may be ready for the next show.
                        loadAd(ttSlotId, 1);
                    }

                    //视频播放完成回调接口
                    @Override
                    public void onVideoComplete() {
                        Log.d("ttad", "rewardVideoAd complete");
                        JSONObject obj = new JSONObject();
                        obj.put("method", "onRewardedVideoAdRewarded");
                        JSONObject params = new JSONObject();
                        obj.put("params", params);
                        // The reward event is sent on video completion; onRewardVerify below is
                        // empty and plays no part in rewarding.
                        BridgeAPI.INSTANCE.emit("ironsrc:onRewardedVideoAdRewarded", obj.toJSONString());
                    }

                    @Override
                    public void onVideoError() {
                        Log.d("ttad", "rewardVideoAd error");
                        JSONObject obj = new JSONObject();
                        obj.put("method", "onRewardedVideoAdShowFailed");
                        JSONObject params = new JSONObject();
                        obj.put("params", params);
                        // No reload follows a playback error; a new load starts only from close or
                        // from the script's actions.
                        BridgeAPI.INSTANCE.emit("ironsrc:onRewardedVideoAdShowFailed", obj.toJSONString());
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }
        });
    }

    private static boolean isAdLoaded(){
        // True only between a successful load and the next show or next loadAd call.
        return sttRewardVideoAd != null;
    }


}
