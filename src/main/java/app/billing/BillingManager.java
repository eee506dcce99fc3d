/*
 * Wraps one BillingClientImpl for the app's purchases. connect() queues tasks until the setup
 * answer arrives, and findSkuDetails, loadPurchases and launchPurchase each connect first and
 * chain on that task. launchPurchase hands the buy flow to LaunchBillingFlow on a background
 * thread. The store's answer arrives through onPurchasesUpdated, which completes whatever task
 * pendingTask holds. Signatures are checked against the static publicKey both when purchases are
 * loaded and when they are bought.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.task.Task;
import app.task.TaskExecutor;

/**
 * Keeps the Play Billing client: its connection, SKU details, the purchases owned, acknowledgement
 * and the purchase flow. A purchase counts only when its signature matches the public key.
 */
public class BillingManager implements PurchasesUpdatedListener {
    public static BillingManager instance;
    /**
     * isSignatureValid reads this on each check, so a new key takes effect from the next purchase
     * checked.
     */
    public static PublicKey publicKey;

    /**
     * Declared as Object and cast in client() on each use, so it can hold any BillingClientImpl,
     * subclasses included; it is created once, here in the constructor, with this manager as the
     * purchases listener.
     */
    public final Object billingClient;
    /**
     * Set when a connection starts; while it is true, connect() only queues its task and starts no
     * second connection.
     */
    public boolean connecting;
    /**
     * Tasks waiting for the setup answer; notifySetupResult completes all of them and starts a
     * fresh list.
     */
    public List<Task<Boolean>> setupTasks = new ArrayList<>();
    /**
     * The last map loadPurchases built; it is replaced whole, and only when a load succeeds.
     */
    public Map<String, List<Purchase>> purchasesByType = new HashMap<>();
    /**
     * The purchase flow waiting for the store's answer, and the report JSON sent with it.
     */
    public Task pendingTask;
    public String pendingReportJson;

    public BillingManager(Context context) {
        billingClient = new BillingClientImpl(context, this);
    }

    /**
     * Keeps the base64 X.509 key that every purchase's signature is checked against.
     */
    public static void setPublicKey(Context context, String base64Key) throws Exception {
        // A malformed key makes decode or generatePublic throw before the assignment, so publicKey
        // keeps its previous value.
        byte[] key = Base64.decode(base64Key, Base64.DEFAULT);
        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
    }

    public static boolean isSignatureValid(Purchase purchase) {
        try {
            // The signature covers the purchase's original JSON as UTF-8 bytes and is verified
            // with SHA1withRSA.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            // Any exception, such as a signature string that is not base64, counts as an invalid
            // signature instead of propagating.
            Log.w("billing", "Purchase signature not verified: " + e);
            return false;
        }
    }

    public BillingClientImpl client() {
        return (BillingClientImpl) billingClient;
    }

    /**
     * Answers true once the client is connected, false when its setup failed.
     */
    public Task<Boolean> connect() {
        // When the client is already ready, the task is complete before it is returned, so
        // callbacks added to it later run at once.
        Task<Boolean> task = new Task<>();
        if (client().isReady()) {
            task.setResult(true);
            return task;
        }
        // The task is queued before startConnection, so a setup answer that arrives at once still
        // finds it.
        setupTasks.add(task);
        if (!connecting) {
            connecting = true;
            client().startConnection(new BillingSetupListener(this));
        }
        return task;
    }

    public void notifySetupResult(Exception error, boolean ready) {
        // The list is swapped before the loop, so a callback that calls connect() again queues on
        // the new list, not on the one being iterated. An error fails every waiter; otherwise each
        // gets ready, which may be false.
        List<Task<Boolean>> waiting = setupTasks;
        setupTasks = new ArrayList<>();
        for (Task<Boolean> task : waiting) {
            if (error != null) {
                task.setException(error);
            } else {
                task.setResult(ready);
            }
        }
    }

    /**
     * The setup ended: whoever still waits learns whether the client is ready.
     */
    public void handleSetupFinished() {
        // Ready comes from client().isReady() at this moment.
        notifySetupResult(null, client().isReady());
    }

    public Task<SkuDetails> findSkuDetails(final String sku) {
        // detailsTask receives the whole SKU-to-details map from SkuDetailsListener; task gets
        // only this SKU's entry through the chain below.
        final Task<Map<String, SkuDetails>> detailsTask = new Task<>();
        Task<SkuDetails> task = new Task<>();
        connect().addCallback(new Task.Callback<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> setup) {
                if (setup.isSuccessful() && setup.result) {
                    client().querySkuDetailsAsync("subs", Collections.singletonList(sku), new SkuDetailsListener(BillingManager.this, detailsTask));
                } else {
                    // A failed setup and a false setup both become Failure 3; the setup's own
                    // exception is not passed on.
                    detailsTask.setException(new Failure(3, "Billing is unavailable"));
                }
            }
        });
        // ChainedTask passes a cancel or a failure of detailsTask on to task unchanged. On success
        // it picks this SKU's entry, and task succeeds with null when the map has none.
        detailsTask.addCallback(new Task.ChainedTask(detailsTask, task, new Task.Transformer() {
            @Override
            public Object apply(Object input) {
                return ((Map<?, ?>) input).get(sku);
            }
        }));
        return task;
    }

    /**
     * Loads the subscriptions owned, and the in-app purchases too when asked. Purchases whose
     * signature fails are left out, and so is a type with no purchases: an empty map means
     * nothing is owned.
     */
    public Task<Map<String, List<Purchase>>> loadPurchases(final boolean withInApp) {
        final Task<Map<String, List<Purchase>>> task = new Task<>();
        connect().addCallback(new Task.Callback<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> setup) {
                if (!setup.isSuccessful() || !setup.result) {
                    task.setException(new Failure(3, "Billing is unavailable"));
                    return;
                }
                Map<String, List<Purchase>> byType = new HashMap<>();
                // With withInApp the map can hold two keys, subs and inapp; otherwise only subs is
                // queried.
                for (String type : withInApp ? new String[]{"subs", "inapp"} : new String[]{"subs"}) {
                    List<Purchase> purchases = new ArrayList<>();
                    for (Purchase purchase : client().queryPurchases(type)) {
                        if (isSignatureValid(purchase)) {
                            try {
                                // If wrapping throws, only that purchase is logged and skipped;
                                // the rest of the load goes on.
                                purchases.add(new PurchaseWrapper(purchase, null));
                            } catch (Exception e) {
                                Log.w("billing", "Purchase not wrapped: " + e);
                            }
                        }
                    }
                    if (!purchases.isEmpty()) {
                        byType.put(type, purchases);
                    }
                }
                // When billing is unavailable the callback returns earlier, so purchasesByType
                // keeps the previous load.
                purchasesByType = byType;
                task.setResult(byType);
            }
        });
        return task;
    }

    public Task<Boolean> acknowledgePurchase(Purchase purchase, String developerPayload) {
        final Task<Boolean> task = new Task<>();
        // AcknowledgeListener is attached before the request goes out, so it hears the outcome
        // however soon the store answers.
        task.addCallback(new AcknowledgeListener(this, purchase));
        client().acknowledgePurchase(purchase.getPurchaseToken(), developerPayload, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // Code 0 succeeds with true; any other code fails with a Failure carrying that
                // code and the store's debug message.
                if (billingResult.getResponseCode() == 0) {
                    task.setResult(true);
                } else {
                    task.setException(new Failure(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                }
            }
        });
        return task;
    }

    /**
     * Finds the SKU's details, then opens the store's buy screen off the main thread. The task
     * completes when the store answers.
     */
    public Task<List<Purchase>> launchPurchase(final Activity activity, String sku, final String reportJson, final String aaidToken, final String channelToken) {
        final Task<List<Purchase>> task = new Task<>();
        findSkuDetails(sku).addCallback(new Task.Callback<SkuDetails>() {
            @Override
            public void onComplete(Task<SkuDetails> details) {
                if (details.isSuccessful()) {
                    // The flow runs on a TaskExecutor pool thread, not in this callback, and
                    // receives the task to complete and the report JSON.
                    TaskExecutor.getInstance().execute(new LaunchBillingFlow(BillingManager.this, details.result, aaidToken, channelToken, activity, task, reportJson));
                } else if (details.cancelled) {
                    task.cancel();
                } else {
                    task.setException(details.exception);
                }
            }
        });
        return task;
    }

    /**
     * The store's answer to the purchase flow: code 0 gives the purchases whose signature holds,
     * which are then acknowledged with the report JSON; 1 cancels; any other code fails.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Both pending fields are read and cleared first, so a second answer from the store finds
        // no task and has no effect.
        Task task = pendingTask;
        String reportJson = pendingReportJson;
        pendingTask = null;
        pendingReportJson = null;
        if (task == null) {
            return;
        }
        if (billingResult.getResponseCode() == 0) {
            List<Purchase> valid = new ArrayList<>();
            // A null purchase list counts as empty, which with code 0 ends in Failure 6.
            for (Purchase purchase : purchases == null ? Collections.<Purchase>emptyList() : purchases) {
                if (isSignatureValid(purchase)) {
                    valid.add(purchase);
                    // Acknowledgement is started without waiting for it, and the task completes
                    // with the valid purchases whatever it returns. For example, two purchases,
                    // one with a bad signature, give a list of one, and only that one can be
                    // acknowledged.
                    if (!purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase, reportJson);
                    }
                }
            }
            if (valid.isEmpty()) {
                task.setException(new Failure(6, "No purchase with a valid signature"));
            } else {
                task.setResult(valid);
            }
        } else if (billingResult.getResponseCode() == 1) {
            task.cancel();
        } else {
            task.setException(new Failure(billingResult.getResponseCode(), billingResult.getDebugMessage()));
        }
    }
}
