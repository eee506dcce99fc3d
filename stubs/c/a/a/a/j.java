package c.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener under its obfuscated name: the buy screen's
 * answer.
 */
public interface j {
    void a(g billingResult, List<Purchase> purchases);
}
