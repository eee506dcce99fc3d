package c.a.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for Play Billing's client under its obfuscated name. No Play store is here: it connects
 * at once; SKU details are those in catalog or else built from the SKU ids asked; it owns what is
 * in owned, and its buy screen (ProxyBillingActivity) sells what is in sale, which it owns from then
 * on. Both are empty, so nothing is owned and every purchase ends cancelled by the user, unpaid;
 * only tests fill them.
 * Its feature flags are those of a current client.
 */
public class d {
    public static final Map<String, String> catalog = new HashMap<>();
    public static final Map<String, List<Purchase>> owned = new HashMap<>();
    public static List<Purchase> sale;
    public static final ExecutorService service = Executors.newCachedThreadPool();

    public final String b = "3.0.3";
    public int f;
    public int g;
    public boolean j = true;
    public boolean k = true;
    public boolean l = true;
    public boolean n = true;
    public boolean q = true;
    public String s_2;
    public final ResultReceiver t;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean ready;
    /**
     * The type of the SKU whose buy screen was last asked for.
     */
    public String buying;

    public d(Context context, final j listener) {
        this.context = context;
        this.t = new ResultReceiver(handler) {
            @Override
            public void onReceiveResult(int resultCode, Bundle data) {
                List<Purchase> purchases = null;
                ArrayList<String> purchaseData = data.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = data.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (purchaseData != null) {
                    purchases = new ArrayList<>();
                    try {
                        for (int index = 0; index < purchaseData.size(); index++) {
                            purchases.add(new Purchase(purchaseData.get(index), signatures.get(index)));
                        }
                    } catch (JSONException e) {
                        listener.a(new g(6, "Unreadable purchase."), null);
                        return;
                    }
                    if (resultCode == 0) {
                        List<Purchase> sold = o(buying);
                        sold.addAll(purchases);
                        owned.put(buying, sold);
                    }
                }
                listener.a(new g(resultCode, c.a.a.b.a_2.c(data, "BillingClient")), purchases);
            }
        };
    }

    public boolean a() {
        return ready;
    }

    public void c(g billingResult) {
        c.a.a.b.a_2.e("BillingClient", "Launch result: " + billingResult.a + " " + billingResult.b);
    }

    public Future<?> d(Callable<?> request, long timeoutMillis, Runnable onTimeout) {
        return service.submit(request);
    }

    public void h(final e listener) {
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(s.n);
            }
        });
    }

    public void m(String skuType, List<String> skus, final i listener) {
        final List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : skus) {
                String json = catalog.get(sku);
                list.add(new SkuDetails(json != null ? json : new JSONObject().put("productId", sku).put("type", skuType).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(ready ? s.n : s.o, ready ? list : null);
            }
        });
    }

    public List<Purchase> o(String skuType) {
        List<Purchase> purchases = owned.get(skuType);
        return purchases == null ? new ArrayList<Purchase>() : new ArrayList<>(purchases);
    }

    public void p(String purchaseToken, String developerPayload, final b listener) {
        boolean owns = false;
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                owns |= purchase.d().equals(purchaseToken);
            }
        }
        final g result = owns ? s.n : new g(8, "Item not owned.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
    }
}
