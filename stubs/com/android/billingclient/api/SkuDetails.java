package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's SkuDetails: parsedJson is its JSON, getSku() the SKU id and
 * getSkuPackageName() the SKU's package name.
 */
public class SkuDetails {
    public final JSONObject parsedJson;

    public SkuDetails(String json) throws JSONException {
        this.parsedJson = new JSONObject(json);
    }

    public String getSku() {
        return parsedJson.optString("productId", null);
    }

    public String getSkuPackageName() {
        return parsedJson.optString("packageName", null);
    }
}
