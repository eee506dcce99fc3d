/*
 * Answers the app's billing calls from static maps shared by every instance: catalog for SKU
 * details, owned for purchases, and sale for the buy screen. Listener results are posted to the
 * main looper, so they arrive only once that looper runs.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.billingclient.util.BillingHelper;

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
 * Stand-in for Play Billing's client. No Play store is here: it connects
 * at once; SKU details are those in catalog or else built from the SKU ids asked; it owns what is
 * in owned, and its buy screen (ProxyBillingActivity) sells what is in sale, which it owns from then
 * on. Both are empty, so nothing is owned and every purchase ends cancelled by the user, unpaid;
 * only tests fill them.
 * Its feature flags are those of a current client.
 */
public class BillingClientImpl {
    public static final Map<String, String> catalog = new HashMap<>();
    public static final Map<String, List<Purchase>> owned = new HashMap<>();
    public static List<Purchase> sale;
    public static final ExecutorService service = Executors.newCachedThreadPool();

    public final String libraryVersion = "3.0.3";
    public int childDirected;
    public int underAgeOfConsent;
    public boolean subscriptionsSupported = true;
    public boolean subscriptionUpdateSupported = true;
    public boolean extraParamsSupported = true;
    public boolean iabV9Supported = true;
    public boolean pendingPurchasesEnabled = true;
    public String accountName;
    public final ResultReceiver resultReceiver;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean ready;
    /**
     * The type of the SKU whose buy screen was last asked for.
     */
    public String buying;

    public BillingClientImpl(Context context, final PurchasesUpdatedListener listener) {
        this.context = context;
        this.resultReceiver = new ResultReceiver(handler) {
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
                        listener.onPurchasesUpdated(new BillingResult(6, "Unreadable purchase."), null);
                        return;
                    }
                    if (resultCode == 0) {
                        List<Purchase> sold = queryPurchases(buying);
                        sold.addAll(purchases);
                        owned.put(buying, sold);
                    }
                }
                listener.onPurchasesUpdated(new BillingResult(resultCode, BillingHelper.getDebugMessageFromBundle(data, "BillingClient")), purchases);
            }
        };
    }

    public boolean isReady() {
        return ready;
    }

    public void reportLaunchResult(BillingResult billingResult) {
        BillingHelper.logVerbose("BillingClient", "Launch result: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }

    public Future<?> executeAsync(Callable<?> request, long timeoutMillis, Runnable onTimeout) {
        // Play Billing's client cancels a request still running after timeoutMillis and then runs
        // onTimeout. This stub ignores both and only submits the request to its pool.
        return service.submit(request);
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResults.OK);
            }
        });
    }

    public void querySkuDetailsAsync(String skuType, List<String> skus, final SkuDetailsResponseListener listener) {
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
                listener.onSkuDetailsResponse(ready ? BillingResults.OK : BillingResults.SERVICE_DISCONNECTED, ready ? list : null);
            }
        });
    }

    public List<Purchase> queryPurchases(String skuType) {
        List<Purchase> purchases = owned.get(skuType);
        return purchases == null ? new ArrayList<Purchase>() : new ArrayList<>(purchases);
    }

    public void acknowledgePurchase(String purchaseToken, String developerPayload, final AcknowledgePurchaseResponseListener listener) {
        boolean owns = false;
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                owns |= purchase.getPurchaseToken().equals(purchaseToken);
            }
        }
        final BillingResult result = owns ? BillingResults.OK : new BillingResult(8, "Item not owned.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }
}
