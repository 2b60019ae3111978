/*
 * Runs each pay type through the PayWrapper:pay bridge action and checks two outputs. One is the
 * JSON answers the script receives, read back with TestApp.received; the other is the setPurchase
 * line uploaded to AppLog. Payment SDKs expose static paid or enabled flags that decide the
 * outcome, and tearDown resets them. Some pay types answer at once, others only after an activity
 * result, a return to the game or a delay.
 */
package com.dravitia.gleesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.vending.billing.BillingServiceStandIn;
import com.dravitia.core.GooglePayUtil;
import com.dravitia.gleesdk.apiwrapper.meitu.MeituPayActivity;
import com.dravitia.gleesdk.apiwrapper.paysdk.AliPay;
import com.dravitia.yyb.YYB;

import org.cocos2dx.javascript.TestApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static String order(String payType) {
        // price is the string "6"; extraStr is what Meitu later receives as its pay info.
        return "{\"payType\":\"" + payType + "\",\"sku\":\"g1\",\"price\":\"6\",\"count\":1,\"currency\":\"CNY\","
                + "\"extraStr\":\"order-1\"}";
    }

    /** What the script got for its pay calls, in order. */
    private static List<JSONObject> answers() {
        // Keeps messages prefixed "callback " and parses the text after the first space as JSON,
        // in arrival order.
        return TestApp.received("callback ").stream()
                .map(m -> JSON.parseObject(m.substring(m.indexOf(' ') + 1))).collect(java.util.stream.Collectors.toList());
    }

    private static boolean uploaded(String payType, boolean ok) {
        // Matches the whole upload line, so payType, the success flag and the price 6 must all
        // agree.
        return TestApp.logs("AppLog").contains("setPurchase " + payType + " g1 g1 1 unknown CNY " + ok + " 6");
    }

    @After
    public void tearDown() {
        // Static switches; leaving any of them on would change the outcome of later tests.
        YYB.setPaid(false);
        PayTask.setPaid(false);
        AliPay.getInstance().setEnabled(false);
    }

    @Test
    public void googlePayAnswersItsCallOnceAndUploads() {
        GleeActivity activity = TestApp.start();
        TestApp.call("PayWrapper:pay", order("googlePay"));
        // Google Pay gives no answer until the store's activity result arrives.
        assertEquals(0, answers().size());

        Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", BillingServiceStandIn.addPurchase("g1"))
                .putExtra("INAPP_DATA_SIGNATURE", "sig");
        activity.onActivityResult(GooglePayUtil.CODE_REQUEST_GPV3, Activity.RESULT_OK, data);
        // Delivering the same result twice still yields a single answer.
        activity.onActivityResult(GooglePayUtil.CODE_REQUEST_GPV3, Activity.RESULT_OK, data);
        TestApp.idle();

        assertEquals(1, answers().size());
        assertEquals(0, answers().get(0).getIntValue("code"));
        // The answer's data carries the signature taken from the intent.
        assertEquals("sig", answers().get(0).getJSONObject("data").getString("dataSignature"));
        assertTrue(uploaded("googlePay", true));
        // Cleared here because this class's tearDown does not clear billing purchases.
        BillingServiceStandIn.clearPurchases();
    }

    @Test
    public void meituPaysInItsScreenAndReportsUnknownOnReturn() {
        ActivityController<GleeActivity> game = TestApp.launch().setup();
        TestApp.call("PayWrapper:pay", order("meituAppPay"));
        // Meitu pay opens its own activity and passes extraStr as MEITU_PAY_INFO.
        Intent started = shadowOf(game.get()).getNextStartedActivity();
        assertEquals("order-1", started.getStringExtra("MEITU_PAY_INFO"));

        MeituPayActivity meitu = Robolectric.buildActivity(MeituPayActivity.class, started).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("支付结束，点击回到游戏!", shadowOf(dialog).getMessage());
        assertTrue(TestApp.logs("Meitu").contains("pay order-1"));
        // The positive button ends the Meitu screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(meitu.isFinishing());

        // Two returns to the game give a single UNKNOWN answer, and the upload is marked as
        // failed.
        game.pause().resume();
        game.pause().resume();
        TestApp.idle();
        assertEquals(1, answers().size());
        assertEquals("PAY_RESULT_UNKNOWN", answers().get(0).getString("code"));
        assertTrue(uploaded("meituAppPay", false));
    }

    @Test
    public void yybPaidAnswersAtOnceUnpaidWaitsForResume() {
        ActivityController<GleeActivity> game = TestApp.launch().setup();
        // With YYB paid, the answer and the upload come without leaving the game.
        YYB.setPaid(true);
        TestApp.call("PayWrapper:pay", order("YYBPay"));
        TestApp.idle();
        assertTrue(TestApp.logs("YYB").contains("recharge 60"));
        JSONObject paid = answers().get(0);
        assertEquals(0, paid.getIntValue("code"));
        // The purchase data's pf is yyb_60, the same 60 as in the recharge log above.
        assertEquals("yyb_60", paid.getJSONObject("data").getJSONObject("purchaseData").getString("pf"));
        assertTrue(uploaded("YYBPay", true));

        YYB.setPaid(false);
        // Unpaid, nothing is answered until the game resumes, and the result is then UNKNOWN.
        TestApp.call("PayWrapper:pay", order("YYBPay"));
        assertEquals(1, answers().size());
        game.pause().resume();
        TestApp.idle();
        assertEquals("PAY_RESULT_UNKNOWN", answers().get(1).getString("code"));
    }

    @Test
    public void alipayReportsSuccessLaterAndFailureWithItsStatus() {
        // AliPay is enabled before the app starts; the paid flag is read at pay time and is
        // flipped between the two calls.
        AliPay.getInstance().setEnabled(true);
        TestApp.start();
        PayTask.setPaid(true);
        TestApp.call("PayWrapper:pay", order("AliPay"));
        // the clock runs in small steps: the answer comes 2000 ms after the worker hands over
        long start = SystemClock.uptimeMillis();
        TestApp.await(() -> {
            TestApp.idleFor(100);
            return answers().size() == 1;
        });
        // At least 2000 ms of simulated time pass before the success answer arrives.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(0, answers().get(0).getIntValue("code"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(uploaded("AliPay", true));

        PayTask.setPaid(false);
        TestApp.call("PayWrapper:pay", order("AliPay"));
        // The failure is awaited without advancing the clock.
        TestApp.await(() -> answers().size() == 2);
        assertEquals("PAY_RESULT_FAILED", answers().get(1).getString("code"));
        // The failure answer carries AliPay's status, 6001, as responseCode.
        assertEquals(6001, answers().get(1).getJSONObject("data").getIntValue("responseCode"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
