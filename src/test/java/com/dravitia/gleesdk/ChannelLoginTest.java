/*
 * Exercises the channel wrappers with their SDKs switched off and checks what they still do. They
 * log under their tags, show an exit dialog, and turn login or bind callbacks into Login:onLogin
 * and Login:onBind events for the script. Pays go through the PayWrapper:pay action, with the
 * SDKs' static paid flags flipped to choose the outcome. TestApp.idle runs queued main-thread
 * work, so most assertions follow a call to it.
 */
package com.dravitia.gleesdk;

import static org.cocos2dx.javascript.TestApp.logs;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.gleesdk.apiwrapper.baidu.BaiduManager;
import com.dravitia.gleesdk.apiwrapper.baidu.BaiduPay;
import com.dravitia.gleesdk.apiwrapper.login.WechatLogin;
import com.dravitia.gleesdk.apiwrapper.vivo.VivoManager;
import com.dravitia.gleesdk.apiwrapper.vivo.VivoPayHandler;
import com.dravitia.gleesdk.apiwrapper.vivo.advert.VivoAdvertConfig;
import com.dravitia.gleesdk.view.YYBLoginDialog;
import com.dravitia.sdk.R;
import com.duoku.platform.single.DKPlatform;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Baidu and vivo managers (off), their pays, WeChat login and the YYB login dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {
    /**
     * Returns the newest payload of the event as JSON; the emptiness check keeps the index from
     * being -1.
     */
    private static JSONObject lastLogin(String event) {
        List<String> events = TestApp.events(event);
        assertFalse(events.isEmpty());
        return JSON.parseObject(events.get(events.size() - 1));
    }

    private static void answerExit(int button) {
        // Runs the queued work that shows the exit dialog before the dialog is fetched.
        TestApp.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Runs what the click posted, such as finishing the activity.
        TestApp.idle();
    }

    @Test
    public void baiduIsOffButExitsAndLogsInWithTheEmptyListener() {
        GleeActivity act = TestApp.start();
        BaiduManager baidu = BaiduManager.getInstance();
        baidu.initApp(act.getApplication());
        baidu.init(act);
        baidu.handleOnResume(act);
        baidu.handleOnPause(act);
        TestApp.idle();
        // With the SDK off, init, resume and pause leave no Baidu log.
        assertTrue(logs("Baidu").isEmpty());

        baidu.Login();
        TestApp.idle();
        // Login still reaches the SDK, but with a null listener, so no login event follows.
        assertEquals(List.of("invokeBDLogin listener=null"), logs("Baidu"));
        assertTrue(TestApp.events("Login:onLogin").isEmpty());

        // Exit asks first: the negative button keeps the activity and the positive one finishes
        // it.
        baidu.handleExit();
        answerExit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(act.isFinishing());
        baidu.handleExit();
        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
    }

    @Test
    public void vivoIsOffButExitsAndLogsInThroughItsHandler() {
        GleeActivity act = TestApp.start();
        VivoManager vivo = VivoManager.getInstance();
        vivo.initVivo(act, "app1");
        vivo.registerAcccountCallback(act);
        vivo.Login();
        vivo.initAd(act, "app1", "video1", "banner1");
        TestApp.idle();
        assertTrue(logs("vivo").isEmpty());
        // Init is skipped, so neither the manager nor the ad config keeps the app id.
        assertNull(vivo.getAppId());
        assertNull(VivoAdvertConfig.INSTANCE.getAppid());

        vivo.handleExit(act);
        answerExit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(act.isFinishing());
        vivo.handleExit(act);
        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
        // Each handleExit call produces one back press in the modules, whichever button answers
        // the dialog.
        assertEquals(List.of("onBackPressed", "onBackPressed"), logs("VivoModules"));

        VivoAccountCallback handler = vivo.getLoginHandler();
        // The account handler still works: it stores the open id and emits a vivoapp login
        // carrying the token.
        handler.onVivoAccountLogin("player", "open-v", "token-v");
        TestApp.idle();
        assertEquals("open-v", vivo.getOpenId());
        JSONObject login = lastLogin("Login:onLogin");
        assertEquals("vivoapp", login.getString("type"));
        assertEquals("open-v", login.getString("openId"));
        assertEquals("token-v", login.getString("token"));
    }

    /**
     * price is a JSON number here, whereas PayTest's order sends it as a string.
     */
    private static String order(String payType) {
        return "{\"payType\":\"" + payType + "\",\"sku\":\"gem60\",\"price\":6,\"count\":1,"
                + "\"currency\":\"CNY\",\"gleeOrderNo\":\"o1\",\"extraStr\":\"x\"}";
    }

    @Test
    public void baiduAndVivoPaysGoThroughTheirSdks() {
        TestApp.start();
        BaiduPay.INSTANCE.register();
        VivoPayHandler.INSTANCE.register();
        for (String payType : new String[]{"baiduPay", "vivoPay"}) {
            // Unpaid, the answer's code is the string PAY_RESULT_FAILED; paid, it is the int 0.
            assertEquals("PAY_RESULT_FAILED", JSON.parseObject(TestApp.call("PayWrapper:pay", order(payType))).getString("code"));
            DKPlatform.setPaid(true);
            VivoUnionSDK.setPaid(true);
            // The finally block resets both static flags even when an assertion fails, so later
            // tests start unpaid.
            try {
                assertEquals(0, JSON.parseObject(TestApp.call("PayWrapper:pay", order(payType))).getIntValue("code"));
            } finally {
                DKPlatform.setPaid(false);
                VivoUnionSDK.setPaid(false);
            }
        }
        // Upload lines hold payType, the sku twice, count, "unknown", currency, success and price;
        // a failed Baidu line and a successful vivo line must both be present.
        assertTrue(logs("AppLog").containsAll(List.of("setPurchase baiduPay gem60 gem60 1 unknown CNY false 6",
                "setPurchase vivoPay gem60 gem60 1 unknown CNY true 6")));
        // The Baidu SDK receives sku, price, gleeOrderNo and extraStr; vivo receives sku, price
        // and gleeOrderNo.
        assertTrue(logs("Baidu").contains("invokePayCenterActivity gem60 6 o1 x"));
        assertTrue(logs("vivo").contains("pay gem60 6 o1"));
    }

    @Test
    public void wechatLogsInAndBindsOnce() {
        TestApp.start();
        // bindOpenId is static, so it is reset to keep earlier tests from leaking a bind target.
        WechatLogin.bindOpenId = null;
        WechatLogin.getWxCode("state", "bind-w");
        // Asking for a code does not set the bind target.
        assertNull(WechatLogin.bindOpenId);

        // The WeChat code becomes the login event's token.
        WechatLogin.wxLogin("code-w", "open-w");
        TestApp.idle();
        JSONObject login = lastLogin("Login:onLogin");
        assertEquals("wxapp", login.getString("type"));
        assertEquals("open-w", login.getString("openId"));
        assertEquals("code-w", login.getString("token"));

        WechatLogin.bindOpenId = "bind-w";
        // Of the three bind calls, exactly one event results, carrying code-b, and bindOpenId is
        // left empty afterwards.
        WechatLogin.wxBind("");
        WechatLogin.wxBind("code-b");
        WechatLogin.wxBind("code-b");
        TestApp.idle();
        assertEquals(1, TestApp.events("Login:onBind").size());
        JSONObject bind = lastLogin("Login:onBind");
        assertEquals("wxapp", bind.getString("type"));
        assertEquals("bind-w", bind.getString("openId"));
        assertEquals("code-b", bind.getString("code"));
        assertEquals("", WechatLogin.bindOpenId);
    }

    @Test
    public void yybDialogButtonsCallTheirListeners() {
        TestApp.start();
        final List<String> clicks = new ArrayList<>();
        YYBLoginDialog dialog = new YYBLoginDialog();
        dialog.addWXOnclick(v -> clicks.add("wx"));
        dialog.addQQOnclick(v -> clicks.add("qq"));
        dialog.show();
        dialog.findViewById(R.id.yyb_wxBtn).performClick();
        dialog.findViewById(R.id.yyb_qqBtn).performClick();
        // Setting a listener on the QQ button by id replaces the earlier one, so the third click
        // records only "other".
        dialog.addViewOnclick(R.id.yyb_qqBtn, v -> clicks.add("other"));
        dialog.findViewById(R.id.yyb_qqBtn).performClick();
        assertEquals(List.of("wx", "qq", "other"), clicks);
        // Button clicks leave the dialog showing.
        assertTrue(dialog.isShowing());
    }
}
