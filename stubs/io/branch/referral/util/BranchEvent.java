package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Branch's event: no Branch server is here, so logEvent writes the event's name and
 * what was set on it to the log, under the tag BranchEvent.
 */
public class BranchEvent {
    public final String name;
    public final JSONObject fields = new JSONObject();

    public BranchEvent(BRANCH_STANDARD_EVENT event) {
        this(event.name());
    }

    public BranchEvent(String name) {
        this.name = name;
    }

    private BranchEvent set(String key, Object value) {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public BranchEvent setTransactionID(String transactionId) {
        return set("transaction_id", transactionId);
    }

    public BranchEvent setCurrency(CurrencyType currency) {
        return set("currency", currency);
    }

    public BranchEvent setRevenue(double revenue) {
        return set("revenue", revenue);
    }

    public BranchEvent setDescription(String description) {
        return set("description", description);
    }

    public boolean logEvent(Context context) {
        Log.i("BranchEvent", name + " " + fields);
        return true;
    }
}
