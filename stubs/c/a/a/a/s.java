package c.a.a.a;

/**
 * Stand-in for Play Billing's fixed results under their obfuscated names, as launching a purchase
 * answers them.
 */
public class s {
    public static final g h = new g(-2, "Client does not support extra params.");
    public static final g l = new g(5, "SKU can't be null.");
    public static final g m = new g(5, "SKU type can't be null.");
    public static final g n = new g(0, "");
    public static final g o = new g(-1, "Service connection is disconnected.");
    public static final g p = new g(-3, "Timeout communicating with service.");
    public static final g q = new g(-2, "Client does not support subscriptions.");
    public static final g r = new g(-2, "Client does not support subscriptions update.");
}
