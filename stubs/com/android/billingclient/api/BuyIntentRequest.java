package com.android.billingclient.api;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for Play Billing's buy-intent request: the store answers with
 * the buy screen for the SKU, which here is ProxyBillingActivity itself.
 */
public class BuyIntentRequest implements Callable<Bundle> {
    public final BillingClientImpl client;
    public final String sku;
    public final String skuType;

    public BuyIntentRequest(BillingClientImpl client, int apiVersion, String sku, String skuType, Bundle extraParams) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        client.buying = skuType;
        Bundle response = new Bundle();
        Intent buyScreen = new Intent(client.context, ProxyBillingActivity.class).putExtra("sku", sku).putExtra("type", skuType);
        response.putInt("RESPONSE_CODE", 0);
        response.putParcelable("BUY_INTENT", PendingIntent.getActivity(client.context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
        return response;
    }
}
