package c.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsResponseListener under its obfuscated name.
 */
public interface i {
    void a(g billingResult, List<SkuDetails> list);
}
