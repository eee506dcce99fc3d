package c.a.a.a;

/**
 * Stand-in for Play Billing's plain buy-intent request under its obfuscated name.
 */
public class n extends l {

    public n(d client, String sku, String skuType) {
        super(client, 3, sku, skuType, null);
    }
}
