package c.a.a.a;

/**
 * Stand-in for Play Billing's subscription-replacing buy-intent request under its obfuscated name.
 */
public class k extends l {

    public k(d client, f params, String sku) {
        super(client, 5, sku, "subs", null);
    }
}
