/*
 * Wraps the Baidu game SDK (DKPlatform) in a lazily created singleton. init starts the SDK, and
 * only when its init callback reports function code 5001 does it set up the login listener and
 * then the ads module. Every SDK call except handleExit and Login is gated on mEnabled, which
 * starts false. Login reuses the listener built in initLogin, so it depends on that callback
 * having run first. The resume, pause and application hooks pass lifecycle events to the SDK's
 * statistics and application setup.
 */
package com.dravitia.gleesdk.apiwrapper.baidu;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.dravitia.gleesdk.apiwrapper.login.Login;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class BaiduManager {
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static BaiduManager inst;

    public static BaiduManager getInstance() {
        if (inst == null) {
            inst = new BaiduManager();
        }
        return inst;
    }

    /**
     * Gates init, initAds and the lifecycle hooks; initLogin is reached only through the gated
     * init callback.
     */
    private boolean mEnabled = false;
    /**
     * Saved by init and reused later by initAds, initLogin and Login, which run from callbacks or
     * game code after init returns.
     */
    private Activity mAct;

    public void init(Activity act) {

        if (mEnabled) {
            this.mAct = act;

            IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {
                @Override
                public void onResponse(String paramString) {
                    Log.d("Baidu init", paramString);
                    try {
                        JSONObject jsonObject = new JSONObject(paramString);
                        // getInt throws if function_code is missing; the catch below only logs it,
                        // so login and ads stay unset.
                        int mFunctionCode = jsonObject.getInt("function_code");
                        // 5001: init success
                        if (mFunctionCode == 5001) {
                            // These values are read and discarded, but getString throws on a
                            // missing key, which skips initLogin and initAds.
                            jsonObject.getString("bd_uid");
                            jsonObject.getString("bd_token");
                            jsonObject.getString("bd_oauthid");
                            initLogin();
                            initAds();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The callback can fire after this call returns, so mAct must already be stored above
            // for initLogin and initAds to use.
            DKPlatform.getInstance().init(act, false, DKPlatformSettings.SdkMode.SDK_PAY, initcompletelistener);
            // Payment registration runs right after init is requested, without waiting for the
            // 5001 callback.
            BaiduPay.INSTANCE.register();
        }
    }

    private void initAds() {
        if (mEnabled) {
            DKPlatform.getInstance().bdgameInit(mAct, new IDKSDKCallBack() {
                @Override
                public void onResponse(String paramString) {
                    Log.d("Baidu initAds", "bggameInit successparamString:" + paramString);
                }
            });
        }
    }

    /**
     * Not gated by mEnabled, and it uses the Cocos2dx activity rather than mAct. Whatever the
     * SDK's exit callback reports, the activity is finished on the UI thread.
     */
    public void handleExit() {
        DKPlatform.getInstance().bdgameExit(Cocos2dxHelper.getActivity(),
                new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String paramString) {
                        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxHelper.getActivity().finish();
                            }
                        });

                    }
                }
        );
    }

    public void handleOnResume(Activity act) {
        if (mEnabled) {
            DKPlatform.getInstance().resumeBaiduMobileStatistic(act);
        }
    }

    public void handleOnPause(Activity act) {
        if (mEnabled) {
            DKPlatform.getInstance().pauseBaiduMobileStatistic(act);
        }
    }

    public void initApp(Application app) {
        if (mEnabled) {
            DKPlatform.getInstance().invokeBDInitApplication(app);
        }
    }

    /**
     * Assigned only in initLogin. The automatic invokeBDInit and later manual Login calls share
     * it, so both report through the same handler.
     */
    private IDKSDKCallBack loginlistener;

    private void initLogin() {
        loginlistener = new IDKSDKCallBack() {
            @Override
            public void onResponse(String paramString) {
                try {
                    JSONObject jsonObject = new JSONObject(paramString);
                    int mFunctionCode = jsonObject.getInt("function_code");
                    // optString returns an empty string for a missing key, so only a missing
                    // function_code can abort this handler.
                    String bduid = jsonObject.optString("bd_uid");
                    String bdtoken = jsonObject.optString("bd_token");
                    jsonObject.optString("bd_oauthid");
                    // 7000: login success
                    if (mFunctionCode == 7000) {
                        // The Baidu uid and token go to Login.login under the "baiduapp" tag; the
                        // last three arguments are empty.
                        Login.login("baiduapp", bduid, bdtoken, "", "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        DKPlatform.getInstance().invokeBDInit(mAct, loginlistener);
    }

    /**
     * loginlistener stays null until initLogin has run, that is, until init succeeded with code
     * 5001.
     */
    public void Login() {
        DKPlatform.getInstance().invokeBDLogin(mAct, loginlistener);
    }
}
