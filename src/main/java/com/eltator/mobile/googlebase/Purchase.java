/*
 * Parses the JSON once in the constructor and keeps the raw text for toString. A malformed string
 * throws JSONException, while absent fields become empty strings.
 */
package com.eltator.mobile.googlebase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it (its purchase data JSON).
 */
public class Purchase {
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        // Takes token, else purchaseToken, else an empty string, since optString yields "" for a
        // missing key.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + IabHelper.ITEM_TYPE_INAPP + "):" + mOriginalJson;
    }
}
