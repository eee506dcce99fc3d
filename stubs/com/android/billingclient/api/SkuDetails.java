package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's SkuDetails under its obfuscated member names: b is its JSON, a() the
 * SKU id and b() the SKU's package name.
 */
public class SkuDetails {
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.b = new JSONObject(json);
    }

    public String a() {
        return b.optString("productId", null);
    }

    public String b() {
        return b.optString("packageName", null);
    }
}
