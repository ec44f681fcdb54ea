// Stand-in for the Play Store's in-app billing service (billing API v3, bound with action
// com.android.vending.billing.InAppBillingService.BIND). It answers UNPAID: billing is supported,
// the purchase screen of getBuyIntent ends cancelled (BILLING_RESPONSE_RESULT_USER_CANCELED), the
// inventory is empty and consume answers ok for owned items only. It never pays by itself: only
// test code may set `payer`. The purchase screen is not drawn: the buy intent's PendingIntent wraps
// an intent whose extras are the screen's answer, which the host returns as the activity result
// (RESULT_OK when its RESPONSE_CODE is 0, else RESULT_CANCELED).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class PlayStoreStandIn extends Service {
    public static final String ACTION_PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * For test code only; null (unpaid) unless a test sets it. Given (sku, developerPayload) it
     * answers {INAPP_PURCHASE_DATA json (productId, purchaseToken, developerPayload, ...),
     * INAPP_DATA_SIGNATURE base64}, the purchase then being owned until consumed.
     */
    public static BiFunction<String, String, String[]> payer;

    /** Owned purchases: purchase token -> {sku, purchase data, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent screen = new Intent(ACTION_PURCHASE_SCREEN).setPackage("com.android.vending");
            String[] paid = payer == null ? null : payer.apply(sku, developerPayload);
            if (paid == null) {
                screen.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            } else {
                synchronized (owned) {
                    owned.put(purchaseToken(paid[0]), new String[]{sku, paid[0], paid[1]});
                }
                screen.putExtra("RESPONSE_CODE", RESULT_OK);
                screen.putExtra("INAPP_PURCHASE_DATA", paid[0]);
                screen.putExtra("INAPP_DATA_SIGNATURE", paid[1]);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayStoreStandIn.this, 0, screen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (owned) {
                for (String[] p : owned.values()) {
                    skus.add(p[0]);
                    data.add(p[1]);
                    signatures.add(p[2]);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (owned) {
                return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
            }
        }
    };

    private static String purchaseToken(String purchaseData) {
        try {
            return new JSONObject(purchaseData).getString("purchaseToken");
        } catch (JSONException e) {
            throw new IllegalArgumentException("purchase data without purchaseToken: " + purchaseData, e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
