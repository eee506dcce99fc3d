/*
 * Callback for a SKU details lookup that logs two Branch events for one purchase. The first is
 * START_TRIAL, carrying order id, currency, price and SKU; the second is a PURCHASE event with no
 * details. AccountManager.handlePurchases attaches it to the lookup for the first purchased SKU.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.norvetra.flashbeats.app.FlashApplication;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

import app.task.Task;

public class TrialEventLogger implements Task.Callback<SkuDetails> {
    public final AccountManager manager;
    public final Purchase purchase;

    public TrialEventLogger(AccountManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    /**
     * The lookup result must not be null, since details.parsedJson is read directly.
     */
    @Override
    public void onComplete(Task<SkuDetails> task) {
        logTrialSubscription(purchase, task.result);
    }

    private void logTrialSubscription(Purchase purchase, SkuDetails details) {
        // A missing or empty currency code becomes "USD", and codes are uppercased before
        // CurrencyType.getValue.
        String currencyCode = details.parsedJson.optString("price_currency_code");

        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = "USD";
        }

        currencyCode = currencyCode.toUpperCase();

        // Revenue is price_amount_micros divided by one million, so 4990000 gives 4.99; a missing
        // price gives 0 because optLong defaults to 0.
        new BranchEvent(BRANCH_STANDARD_EVENT.START_TRIAL)
                .setTransactionID(purchase.getOrderId())
                .setCurrency(CurrencyType.getValue(currencyCode))
                .setRevenue(details.parsedJson.optLong("price_amount_micros") / 1_000_000D)
                .setDescription(details.getSku())
                .logEvent(FlashApplication.context);

        // Logged after START_TRIAL, without any purchase fields.
        new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE).logEvent(FlashApplication.context);
    }
}
