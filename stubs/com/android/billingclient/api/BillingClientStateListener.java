package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClientStateListener: onBillingSetupFinished ends the
 * connection's setup.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
}
