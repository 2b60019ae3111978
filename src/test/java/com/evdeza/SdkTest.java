/*
 * Covers the SDK wiring of the game activity: config loading, sign-in, role reports, channel pay,
 * the quit prompt and the float menu, against a test account server that keeps every request. The
 * screen tests reuse its static helpers: signIn drives the Login:login action and returns the next
 * onLogin event, user reads the user_info preferences, newPhone and bindPhone make bound phones,
 * and last, reports and floatMenu read server or view state. The server lives as long as the JVM,
 * so tests use fresh phones and order numbers, or filter by session, to keep earlier tests out of
 * their counts.
 */
package com.evdeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.gleesdk.GleeActivity;
import com.evdeza.activity.BindPhoneActivity;
import com.evdeza.activity.ForgetPwdActivity;
import com.evdeza.activity.R;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.server.AccountServer;
import com.evdeza.util.XMLConfig;

import org.cocos2dx.javascript.TestApp;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    static JSONObject signIn() {
        // Overlay permission is granted first; without it login asks for the permission instead of
        // signing in.
        ShadowSettings.setCanDrawOverlays(true);
        // Counting onLogin events before the call picks out this login's event even when earlier
        // ones exist; that event's JSON is returned.
        int before = TestApp.events("Login:onLogin").size();
        TestApp.call("Login:login", "");
        TestApp.await(() -> TestApp.events("Login:onLogin").size() > before);
        return JSONObject.parseObject(TestApp.events("Login:onLogin").get(before));
    }

    static SharedPreferences user(Activity a) {
        return a.getSharedPreferences("user_info", 0);
    }

    /** A phone no other test used (the server lives as long as the JVM). */
    static String newPhone() {
        // The random part is 100000000 to 999999999, so every number is 13 followed by nine
        // digits, 11 in all; for example 123456789 gives 13123456789.
        return "13" + (100000000 + new Random().nextInt(900000000));
    }

    /** Binds a fresh phone to the signed-in account through the SDK's own requests. */
    static String bindPhone(Activity a) throws Exception {
        String phone = newPhone(), session = user(a).getString("SessionId", "");
        // Requests a code with type 3 for the phone on the current session, then binds with the
        // code the server recorded for it.
        HttpHelper.post(a, HttpHelper.PHONE_CODE, HttpHelper.getPhoneCode("3", "", phone, session));
        HttpHelper.post(a, HttpHelper.BIND_PHONE, HttpHelper.getBindPhoneInfor(session, "", phone, AccountServer.codeSent(phone)));
        return phone;
    }

    /**
     * Builds one line per role report of this session: type, a space, server and role names
     * joined, a space, then level.
     */
    static List<String> reports(String session) {
        List<String> types = new ArrayList<>();
        for (org.json.JSONObject r : AccountServer.requests("role/report")) {
            if (session.equals(r.optString("sessionId"))) {
                types.add(r.optString("type") + " " + r.optString("serverName") + r.optString("roleName") + " " + r.optString("level"));
            }
        }
        return types;
    }

    @Test
    public void initSuccessCreatesTheGameAndAFailedConfigExits() throws Exception {
        GleeActivity a = TestApp.start();
        assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);

        // Points the static config file name at a missing file and clears the cached instance so
        // the next activity loads it again; the finally block restores the real name and clears
        // the cache again for later tests.
        Field file = XMLConfig.class.getDeclaredField("sFileName"), instance = XMLConfig.class.getDeclaredField("instance");
        file.setAccessible(true);
        instance.setAccessible(true);
        file.set(null, "missing.xml");
        instance.set(null, null);
        try {
            GleeActivity b = Robolectric.buildActivity(GleeActivity.class).setup().get();
            // A failed config shows the init-failed toast and adds no game view.
            assertEquals("SDK初始化失败", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ViewGroup) b.findViewById(android.R.id.content)).getChildCount());
        } finally {
            file.set(null, "evdeza_config.xml");
            instance.set(null, null);
        }
    }

    @Test
    public void loginSignsInAGuestThenTheSavedAccount() {
        GleeActivity a = TestApp.start();
        JSONObject first = signIn();
        // The first sign-in is a guest: the request sends the saved device id and an empty
        // userName, and the saved login name starts with yk.
        assertEquals("lufeifan", first.getString("type"));
        assertEquals(GleeActivity.USER_ID, first.getString("openId"));
        // The token is 32 lowercase hex characters and section is a seconds timestamp within 10
        // seconds of now.
        assertTrue(first.getString("token").matches("[0-9a-f]{32}"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - first.getLongValue("section")) < 10);
        org.json.JSONObject request = last(AccountServer.requests("user/login"));
        assertEquals(user(a).getString("DeviceId", null), request.optString("deviceId"));
        assertEquals("", request.optString("userName"));
        String name = user(a).getString("LoginName", "");
        assertTrue(name.startsWith("yk"));
        assertFalse(user(a).getString("SessionId", "").isEmpty());

        // The second sign-in sends the saved guest name and gets the same openId.
        JSONObject second = signIn();
        assertEquals(first.getString("openId"), second.getString("openId"));
        assertEquals(name, last(AccountServer.requests("user/login")).optString("userName"));
    }

    static org.json.JSONObject last(List<org.json.JSONObject> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void withoutOverlayRightLoginAsksAndSignsInOnReturn() {
        GleeActivity a = TestApp.start();
        ShadowSettings.setCanDrawOverlays(false);
        TestApp.call("Login:login", "");
        // Without overlay rights login starts the overlay settings screen for a result and emits
        // no onLogin; that result, even when cancelled, goes on to sign in.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertTrue(TestApp.events("Login:onLogin").isEmpty());

        shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null);
        TestApp.await(() -> TestApp.events("Login:onLogin").size() == 1);
    }

    @Test
    public void refusedLoginSaysWhyAndDoesNotReachTheScript() {
        GleeActivity a = TestApp.start();
        // Saved credentials the server refuses produce its error toast and no onLogin event.
        user(a).edit().putString("LoginName", "nobody").putString("Password", "123456").commit();
        ShadowSettings.setCanDrawOverlays(true);
        TestApp.call("Login:login", "");
        TestApp.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestApp.events("Login:onLogin").isEmpty());
    }

    /**
     * Submits role info through the AppsFlyerSDK:logCustomEvent action with key SubmitRoleInfo,
     * always on server s1.
     */
    static void role(String id, String name, String level, long created) {
        TestApp.call("AppsFlyerSDK:logCustomEvent", "{\"key\":\"SubmitRoleInfo\",\"params\":{\"gameRoleID\":\"" + id
                + "\",\"gameRoleName\":\"" + name + "\",\"gameRoleLevel\":\"" + level + "\",\"roleCreateTime\":\""
                + created + "\",\"serverID\":\"s1\",\"serverName\":\"一区\"}}");
    }

    /**
     * Appends the new lines to expected, waits until this session has at least that many reports,
     * then compares as sets and by size, so order is not checked but an extra duplicate fails.
     */
    static void expectReports(String session, List<String> expected, String... added) {
        for (String s : added) {
            expected.add(s);
        }
        TestApp.await(() -> reports(session).size() >= expected.size());
        List<String> got = reports(session);
        assertEquals(new java.util.HashSet<>(expected), new java.util.HashSet<>(got));
        assertEquals(expected.size(), got.size());
    }

    @Test
    public void roleInfoReachesTheServerAsTheRoleChanges() {
        GleeActivity a = TestApp.start();
        signIn();
        String session = user(a).getString("SessionId", "");
        long now = System.currentTimeMillis() / 1000;
        List<String> expected = new ArrayList<>();

        role("r1", "甲", "3", now);
        // A first role gives a server login, a name report and a level report; only the level
        // report carries the level.
        expectReports(session, expected, "serverLogin 一区 0", "nickName 甲 0", "level 甲 3");
        role("r1", "乙", "3", now);
        // Renaming the same role reports only the new name.
        expectReports(session, expected, "nickName 乙 0");
        // Level 2 (below 3), level x and params that are not JSON report nothing; level 4 reports
        // a level change.
        role("r1", "乙", "2", now);
        role("r1", "乙", "x", now);
        TestApp.call("AppsFlyerSDK:logCustomEvent", "{\"key\":\"SubmitRoleInfo\",\"params\":\"{bad\"}");
        role("r1", "乙", "4", now);
        expectReports(session, expected, "level 乙 4");
        role("r2", "丙", "9", now - 100);
        // A different role id reports only a new server login.
        expectReports(session, expected, "serverLogin 一区 0");
    }

    /**
     * Order template whose %s takes a fresh order number per call.
     */
    static final String ORDER = "{\"payType\":\"evdeza\",\"sku\":\"gem60\",\"price\":6,\"count\":1,\"currency\":\"CNY\","
            + "\"gleeOrderNo\":\"%s\",\"extraStr\":\"x\"}";

    /**
     * Counts callback messages ending in code 0 across everything the script received, that is,
     * payments answered as success.
     */
    static int paid() {
        int n = 0;
        for (String s : TestApp.received("callback ")) {
            n += s.endsWith(" {\"code\":0}") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void channelPayPlacesTheOrderAndAnswersOnceAfterResume() {
        GleeActivity a = TestApp.start();
        signIn();
        String orderNo = "G" + System.nanoTime();
        // Before any role is submitted, pay returns null and no order with this number reaches the
        // server; a resume then answers nothing.
        assertNull(TestApp.call("PayWrapper:pay", String.format(ORDER, orderNo)));
        assertTrue(AccountServer.requests("order/create").stream().noneMatch(r -> orderNo.equals(r.optString("orderNo"))));
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
        TestApp.idleFor(1500);
        assertEquals(0, paid());

        role("r1", "甲", "3", 0);
        String orderNo2 = orderNo + "b";
        // Once a role on server s1 exists, pay logs af_initiated_checkout and places the order
        // with that server and price 6.
        assertNull(TestApp.call("PayWrapper:pay", String.format(ORDER, orderNo2)));
        assertTrue(TestApp.logs("AppsFlyer").stream().anyMatch(m -> m.contains("af_initiated_checkout")));
        TestApp.await(() -> AccountServer.requests("order/create").stream().anyMatch(
                r -> orderNo2.equals(r.optString("orderNo")) && "s1".equals(r.optString("serverId")) && r.optDouble("price") == 6));

        // Two pause and resume cycles still give exactly one success callback.
        for (int i = 0; i < 2; i++) {
            in.callActivityOnPause(a);
            in.callActivityOnResume(a);
        }
        TestApp.idleFor(3000);
        assertEquals(1, paid());
    }

    @Test
    public void backAsksBeforeQuitting() {
        GleeActivity a = TestApp.start();
        // Back shows the quit dialog; its negative button leaves the game running, its positive
        // button finishes the activity.
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertFalse(a.isFinishing());

        a.onBackPressed();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(a.isFinishing());
    }

    static View floatMenu(Activity a) {
        return a.getWindow().getDecorView().findViewById(R.id.evdeza_float_menu);
    }

    @Test
    public void floatMenuShowsAfterSignInAndOpensTheScreens() throws Exception {
        GleeActivity a = TestApp.start();
        View menu = floatMenu(a);
        // The menu stays hidden until a sign-in.
        assertEquals(View.GONE, menu.getVisibility());
        signIn();
        assertEquals(View.VISIBLE, menu.getVisibility());

        Class<?>[] screens = {BindPhoneActivity.class, ForgetPwdActivity.class};
        // The menu's dialog lists the binding screen as item 0 and the reset screen as item 1, and
        // each item starts its screen.
        for (int i = 0; i < 2; i++) {
            menu.performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(i == 0 ? "绑定手机" : "忘记密码", shadowOf(d).getItems()[i].toString());
            shadowOf(d).clickOnItem(i);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }

        // a bound phone makes a VIP: the menu is made again
        bindPhone(a);
        signIn();
        // After the next sign-in the old menu view is detached and a new visible one is found in
        // the window.
        assertNull(menu.getParent());
        assertEquals(View.VISIBLE, floatMenu(a).getVisibility());
    }
}
