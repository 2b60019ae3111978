/*
 * Cocos2d-x host activity that starts the game engine and connects it to the channel SDK
 * (SDKManager), login, attribution, ad and install-tracking libraries. onCreate runs a workaround
 * for translucent activities on Android 8.0, creates the engine, and then initializes the SDKs.
 * The channel SDK's success callback starts login and AppsFlyer, and its login callback leads into
 * Login.login. Static callbacks move loading progress onto the UI thread. Role reports from the
 * game are compared with the previous report to send server-login, nickname and level updates. pay
 * stores a callback and sets payFlag, and the next onResume answers that callback on the GL
 * thread. All of these share mRoleInfo, payFlag and mPayCallback.
 */
package com.dravitia.gleesdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.ads.AudienceNetworkAds;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.dravitia.core.GleeCore;
import com.dravitia.core.LogHelper;
import com.dravitia.gleesdk.apiwrapper.login.Login;
import com.ironsource.mediationsdk.IronSource;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.init.SDKManager;
import com.evdeza.init.SDkExitListener;
import com.evdeza.init.SDkInitListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GleeBridgeCallback;
import org.cocos2dx.lib.Utils;

public class GleeActivity extends Cocos2dxActivity{

    /**
     * Assigned in onCreate. While it is null, the static loading callbacks do nothing.
     */
    public static GleeActivity instance;
    /**
     * Must be set before onCreate runs, because onCreate is the only place that adds it to the
     * window. hideLaunchingView clears it after the fade.
     */
    protected View mLaunchingView = null;

    protected void setLaunchingView(View v){
        mLaunchingView = v;
    }

    /**
     * Hook for subclasses, called on the UI thread by onLoadingCompleteCallback. It is empty here.
     */
    protected void onLoadingComplete()
    {

    }

    /**
     * Hook for subclasses, called on the UI thread with the values given to
     * onLoadingProgressCallback.
     */
    protected void onLoadingProgress(int current, int total)
    {

    }

    /**
     * Guide steps are committed as 1 in onCreate, then 2, 3 and 4 in these callbacks. This step
     * also starts the online loop, which onPause stops and onResume restarts.
     */
    public static void onCheckUpdateCallback(){
        LogHelper.commitGuide(2,"热更新检查完成");
        LogHelper.startOnlineLoop();
    }

    public static void onFileListDownloadCompleteCallback(){
        LogHelper.commitGuide(3,"新文件列表下载完成");
    }

    /**
     * May be called from any thread. The values are captured as finals and replayed on the UI
     * thread.
     */
    public static void onLoadingProgressCallback(final int current, final int total){
        if(instance != null){
            instance.runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    instance.onLoadingProgress(current, total);
                }
            });
        }
    }

    public static void onLoadingCompleteCallback(){
        LogHelper.commitGuide(4,"热更新完成");
        if(instance != null){
            instance.runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    instance.onLoadingComplete();
                }
            });
        }
    }

    /**
     * Fades the view out over 250 ms, then hides it and drops the reference after the same delay.
     * new Handler() binds to the calling thread's Looper, so the caller needs one, normally the UI
     * thread.
     */
    public void hideLaunchingView()
    {
        if(mLaunchingView != null) {
            mLaunchingView.animate().alpha(0).setDuration(250).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because a second call can clear the view before this delayed
                    // runnable runs.
                    if(mLaunchingView != null) {
                        mLaunchingView.setVisibility(View.GONE);
                        mLaunchingView = null;
                    }
                }
            }, 250);
        }
    }

    /**
     * Reads the framework's internal Window styleable array and calls
     * ActivityInfo.isTranslucentOrFloating through reflection. Any failure is printed, and the
     * method then reports false.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * On API 26 only, when the window is translucent or floating, the request is logged and
     * dropped instead of passed to the platform.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {
            Log.i("BUG", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Resets the private mActivityInfo.screenOrientation to unspecified. It returns false if the
     * field cannot be read or written.
     */
    private boolean fixOrientation() {
        boolean result = true;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so the static callbacks can reach this activity.
        instance = this;
        // Runs before super.onCreate, so the orientation is already cleared when the base class
        // starts.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {

            boolean result = fixOrientation();
            Log.i("BUG", "onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);

        // A second instance that is not the task root stops after base creation. It gets no
        // engine, no SDK setup and no guide commit.
        if ( !isTaskRoot() ) {
            return;
        }

        if(mLaunchingView != null){
            // Laid over the whole window on top of the content that the base class set.
            addContentView(mLaunchingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The engine is created before GleeCore.init.
        onCreateCocos();
        GleeCore.getInstance().init(this);

        boolean doCheck = GleeCore.checkSelfPermission();

        // When checkSelfPermission returns true, the active event is committed later from
        // onRequestPermissionsResult instead.
        if (!doCheck) {
            LogHelper.commitActive();
        }

        AudienceNetworkAds.initialize(this);

        initQuickSDK();

        // 初始化openinstall，仅在主进程中进行
        if (isMainProcess()) {
            try {
                OpenInstall.init(this);
                OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
                // The install data is only logged here.
                OpenInstall.getInstall(new AppInstallAdapter() {
                    @Override
                    public void onInstall(AppData appData) {
                        String channelCode = appData.getChannel();
                        String bindData = appData.getData();
                        Log.d("OpenInstall", "getInstall : installData = " + appData.toString());
                    }
                });
            } catch (Exception e) {
                // A failure is logged and startup continues.
                Log.e(getApplicationInfo().packageName, "初始化openinstall失败:", e);
            }
        }
        LogHelper.commitGuide(1, "启动激活");

        Log.d("DEVICE_ID",GleeCore.getDeviceId() + " " + GleeCore.getGameDeviceId());
    }


    /**
     * The float menu is set up before SDK init. The SDK's ExitGame callback is used here to show a
     * failure toast. Login.init and AppsFlyerSDK.init run only after initSuccess.
     */
    private void initQuickSDK() {
        FloatMenuManage.getInstance().initFloatMenu(this);
        SDKManager.getInstance().initialize(this, new SDkInitListener() {
            @Override
            public void LoginSuccess(String uid, String token, String timestamp) {
                // The SDK's timestamp is passed on as the section parameter of onQuickUserLogin.
                onQuickUserLogin(uid, token, timestamp);
            }

            @Override
            public void ExitGame() {
                Toast.makeText(GleeActivity.this, "SDK初始化失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void initSuccess() {
                Log.d("Test", "quicksdk init success");
                init();
                Login.init();
                AppsFlyerSDK.init();
            }
        }, false);
    }

    /**
     * A result with this request code starts the channel login in onActivityResult.
     */
    public static final int OverLayRequestCode = 7777;
    /**
     * Holds the uid from the last channel login, and stays empty until one happens.
     */
    public static String USER_ID = "";
    /**
     * Holds the last role JSON accepted by submitRoleInfo. It is reset to null on every login, so
     * the next report counts as a server login.
     */
    public JSONObject mRoleInfo;

    /**
     * Below API 23 it returns true, and from API 27 it uses the settings check. On API 23 to 26 a
     * negative settings answer is re-tested by adding and removing a 0×0 overlay view, and success
     * means permission is granted.
     */
    public boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return Settings.canDrawOverlays(this);
        } else {
            if (Settings.canDrawOverlays(this)) return true;
            try {
                WindowManager mgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                if (mgr == null) return false; //getSystemService might return null
                View viewToAdd = new View(this);
                // API 26 requires TYPE_APPLICATION_OVERLAY, while API 23 to 25 use
                // TYPE_SYSTEM_ALERT.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
                viewToAdd.setLayoutParams(params);
                mgr.addView(viewToAdd, params);
                mgr.removeView(viewToAdd);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }


    /**
     * A report is a login when there is no previous role or the gameRoleID differs. A missing
     * field or a non-numeric level or time throws, the report is dropped, and mRoleInfo keeps its
     * old value.
     */
    public void submitRoleInfo(String roleInfoStr) {
        try {
            JSONObject json = JSON.parseObject(roleInfoStr);

            boolean LoginFlag = true;
            if ((mRoleInfo != null) && json.getString("gameRoleID").equals(mRoleInfo.getString("gameRoleID"))) {
                LoginFlag = false;
            }

            boolean LvUpFlag = false;

            // Only for the same role: going from level 9 to 10 sets LvUpFlag, while 10 to 10 does
            // not.
            if (!LoginFlag && Integer.parseInt(mRoleInfo.getString("gameRoleLevel")) < Integer.parseInt(json.getString("gameRoleLevel"))) {
                LvUpFlag = true;
            }

            boolean NewRole = false;
            boolean NameChange = false;

            if (LoginFlag) {
                // Seconds, to match roleCreateTime.
                long t = System.currentTimeMillis() / 1000;

                long t2 = Long.parseLong(json.getString("roleCreateTime"));

                Log.d("Test", "Time:" + t);
                Log.d("Test", "CreateTimeV:" + t2);
                // With now = 1000 and a create time of 997, the difference is 3, so the role
                // counts as new and gets both a nickname and a level update.
                if (Math.abs(t2 - t) < 5) {
                    NewRole = true;
                }

                // Sent on every login, including role switches on the same server.
                SDKManager.getInstance().ServerLogin(json.getString("serverID"), json.getString("serverName"));

            } else if (!json.getString("gameRoleName").equals(mRoleInfo.getString("gameRoleName"))) {
                NameChange = true;
            }

            if (NewRole || NameChange) {
                SDKManager.getInstance().UpdateNickName(json.getString("serverID"), json.getString("gameRoleName"));
            }

            if (NewRole || LvUpFlag) {
                SDKManager.getInstance().UpdateLevel(json.getString("serverID"), json.getString("gameRoleName"), Integer.parseInt(json.getString("gameRoleLevel")));
            }

            // Stored only after every SDK report succeeds.
            mRoleInfo = json;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaced on each pay call. The onResume runnable reads it on the GL thread.
     */
    GleeBridgeCallback mPayCallback = null;


    /**
     * Needs a role reported since the last login, because the server ID comes from mRoleInfo.
     * Without one, the exception is caught, payFlag stays false, and the callback is stored but
     * never called.
     */
    public void pay(String orderInfo, GleeBridgeCallback callback) {
        try {
            JSONObject o = JSON.parseObject(orderInfo);


            String productId = o.getString("sku");
            double requestPayPrice = o.getDoubleValue("price");
            int requestPayQuantity = o.getIntValue("count");
            AppsFlyerSDK.logRequestPay(productId, requestPayPrice, requestPayQuantity,o.getString("currency"));

            mPayCallback = callback;

            SDKManager.getInstance().Recharge(mRoleInfo.getString("serverID"), o.getDoubleValue("price"), o.getString("gleeOrderNo"), o.getString("extraStr"));
            // Set only after Recharge returns, so a failed request does not trigger the onResume
            // callback.
            payFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing mRoleInfo first makes the next submitRoleInfo report a server login.
     */
    public void onQuickUserLogin(String uid, String token, String section) {
        mRoleInfo = null;

        Log.d("Test", "LoginInfo:" + uid.toString());
        USER_ID = uid;
        Login.login("lufeifan", uid, token, section, "", "");

        Utils.hideVirtualButton();
    }


    /**
     * Also started from onActivityResult when the request code is OverLayRequestCode.
     */
    public void doQuickLogin() {
        SDKManager.getInstance().login(this);
    }


    /**
     * Set by pay and cleared by the delayed runnable in onResume.
     */
    boolean payFlag = false;


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // RGB 5-6-5 colour, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }


    @Override
    protected void onResume() {
        super.onResume();
        GleeCore.getInstance().onResume();
        AppsFlyerSDK.logOnResume(this);

        // A non-root instance never creates the engine, so it never restarts the loop.
        if (isCocosCreated()) {
            LogHelper.startOnlineLoop();
        }

        IronSource.onResume(this);

        // One second after the first resume that follows pay, the game receives {"code":0} on the
        // GL thread.
        if (payFlag) {
            //支付结束
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked and cleared inside the runnable, so several quick resumes still
                    // produce one callback.
                    if (payFlag) {
                        payFlag = false;

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                mPayCallback.callback("{\"code\":0}");
                            }
                        });


                    }

                }
            }, 1000);
        }

    }

    @Override
    protected void onPause() {
        // The SDKs are paused and the loop is stopped before the base class pauses the engine.
        IronSource.onPause(this);
        GleeCore.getInstance().onPause();
        LogHelper.stopOnlineLoop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // An exception from either call is only logged, and teardown continues.
        try {
            GleeCore.getInstance().onDestroy();
            super.onDestroy();
        }catch (Exception e){
            Log.e("onDestroy","onDestroy: "+e.toString());
        }
        wakeUpAdapter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //授权请求结果
        if (requestCode == OverLayRequestCode) {
            doQuickLogin();
        }
        GleeCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by the launch intent in onCreate and by later intents in onNewIntent. It only logs
     * the data.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            String channelCode = appData.getChannel();
            String bindData = appData.getData();
            Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //从后台唤醒时获取唤醒数据
        try {
            OpenInstall.getWakeUp(intent, wakeUpAdapter);
        } catch (Exception e) {
            Log.e(getApplicationInfo().packageName, "OpenInstall.getWakeUp失败", e);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GleeCore.getInstance().onStop();
    }

    /**
     * Back never finishes the activity directly. It finishes only when the channel SDK calls
     * ExitGame on the listener.
     */
    @Override
    public void onBackPressed() {
        SDKManager.getInstance().ExitGame(new SDkExitListener() {
            @Override
            public void ExitGame() {
                Cocos2dxHelper.getActivity().finish();
            }
        });
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GleeCore.getInstance().onStart();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Commits the active event whatever the request code or results are. This pairs with the case
     * in onCreate where checkSelfPermission returned true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogHelper.commitActive();
    }


    /**
     * Looks up this pid among the running processes and compares that process's name with the
     * package name. It returns false if the pid is not listed.
     */
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }


}
