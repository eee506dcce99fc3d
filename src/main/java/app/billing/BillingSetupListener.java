package app.billing;

/**
 * Billing 设置事件监听
 */
public class BillingSetupListener implements c.a.a.a.e {
    public final BillingManager manager;

    public BillingSetupListener(BillingManager billingManager) {
        this.manager = billingManager;

    }

    /**
     * Clears the connecting flag before any notification so that setup can be attempted again.
     */
    @Override
    public void a(c.a.a.a.g billingResult) {
        manager.connecting = false;
        int responseCode = billingResult.a;

        if (0 == responseCode) {
            manager.notifySetupResult(null, true);
        }

        // Code 3 reports setup as failed. Every other code, 0 included, goes on to
        // handleSetupFinished.
        if (3 == responseCode) {
            manager.notifySetupResult(null, false);
        } else {
            manager.handleSetupFinished();
        }
    }
}
