package c.a.a.a;

import com.android.billingclient.api.SkuDetails;

/**
 * Stand-in for Play Billing's BillingFlowParams under its obfuscated name: a developer id, b account
 * id, c SKU to replace, d old purchase token, e profile id, f proration mode, g SKU details, h vr.
 */
public class f {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public SkuDetails g;
    public boolean h;
}
