package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.BillingServiceStandIn;
import com.dravitia.core.GooglePayUtil;
import com.dravitia.core.LogHelper;
import com.dravitia.gleesdk.AppsFlyerSDK;
import com.dravitia.gleesdk.GleeActivity;
import com.dravitia.gleesdk.apiwrapper.paysdk.PayWrapper;
import com.dravitia.gleesdk.apiwrapper.ttad.TTAdImpl;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.init.SDKManager;
import com.evdeza.server.AccountServer;

import org.cocos2dx.lib.GleeBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app in Robolectric as Android does, with the host's part done, and plays the script's side.
 */
public class TestApp {
    private static int sNextCallbackId = 0;

    /**
     * The account server stand-in, the billing stand-in bound as the store's service, then the launcher activity of
     * the manifest (QuickApplication is already created by Robolectric).
     */
    public static GleeActivity start() {
        GleeActivity activity = launch().setup().get();
        idle();
        return activity;
    }

    /**
     * The host's part done and the launcher activity built, not yet created.
     */
    public static ActivityController<GleeActivity> launch() {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AccountServer.start(app);
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "BillingService"), new BillingServiceStandIn());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(GleeActivity.class, launcher);
    }

    /**
     * Robolectric keeps one class loader for all tests: the statics that the app keeps for the life of its process
     * start over here, as in a new process.
     */
    private static void newProcess() {
        try {
            ((Map<?, ?>) field(GleeBridge.class, "sActions").get(null)).clear();
            field(AppsFlyerSDK.class, "isToutiaoInitOnce").set(null, false);
            field(GooglePayUtil.class, "ins").set(null, null);
            field(TTAdImpl.class, "sInit").set(null, false);
            field(PayWrapper.class, "payInProgress").set(null, null);
            field(SDKManager.class, "instance").set(null, null);
            field(FloatMenuManage.class, "instance").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        LogHelper.stopOnlineLoop();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs what is due on the main looper (the stand-in's UI and GL thread).
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the clock run on by the given time, running what falls due.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits up to 5 s for work on other threads (the account server, pays), running what they post.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Calls an action as the script does; returns what the script got for this call, or null.
     */
    public static String call(String action, String data) {
        int id = ++sNextCallbackId;
        GleeBridge.callAction(action, data, id);
        idle();
        return answer(id);
    }

    public static String answer(int callbackId) {
        List<String> answers = received("callback " + callbackId + " ");
        return answers.isEmpty() ? null : answers.get(0);
    }

    /**
     * The data of each event with this name that reached the script.
     */
    public static List<String> events(String event) {
        return received("emit " + event + " ");
    }

    /**
     * What reached the script with this prefix, prefix cut off.
     */
    public static List<String> received(String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    /**
     * Messages logged under tag.
     */
    public static List<String> logs(String tag) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found.add(item.msg);
        }
        return found;
    }
}
