/*
 * Wraps a Purchase so its acknowledged state can be overridden locally; every accessor shown here,
 * plus equals, hashCode and toString, delegates to the wrapped purchase. A new wrapper starts with
 * acknowledged null, so isAcknowledged() follows the wrapped purchase until AcknowledgeListener
 * sets the field to true.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

public class PurchaseWrapper extends Purchase {
    public Purchase purchase;
    public Boolean acknowledged;

    public PurchaseWrapper(Purchase purchase, Boolean acknowledged) throws JSONException {
        // The base object is built from an empty JSON object; the overrides below read the wrapped
        // purchase instead.
        super("{}", "");

        this.purchase = purchase;
        this.acknowledged = null;
    }

    @Override
    public String getOrderId() {
        return purchase.getOrderId();
    }

    @Override
    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    @Override
    public int getPurchaseState() {
        return purchase.getPurchaseState();
    }

    @Override
    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    @Override
    public String getSignature() {
        return purchase.getSignature();
    }

    @Override
    public boolean equals(Object obj) {
        return purchase.equals(obj);
    }

    @Override
    public String getSku() {
        return purchase.getSku();
    }

    @Override
    public boolean isAcknowledged() {
        if (acknowledged == null) {
            return purchase.isAcknowledged();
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
