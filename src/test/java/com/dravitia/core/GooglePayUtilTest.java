/*
 * Tests GooglePayUtil against the billing service that Robolectric binds. Every pay and query
 * outcome is recorded as a string in results, so assertions can check both the order and the
 * codes. start() boots the app through TestApp and installs a recording PayCallback on GleeCore
 * before it fetches the GooglePayUtil singleton, so each test calls it first. Pay failures read as
 * the PayErrorCode name followed by the response code, and successes read as "ok", the code and
 * the data. Purchases added to BillingServiceStandIn are kept statically, which is why tearDown
 * clears them.
 */
package com.dravitia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;

import org.cocos2dx.javascript.TestApp;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayUtilTest {
    /**
     * Both the callback from start() and the one from collect() append here, so pay and query
     * outcomes interleave in call order.
     */
    private final List<String> results = new ArrayList<>();

    private GooglePayUtil start() {
        TestApp.start();
        // Assigned after TestApp.start() and before any pay call, so every outcome produced inside
        // the test lands in results.
        GleeCore.getInstance().mPayCallback = new PayCallback() {
            @Override
            public void onPaySuccess(int responseCode, String data) {
                results.add("ok " + responseCode + " " + data);
            }

            @Override
            public void onPayFailed(int responseCode, PayErrorCode errCode, String errMsg) {
                // Failures are recorded as the enum name and the response code, for example
                // "SEND_PAY_REQUEST_FAILED -1".
                results.add(errCode + " " + responseCode);
            }
        };
        return GooglePayUtil.getInstance();
    }

    private QueryItemResult collect() {
        return new QueryItemResult() {
            @Override
            public void onSuccess(JSONObject ret) {
                // Records only the purchaseToken; the last test cuts it back out of the entry and
                // consumes it.
                results.add("found " + ret.optString("purchaseToken"));
            }

            @Override
            public void onFailed(int errCode) {
                results.add("failed " + errCode);
            }
        };
    }

    @After
    public void tearDown() {
        // Owned purchases are kept across tests, so clearing them stops one test's purchases from
        // being found or consumed by the next.
        BillingServiceStandIn.clearPurchases();
    }

    @Test
    public void purchaseRequestMapsIdsAndReportsTheStoresRefusal() {
        GooglePayUtil util = start();
        // Int id 1 is mapped to the product id that shows up in the request log; a request the
        // service accepts produces no pay callback yet.
        util.purchaseRequest(1);
        assertTrue(TestApp.logs("Nova-PayRequest").contains("com.pocketfantasy.u60"));
        assertEquals(0, results.size());

        // For id 8 the service refuses the request: the callback gets SEND_PAY_REQUEST_FAILED with
        // -1, while the toast shows the store's own code, 5.
        util.purchaseRequest(8);
        assertEquals("SEND_PAY_REQUEST_FAILED -1", results.get(0));
        assertEquals("支付失败，错误码：5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unboundServiceFailsPayAndQueryAndIsNotUnbound() {
        // Makes binding to the billing service fail, so every call below runs without a
        // connection.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        GooglePayUtil util = start();
        util.purchaseRequest("g1");
        util.QueryItemInfo("g1", null, collect());
        // The final assertion checks that onDestroy unbinds nothing when the connection was never
        // made.
        util.onDestroy();

        assertEquals("BIND_GOOGLE_SERVICE_FAILED -1", results.get(0));
        assertEquals("连接Google服务失败", ShadowToast.getTextOfLatestToast());
        // The query path reports the error as its ordinal, unlike the -1 the pay path passes as
        // the response code.
        assertEquals("failed " + PayErrorCode.BIND_GOOGLE_SERVICE_FAILED.ordinal(), results.get(1));
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void purchaseResults() throws Exception {
        GooglePayUtil util = start();
        String data = BillingServiceStandIn.addPurchase("g1");
        // RESULT_OK with purchase data and a signature is a success: response code 0 and a JSON
        // payload whose purchaseData equals the raw string.
        util.onActivityResult(GooglePayUtil.CODE_REQUEST_GPV3, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "sig"));
        // A cancel carries the intent's RESPONSE_CODE, here 1, into the failure.
        util.onActivityResult(GooglePayUtil.CODE_REQUEST_GPV3, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        // Any other request code fails as ON_CODE_REQUEST_GPV3 with -1, even when the result is
        // RESULT_OK.
        util.onActivityResult(1, Activity.RESULT_OK, null);
        // RESULT_OK with an empty purchase JSON and no signature ends in CATCH_EXCEPTIONS -1
        // rather than in a success.
        util.onActivityResult(GooglePayUtil.CODE_REQUEST_GPV3, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{}"));

        // Cuts off the 5-character prefix "ok 0 " so the rest parses as the success payload.
        JSONObject ok = new JSONObject(results.get(0).substring("ok 0 ".length()));
        assertEquals(data, ok.getString("purchaseData"));
        assertEquals("PURCHASE_CANCELLED 1", results.get(1));
        assertEquals("ON_CODE_REQUEST_GPV3 -1", results.get(2));
        assertEquals("CATCH_EXCEPTIONS -1", results.get(3));
    }

    @Test
    public void ownedPurchasesArePagedFoundAndConsumed() throws Exception {
        for (String sku : new String[]{"g1", "g2", "g3"}) {
            BillingServiceStandIn.addPurchase(sku);
        }
        GooglePayUtil util = start();
        // Startup already ran the owned-purchase query with three purchases present and wrote this
        // consume line; g3 is still found by the query below.
        assertTrue(TestApp.logs("Nova-QueryItem").contains("# Queried 1 Items consumed successfully #"));

        util.QueryItemInfo("g3", null, collect());
        // A sku that is not owned fails with -1.
        util.QueryItemInfo("g9", null, collect());
        String token = results.get(0).substring("found ".length());
        assertEquals("failed -1", results.get(1));

        final List<String> consumed = new ArrayList<>();
        ConsumeResult result = new ConsumeResult() {
            @Override
            public void onSuccess(int responseCode) {
                consumed.add(Thread.currentThread().getName() + " " + responseCode);
            }

            @Override
            public void onFailed(int errCode) {
                consumed.add(Thread.currentThread().getName() + " " + errCode);
            }
        };
        // The consume answer comes from another thread, so the test waits on the list instead of
        // checking at once.
        util.ConsumingPurchase(token, result);
        TestApp.await(() -> consumed.size() == 1);
        util.ConsumingPurchase(token, result);
        TestApp.await(() -> consumed.size() == 2);
        String main = Thread.currentThread().getName();
        // The thread name must differ from the test thread's, which proves the first consume
        // succeeded off the main thread with code 0.
        assertTrue(consumed.get(0).endsWith(" 0") && !consumed.get(0).startsWith(main));
        // Consuming the same token a second time is answered with code 8.
        assertTrue(consumed.get(1).endsWith(" 8"));
    }
}
