package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingFlowParams: what a purchase flow is launched with.
 */
public class BillingFlowParams {
    public String developerId;
    public String accountId;
    public String oldSku;
    public String oldSkuPurchaseToken;
    public String profileId;
    public int replaceSkusProrationMode;
    public SkuDetails skuDetails;
    public boolean vrPurchaseFlow;
}
