package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's fixed results, as launching a purchase answers them.
 */
public class BillingResults {
    public static final BillingResult EXTRA_PARAMS_NOT_SUPPORTED = new BillingResult(-2, "Client does not support extra params.");
    public static final BillingResult NULL_SKU = new BillingResult(5, "SKU can't be null.");
    public static final BillingResult NULL_SKU_TYPE = new BillingResult(5, "SKU type can't be null.");
    public static final BillingResult OK = new BillingResult(0, "");
    public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1, "Service connection is disconnected.");
    public static final BillingResult SERVICE_TIMEOUT = new BillingResult(-3, "Timeout communicating with service.");
    public static final BillingResult SUBSCRIPTIONS_NOT_SUPPORTED = new BillingResult(-2, "Client does not support subscriptions.");
    public static final BillingResult SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED = new BillingResult(-2, "Client does not support subscriptions update.");
}
