package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's plain buy-intent request.
 */
public class BasicBuyIntentRequest extends BuyIntentRequest {

    public BasicBuyIntentRequest(BillingClientImpl client, String sku, String skuType) {
        super(client, 3, sku, skuType, null);
    }
}
