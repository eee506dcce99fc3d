package app.billing;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * Every accessor shown delegates to the wrapped purchase. The "{}" passed to super is never read
 * by them.
 */
public class PurchaseWrapper extends Purchase {
    public Purchase purchase;
    public Boolean acknowledged;

    public PurchaseWrapper(Purchase purchaseI, Boolean acknowledged) throws JSONException {
        super("{}", "");

        this.purchase = purchaseI;
        this.acknowledged = null;
    }

    @Override
    public String a() {
        return purchase.a();
    }

    @Override
    public String b() {
        return purchase.b();
    }

    @Override
    public int c() {
        return purchase.c();
    }

    @Override
    public String d() {
        return purchase.d();
    }

    @Override
    public String e() {
        return purchase.e();
    }

    /**
     * Compares the wrapped purchase with obj, not this wrapper.
     */
    @Override
    public boolean equals(Object obj) {
        return purchase.equals(obj);
    }

    @Override
    public String f() {
        return purchase.f();
    }

    /**
     * A non-null acknowledged value overrides the wrapped purchase's own flag.
     */
    @Override
    public boolean g() {
        if (acknowledged == null) {
            return purchase.g();
        }

        return acknowledged;
    }

    @Override
    public int hashCode() {
        return purchase.hashCode();
    }

    @Override
    public String toString() {
        return purchase.toString();
    }
}
