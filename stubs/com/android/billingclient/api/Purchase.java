package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's Purchase under its obfuscated member names: the purchase's JSON as
 * the store signed it, and that signature. a order id, b the JSON, c state, d token, e signature,
 * f SKU, g acknowledged.
 */
public class Purchase {
    public final String originalJson;
    public final String signature;
    public final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String a() {
        return json.optString("orderId");
    }

    public String b() {
        return originalJson;
    }

    public int c() {
        return json.optInt("purchaseState");
    }

    public String d() {
        return json.optString("purchaseToken");
    }

    public String e() {
        return signature;
    }

    public String f() {
        return json.optString("productId");
    }

    public boolean g() {
        return json.optBoolean("acknowledged", true);
    }
}
