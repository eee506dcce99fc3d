package c.a.a.a;

/**
 * Stand-in for Play Billing's BillingClientStateListener under its obfuscated name: a(result) ends
 * the connection's setup.
 */
public interface e {
    void a(g billingResult);
}
