package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's subscription-replacing buy-intent request.
 */
public class ReplaceSkusBuyIntentRequest extends BuyIntentRequest {

    public ReplaceSkusBuyIntentRequest(BillingClientImpl client, BillingFlowParams params, String sku) {
        super(client, 5, sku, "subs", null);
    }
}
