/*
 * Drives AppsFlyerSDK through the script bridge with TestApp.call and checks what each analytics
 * logger wrote under its log tag: AppsFlyer, FacebookLogger and AppLog, plus an optional fabric
 * LogHandler. LogHelper.mLogTest and the fabric logger are static, so tearDown resets both after
 * each test. The tests also cover test mode, a pay event with no price, and the order in which the
 * log SDK is started and resumed.
 */
package com.dravitia.gleesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dravitia.core.LogHelper;

import org.cocos2dx.javascript.TestApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerSDKTest {
    @After
    public void tearDown() {
        // These statics outlive the test; leaving test mode on would make later tests lose their
        // events.
        LogHelper.mLogTest = false;
        AppsFlyerSDK.setFabricLogger(null);
    }

    @Test
    public void eventActionsReachTheLoggers() {
        TestApp.start();
        final List<String> fabric = new ArrayList<>();
        AppsFlyerSDK.setFabricLogger(new LogHandler() {
            @Override
            public void logEvent(String event) {
                fabric.add(event);
            }

            @Override
            public void logLogin(String type, String userId) {
                fabric.add(type + " " + userId);
            }
        });
        // Object params are logged as a map for AppsFlyer, as a Bundle for Facebook and as JSON
        // text for AppLog.
        TestApp.call("AppsFlyerSDK:logCustomEvent", "{\"key\":\"level_up\",\"params\":{\"level\":\"3\"}}");
        // With no params, AppsFlyer gets null and AppLog gets the empty object {}.
        TestApp.call("AppsFlyerSDK:logCustomEvent", "{\"key\":\"open\"}");
        // A login maps to af_login and fb_mobile_login; AppLog records the type with true, while
        // the fabric logger gets the type and the user id.
        TestApp.call("AppsFlyerSDK:logLogin", "{\"type\":\"wx\",\"userId\":\"u1\"}");
        // id, price and count become af_content_id, af_price and af_quantity in the checkout
        // event.
        TestApp.call("AppsFlyerSDK:logRequestPay", "{\"id\":\"g1\",\"price\":6.5,\"count\":2,\"currency\":\"CNY\"}");
        TestApp.call("AppsFlyerSDK:logPurchased",
                "{\"id\":\"g1\",\"revenue\":6.99,\"price\":6.99,\"count\":1,\"currency\":\"CNY\"}");

        List<String> appsFlyer = TestApp.logs("AppsFlyer");
        assertTrue(appsFlyer.contains("trackEvent level_up {level=3}"));
        assertTrue(appsFlyer.contains("trackEvent open null"));
        assertTrue(appsFlyer.contains("trackEvent af_login null"));
        assertTrue(appsFlyer.stream().anyMatch(m -> m.startsWith("trackEvent af_initiated_checkout")
                && m.contains("af_price=6.5") && m.contains("af_quantity=2") && m.contains("af_content_id=g1")));
        assertTrue(appsFlyer.stream().anyMatch(m -> m.startsWith("trackEvent af_purchase") && m.contains("af_revenue=6.99")));
        List<String> facebook = TestApp.logs("FacebookLogger");
        assertTrue(facebook.contains("logEvent level_up Bundle[{level=3}]"));
        assertTrue(facebook.contains("logEvent open"));
        assertTrue(facebook.contains("logEvent fb_mobile_login"));
        List<String> appLog = TestApp.logs("AppLog");
        assertTrue(appLog.contains("onEventV3 level_up {\"level\":\"3\"}"));
        assertTrue(appLog.contains("onEventV3 open {}"));
        assertTrue(appLog.contains("setLogin wx true"));
        // The setPurchase line carries count 1, matching the logPurchased call and not
        // logRequestPay's count of 2, and shows the price 6.99 as 6.
        assertTrue(appLog.contains("setPurchase unkown g1 g1 1 unknown CNY false 6"));
        // Only the two custom events and the login reach fabric, so the two pay calls add nothing;
        // each custom event passes its raw JSON.
        assertEquals(3, fabric.size());
        assertTrue(fabric.get(0).contains("\"key\":\"level_up\""));
        assertEquals("wx u1", fabric.get(2));
    }

    @Test
    public void testModeDropsEventsButNotRoleInfo() {
        GleeActivity activity = TestApp.start();
        // Switched on after start so that startup itself runs in normal mode.
        LogHelper.mLogTest = true;
        TestApp.call("AppsFlyerSDK:logCustomEvent", "{\"key\":\"dropped\"}");
        TestApp.call("AppsFlyerSDK:logLogin", "{\"type\":\"wx\",\"userId\":\"u1\"}");
        // Here params is a JSON string rather than an object; SubmitRoleInfo is still parsed into
        // the activity's mRoleInfo while in test mode.
        TestApp.call("AppsFlyerSDK:logCustomEvent", "{\"key\":\"SubmitRoleInfo\",\"params\":\"{\\\"gameRoleID\\\":\\\"r1\\\","
                + "\\\"gameRoleName\\\":\\\"n\\\",\\\"gameRoleLevel\\\":\\\"1\\\",\\\"serverID\\\":\\\"s1\\\","
                + "\\\"serverName\\\":\\\"S1\\\",\\\"roleCreateTime\\\":\\\"0\\\"}\"}");

        // Test mode keeps both the plain custom event and the login away from AppsFlyer.
        assertFalse(TestApp.logs("AppsFlyer").stream().anyMatch(m -> m.contains("dropped") || m.contains("af_login")));
        assertNotNull(activity.mRoleInfo);
        assertEquals("r1", activity.mRoleInfo.getString("gameRoleID"));
    }

    @Test
    public void missingPriceFailsThatCallOnly() {
        TestApp.start();
        // A missing price surfaces as a NullPointerException thrown out through the bridge call.
        assertThrows(NullPointerException.class,
                () -> TestApp.call("AppsFlyerSDK:logRequestPay", "{\"id\":\"g1\",\"count\":1}"));
        // The next call, which has a price, still logs, so the failure does not block later calls.
        TestApp.call("AppsFlyerSDK:logRequestPay", "{\"id\":\"g2\",\"price\":1,\"count\":1,\"currency\":\"CNY\"}");
        assertTrue(TestApp.logs("AppsFlyer").stream().anyMatch(m -> m.contains("af_content_id=g2")));
    }

    @Test
    public void logSdkStartsOnceAndResumesOnlyAfterIt() {
        ActivityController<GleeActivity> controller = TestApp.launch();
        // Called before setup: no onResume line appears because the log SDK has not been started
        // yet.
        AppsFlyerSDK.logOnResume(RuntimeEnvironment.getApplication());
        assertFalse(TestApp.logs("AppLog").contains("onResume"));

        controller.setup();
        // A second init after setup writes no second init line, and the resume from setup is now
        // logged.
        AppsFlyerSDK.initLogSDK();
        assertEquals(1, TestApp.logs("AppLog").stream().filter(m -> m.startsWith("init ")).count());
        assertTrue(TestApp.logs("AppLog").contains("onResume"));
    }
}
