/*
 * Exercises billing from end to end against a BillingClientImpl whose static catalog, sale and
 * owned entries decide what the store sells and owns. buy() pays through SubscribeActivity,
 * refresh() re-reads the subscription, and launch() and setup() drive LaunchBillingFlow and
 * BillingSetupListener directly. The checks cover signature rejection, status changes, event
 * logging, token formats and the order of launch refusals.
 */
package app.billing;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.norvetra.flashbeats.AppTest;
import com.norvetra.flashbeats.activity.SubscribeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.KeyPair;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import app.task.Task;

import static org.junit.Assert.*;

public class BillingTest extends AppTest {
    static final String SKU = "com.flashbeats_week.com";

    /** Pays from a real screen as its pay button does, and lets the buy screen answer. */
    Task<List<Purchase>> buy() throws Exception {
        // setup() takes the screen through create, start and resume before paying, as a shown
        // screen would be.
        Activity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        Task<List<Purchase>> task = AccountManager.getInstance().queryPurchases(activity, SKU);
        // The task comes back before the store answers; runBuyScreen supplies the answer, and
        // waitFor blocks until the task completes.
        runBuyScreen(activity);
        waitFor(() -> task.completed);
        return task;
    }

    int status() {
        return AccountManager.getInstance().getSubscriptionStatus();
    }

    @Test
    public void paidPurchaseSubscribesAndLogsTrialRevenue() throws Exception {
        KeyPair keys = storeKey();
        // price_amount_micros 4990000 divided by 1,000,000 is 4.99, and the currency eur is
        // expected back as EUR in the trial event.
        BillingClientImpl.catalog.put(SKU, "{\"productId\":\"" + SKU + "\",\"type\":\"subs\",\"price_amount_micros\":4990000,\"price_currency_code\":\"eur\"}");
        // The purchase is signed with the key storeKey() just made and is not yet acknowledged, so
        // it must be both accepted and acknowledged.
        BillingClientImpl.sale = List.of(signedPurchase(keys, "{\"orderId\":\"GPA.1\",\"productId\":\"" + SKU + "\",\"purchaseToken\":\"t1\",\"acknowledged\":false}"));
        Task<List<Purchase>> task = buy();
        assertTrue(task.isSuccessful());
        assertEquals("GPA.1", task.result.get(0).getOrderId());
        assertEquals(1, status());
        waitFor(() -> logs("BranchEvent").contains("PURCHASE {}"));
        List<String> events = logs("BranchEvent");
        // The trial event must be logged right before PURCHASE; substring(12) drops the twelve
        // characters of START_TRIAL and its space to leave the JSON.
        String trial = events.get(events.indexOf("PURCHASE {}") - 1);
        assertTrue(trial, trial.startsWith("START_TRIAL "));
        JSONObject fields = new JSONObject(trial.substring(12));
        assertEquals(4.99, fields.getDouble("revenue"), 1e-9);
        assertEquals("EUR", fields.getString("currency"));
        assertEquals("GPA.1", fields.getString("transaction_id"));
        // The store owns what it sold: the acknowledgement holds and the next refresh finds it.
        waitFor(() -> logs("billing").contains("订单 GPA.1 确认完成。"));
        refresh(AccountManager.getInstance());
        // The refresh reloads purchases, so the first subs entry of the new map must be GPA.1.
        assertEquals("GPA.1", BillingManager.instance.purchasesByType.get("subs").get(0).getOrderId());
    }

    @Test
    public void unpaidOrForgedPurchaseDoesNotCount() throws Exception {
        // No sale is set yet, so the buy screen's answer cancels the task.
        Task<List<Purchase>> task = buy();
        assertTrue(task.cancelled);
        KeyPair forger = storeKey();
        // storeKey() is called again, so GPA.2, signed with the earlier key, must fail.
        storeKey();
        BillingClientImpl.sale = List.of(signedPurchase(forger, "{\"orderId\":\"GPA.2\",\"productId\":\"" + SKU + "\"}"));
        task = buy();
        assertTrue(task.isFailed());
        assertEquals(0, status());
        // A second of delayed work runs before the log is checked for trial or purchase events.
        idle(1000);
        for (String event : logs("BranchEvent")) {
            assertFalse(event, event.startsWith("START_TRIAL") || event.startsWith("PURCHASE"));
        }
    }

    @Test
    public void refreshFollowsWhatIsOwned() throws Exception {
        KeyPair keys = storeKey();
        Purchase owned = signedPurchase(keys, "{\"orderId\":\"GPA.3\",\"purchaseToken\":\"t3\",\"acknowledged\":false}");
        BillingClientImpl.owned.put("subs", List.of(owned));
        AccountManager manager = AccountManager.getInstance();
        // The status reaches 1 from the owned subs purchase alone, with no refresh called by the
        // test.
        waitFor(() -> manager.getSubscriptionStatus() == 1);
        // The copy the manager loads becomes acknowledged while the object handed to the store
        // does not, so acknowledgement shows only in later loads.
        waitFor(() -> BillingManager.instance.purchasesByType.get("subs").get(0).isAcknowledged());
        assertFalse(owned.isAcknowledged());
        // From status 7, with the subscription still owned, a refresh answers true and sets status
        // 2.
        manager.setSubscriptionStatus(7);
        assertTrue(refresh(manager));
        assertEquals(2, status());

        BillingClientImpl.owned.clear();
        // Each pair is the status before and after a refresh with nothing owned: 0 stays 0, 1 and
        // 2 both become 7, and every refresh answers false.
        int[][] lapses = {{0, 0}, {1, 7}, {2, 7}};
        for (int[] lapse : lapses) {
            manager.setSubscriptionStatus(lapse[0]);
            assertFalse(refresh(manager));
            assertEquals(lapse[1], status());
        }
    }

    /**
     * Returns the task's result, which stays null when the refresh failed or was cancelled.
     */
    Boolean refresh(AccountManager manager) throws Exception {
        Task<Boolean> task = manager.refreshSubscriptionStatus();
        waitFor(() -> task.completed);
        return task.result;
    }

    @Test
    public void tokensAndReportJson() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        // The tokens are read only after the advertising-id lookup has completed.
        waitFor(() -> manager.advertisingIdResult.completed);
        // The exact strings are pinned: channel tokens start with C:, aaid tokens with A:, and an
        // empty advertising id gives no token.
        assertEquals("C:TlVMTA", manager.getChannelToken());
        AccountManager.advertisingId = "";
        assertNull(manager.getAaidToken());
        AccountManager.advertisingId = "aB-12";
        assertEquals("A:qxI", manager.getAaidToken());
        AccountManager.advertisingId = "abc";
        assertEquals("A:q8A", manager.getAaidToken());
        // Setting the adChannel preference changes both the channel token and the report's
        // adChannel; the report's aaid is the id last set.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("adChannel", "fb").commit();
        assertEquals("C:ZmI", manager.getChannelToken());
        JSONObject report = new JSONObject(manager.buildReportJson());
        assertEquals("fb", report.getString("adChannel"));
        assertEquals("abc", report.getString("aaid"));
    }

    /** A store whose buy-intent request answers code. */
    static class Store extends BillingClientImpl {
        int code;

        Store(BillingManager manager) {
            super(org.robolectric.RuntimeEnvironment.getApplication(), manager);
        }

        @Override
        public Future<?> executeAsync(Callable<?> request, long timeoutMillis, Runnable onTimeout) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", code);
            answer.putString("DEBUG_MESSAGE", "store says " + code);
            return CompletableFuture.completedFuture(answer);
        }
    }

    /**
     * Runs LaunchBillingFlow on the test thread with no activity and describes the outcome either
     * as cancelled or as the Failure's code and message.
     */
    String launch(BillingManager manager, SkuDetails details) {
        Task<List<Purchase>> task = new Task<>();
        new LaunchBillingFlow(manager, details, "A:qxI", "C:TlVMTA", null, task, "{}").run();
        return task.cancelled ? "cancelled" : ((Failure) task.exception).responseCode + " " + task.exception.getMessage();
    }

    @Test
    public void launchRefusals() throws Exception {
        BillingManager manager = new BillingManager(app);
        Store store = new Store(manager);
        // billingClient is final, so setAccessible is needed before reflection can replace it.
        java.lang.reflect.Field client = BillingManager.class.getField("billingClient");
        client.setAccessible(true);
        client.set(manager, store);
        SkuDetails details = new SkuDetails("{\"productId\":\"" + SKU + "\",\"type\":\"subs\"}");
        // The refusals are checked in this order: not ready gives -1, null details give 5, no
        // subscription support gives -2, then no extra-params support gives -2; after those, the
        // store's own code decides.
        assertEquals("-1 Service connection is disconnected.", launch(manager, details));
        store.ready = true;
        assertEquals("5 SKU can't be null.", launch(manager, null));
        store.subscriptionsSupported = false;
        assertEquals("-2 Client does not support subscriptions.", launch(manager, details));
        store.subscriptionsSupported = true;
        store.extraParamsSupported = false;
        assertEquals("-2 Client does not support extra params.", launch(manager, details));
        store.extraParamsSupported = true;
        // Store code 7 fails with the store's debug message; code 1 cancels, and pendingTask is
        // empty afterwards.
        store.code = 7;
        assertEquals("7 store says 7", launch(manager, details));
        store.code = 1;
        assertEquals("cancelled", launch(manager, details));
        assertNull(manager.pendingTask);
    }

    @Test
    public void skuDetailsErrorFails() {
        Task<?> task = new Task<>();
        // With a null manager, an error answer with code 6 still fails the task with Failure 6.
        new SkuDetailsListener(null, task).onSkuDetailsResponse(new BillingResult(6, "Error"), null);
        assertEquals(6, ((Failure) task.exception).responseCode);
    }

    /**
     * Does what connect() does before a connection, queueing a waiter and marking connecting, then
     * feeds in the setup answer; the listener must clear connecting.
     */
    Boolean setup(BillingManager manager, int code) {
        Task<Boolean> waiter = new Task<>();
        manager.setupTasks.add(waiter);
        manager.connecting = true;
        new BillingSetupListener(manager).onBillingSetupFinished(new BillingResult(code, ""));
        assertFalse(manager.connecting);
        return waiter.result;
    }

    @Test
    public void setupResultReachesWaiters() {
        BillingManager manager = new BillingManager(app);
        // Pairs of code and ready give: 0 and not ready, true; 2 and not ready, false; 3 and
        // ready, false; 2 and ready, true.
        assertTrue(setup(manager, 0));
        assertFalse(setup(manager, 2));
        manager.client().ready = true;
        assertFalse(setup(manager, 3));
        assertTrue(setup(manager, 2));
    }
}
