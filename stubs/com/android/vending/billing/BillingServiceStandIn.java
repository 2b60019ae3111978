// Stand-in for the store's billing service (v3, "inapp" only). Nothing is owned (unpaid) unless a test calls
// addPurchase; owned purchases are listed PAGE_SIZE a page with INAPP_CONTINUATION_TOKEN, and consuming
// removes one (0) or answers 8 (not owned).
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    public static final int PAGE_SIZE = 2;
    private static final List<String> owned = new ArrayList<>();
    /** Test only: the player now owns sku. Returns its purchase data. */
    public static String addPurchase(String sku) {
        try {
            // The "signature" that getPurchases returns for this data is only its Base64 encoding.
            // It is not an RSA signature made with the app's key, as the store's service gives.
            String data = new JSONObject().put("productId", sku).put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", 0).put("purchaseTime", System.currentTimeMillis()).toString();
            synchronized (owned) {
                owned.add(data);
            }
            return data;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test only: the player owns nothing. */
    public static void clearPurchases() {
        synchronized (owned) {
            owned.clear();
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle ret = new Bundle();
        if (sku == null || sku.isEmpty()) {
            ret.putInt("RESPONSE_CODE", 5);
            return ret;
        }
        Intent intent = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        ret.putInt("RESPONSE_CODE", 0);
        // The service's own context: the application of this process.
        ret.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, intent,
                PendingIntent.FLAG_IMMUTABLE));
        return ret;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The continuation token is just the index of the next purchase. With PAGE_SIZE 2 and 3
        // owned, the first page returns token "2". The store's own tokens are opaque strings.
        int start = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        int size;
        synchronized (owned) {
            size = owned.size();
            for (int i = start; i < Math.min(start + PAGE_SIZE, size); i++) {
                data.add(owned.get(i));
                signatures.add(Base64.encodeToString(owned.get(i).getBytes(), Base64.NO_WRAP));
            }
        }
        Bundle ret = new Bundle();
        ret.putInt("RESPONSE_CODE", 0);
        ret.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        ret.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        if (start + PAGE_SIZE < size) {
            ret.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(start + PAGE_SIZE));
        }
        return ret;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (owned) {
            for (String data : owned) {
                if (data.contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                    owned.remove(data);
                    return 0;
                }
            }
        }
        return 8;
    }
}
