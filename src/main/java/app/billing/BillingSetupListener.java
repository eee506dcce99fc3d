/*
 * Receives the billing client's setup result and passes it to BillingManager. Code 0 reports
 * success and then also calls handleSetupFinished; code 3 (BILLING_UNAVAILABLE) only reports
 * failure; any other code only calls handleSetupFinished.
 */
package app.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Billing 设置事件监听
 */
public class BillingSetupListener implements BillingClientStateListener {
    public final BillingManager manager;

    public BillingSetupListener(BillingManager billingManager) {
        this.manager = billingManager;

    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Cleared first, so the manager stops counting as connecting whatever the result.
        manager.connecting = false;
        int responseCode = billingResult.getResponseCode();

        if (0 == responseCode) {
            manager.notifySetupResult(null, true);
        }

        if (3 == responseCode) {
            manager.notifySetupResult(null, false);
        } else {
            manager.handleSetupFinished();
        }
    }
}
