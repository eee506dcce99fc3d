/*
 * Tracks the user's subscription state for the billing code and starts purchases. A singleton
 * fetches the advertising id in the background and, when created, reloads owned purchases through
 * BillingManager. During that reload it acknowledges any purchase not yet acknowledged and moves a
 * status integer, kept in default shared preferences, among 0, 1, 2 and 7. queryPurchases waits
 * for the advertising id task, then passes report JSON plus "A:" and "C:" tokens to
 * BillingManager.launchPurchase; on success, handlePurchases logs a trial event and updates the
 * status. init() must run before the first getInstance(), because creating the instance reads
 * BillingManager.instance.
 */
package app.billing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.norvetra.flashbeats.app.FlashApplication;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.task.Task;
import app.task.TaskExecutor;

public class AccountManager {
    public static AccountManager instance;

    /**
     * Completes with the advertising id once the background lookup succeeds; queryPurchases waits
     * on it before launching a purchase.
     */
    public Task<String> advertisingIdResult = new Task<>();

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both
     * passed the first test from each building an instance. Only the thread that creates the
     * instance sets the license key and refreshes the stored status.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();

                    try {
                        BillingManager.setPublicKey(FlashApplication.context, "YOUR_BASE64_LICENSE_PUBLIC_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This reads BillingManager.instance, so init() has to have run already; the
                    // returned task is not kept.
                    instance.refreshSubscriptionStatus();
                }
            }
        }

        return instance;
    }

    /**
     * Starts as null, is set to "" when the background lookup begins and to the fetched id on
     * success; the token and report methods read it directly.
     */
    public static String advertisingId;

    /**
     * The subscription the app sells.
     */
    public static String activeSku = "com.flashbeats_week.com";

    /**
     * Creates the billing manager at start-up.
     */
    public static void init() {
        // Replaces any existing BillingManager.instance; getInstance() and every purchase method
        // in this class read that field.
        BillingManager.instance = new BillingManager(FlashApplication.context);
    }

    public AccountManager() {

        // The lookup runs off the calling thread; its 5000 ms timer starts only if no timeout was
        // set before (timeout still 0).
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Until the id arrives, readers see an empty string, which makes getAaidToken
                // return null and buildReportJson send an empty "aaid".
                advertisingId = "";

                try {
                    if (advertisingIdResult.timeout == 0L) {
                        advertisingIdResult.timeout = 5000L;
                        advertisingIdResult.startTimer();
                    }

                    AdvertisingIdClient.Info advertisingIdInfo
                            = AdvertisingIdClient.getAdvertisingIdInfo(FlashApplication.context);

                    advertisingId = advertisingIdInfo.getId();

                    advertisingIdResult.setResult(advertisingId);
                } catch (Exception e) {
                    // On any failure advertisingId keeps whatever was last assigned, usually "",
                    // so the tokens are built without an id.
                    advertisingIdResult.setException(null);
                }
            }
        });
    }

    /**
     * Uppercase hex digits in value order; the static block inverts them into HEX_VALUES.
     */
    public final static String[] HEX_DIGITS = {
            "0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "A", "B", "C", "D", "E", "F"
    };

    /**
     * Lookup table indexed by character code: '0'-'9', 'A'-'F' and 'a'-'f' give 0-15 and every
     * other index stays 0, so a non-hex character decodes as 0.
     */
    public final static int[] HEX_VALUES = new int[256];

    static {
        Pattern.compile("[^ 　\\x01-\\x1f\\x7f\\u205f-\\u206f\\u2028-\\u202f\\u2000-\\u200f]+");

        Arrays.fill(HEX_VALUES, 0);

        for (byte i = 0, length = (byte) HEX_DIGITS.length; i < length; ++i) {
            String digit = HEX_DIGITS[i];
            HEX_VALUES[digit.charAt(0)] = i;
            // Lowercase entries are filled too, so "ab" and "AB" both decode to 0xAB.
            HEX_VALUES[digit.toLowerCase().charAt(0)] = i;
        }
    }

    /**
     * Builds {"adChannel": …, "aaid": …} for the purchase launch; adChannel falls back to the
     * literal "NULL" when the preference is unset, and any JSON error returns "{}".
     */
    public final String buildReportJson() {
        String adChannel = PreferenceManager.getDefaultSharedPreferences(FlashApplication.context).getString("adChannel", "NULL");

        JSONObject object = new JSONObject();

        try {
            object.put("adChannel", adChannel);
            object.put("aaid", AccountManager.advertisingId);

            return object.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Returns null while no advertising id is known. Otherwise it strips dashes, reads the rest as
     * hex pairs and returns "A:" plus unpadded, unwrapped Base64 of those bytes. Example:
     * "ab-12-c" becomes "ab12c", is padded to "ab12c0", gives bytes 0xAB 0x12 0xC0 and returns
     * "A:qxLA".
     */
    public final String getAaidToken() {
        if (TextUtils.isEmpty(AccountManager.advertisingId)) {
            return null;
        }

        String advertisingId = AccountManager.advertisingId.replace("-", "");
        StringBuilder builder = new StringBuilder("A:");

        byte[] data;
        int length = advertisingId == null ? 0 : advertisingId.length();

        if (length == 0) {
            data = new byte[0];
        } else {
            // 奇数长度补 0，按两位十六进制转换为字节
            if (length % 2 != 0) {
                advertisingId = advertisingId + "0";
                ++length;
            }

            data = new byte[length / 2];

            for (int i = 0; i < length; i += 2) {
                char first = advertisingId.charAt(i);
                char second = advertisingId.charAt(i + 1);

                // High nibble from the first character, low nibble from the second; the int is cut
                // to a byte, so 0xAB is stored as -85.
                data[i >> 1] = (byte) (AccountManager.HEX_VALUES[first] << 4 | AccountManager.HEX_VALUES[second]);
            }
        }

        return builder.append(Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP)).toString();
    }

    /**
     * Returns "C:" plus unpadded Base64 of the stored ad channel's bytes in the platform default
     * charset; with nothing stored, "NULL" gives "C:TlVMTA".
     */
    public final String getChannelToken() {
        String adChannel = PreferenceManager.getDefaultSharedPreferences(FlashApplication.context).getString("adChannel", "NULL");

        return new StringBuilder("C:")
                .append(Base64.encodeToString(adChannel.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP))
                .toString();
    }

    /**
     * Returns 0 when never written. In this class, 1 is set when purchases are seen, 2 when
     * purchases are seen while the status is 7, and 7 when a reload finds none while the status is
     * 1 or 2.
     */
    public final int getSubscriptionStatus() {
        return PreferenceManager.getDefaultSharedPreferences(FlashApplication.context).getInt("subscription-status", 0);
    }

    public final void setSubscriptionStatus(int status) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FlashApplication.context);
        // apply() writes to disk asynchronously, but later getInt calls on the same preferences
        // see the new value at once.
        preferences.edit().putInt("subscription-status", status).apply();
    }

    /**
     * Uses only the first purchase, and an empty list changes nothing. The status update at the
     * end runs whether or not the SKU lookup has finished.
     */
    public static void handlePurchases(final AccountManager manager, List<Purchase> purchases) {
        if (purchases.size() != 0) {
            Purchase purchase = purchases.get(0);

            Task findSkuTask = BillingManager.instance.findSkuDetails(purchase.getSku());
            TrialEventLogger logger = new TrialEventLogger(manager, purchase);

            // 任务未完成时登记回调，已完成则直接通知
            addCallback:
            {
                // If the lookup already finished, the logger runs right away, but only for a
                // successful result.
                if (findSkuTask.completed) {
                    if (!findSkuTask.cancelled && !findSkuTask.isFailed()) {
                        findSkuTask.notifyCallbacks(Collections.singletonList(logger));
                    }
                } else {
                    // Starts the lookup's timer once, the first time anyone waits on it (startTime
                    // still 0).
                    if (findSkuTask.startTime == 0L) {
                        findSkuTask.startTime = System.currentTimeMillis();
                        findSkuTask.startTimer();
                    }

                    // The completed flag is checked again under the task's lock. A task that
                    // finished in between is then still handled: instead of registering, the code
                    // falls through and notifies the logger directly.
                    synchronized (findSkuTask.lock) {
                        if (!findSkuTask.completed) {
                            findSkuTask.callbacks.add(logger);
                            break addCallback;
                        }
                    }

                    if (!findSkuTask.cancelled && !findSkuTask.isFailed()) {
                        findSkuTask.notifyCallbacks(Collections.singletonList(logger));
                    }
                }
            }

            // Worked path: status 0 becomes 1 on a purchase; a later refresh that finds nothing
            // makes it 7; the next purchase makes it 2, which isSubscribed() reports. From 1, a
            // new purchase leaves it at 1.
            if (manager.getSubscriptionStatus() == 7) {
                manager.setSubscriptionStatus(2);
            } else {
                manager.setSubscriptionStatus(1);
            }
        }
    }

    public boolean isSubscribed() {
        return getSubscriptionStatus() == 2;
    }

    /**
     * Status 1: bought, but not yet a subscription.
     */
    public boolean shouldShowTip() {
        return getSubscriptionStatus() == 1;
    }

    /**
     * True if any purchase list in BillingManager.instance.purchasesByType is non-empty; an empty
     * map gives false.
     */
    public boolean hasActivePurchases() {
        for (Map.Entry<String, List<Purchase>> entry : BillingManager.instance.purchasesByType.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reloads purchases with loadPurchases(false) and returns a separate task fed through
     * Task.ChainedTask. A failed load leaves the stored status unchanged.
     */
    public Task<Boolean> refreshSubscriptionStatus() {
        final Task<Boolean> result = new Task<>();

        Task<Map<String, List<Purchase>>> task = BillingManager.instance.loadPurchases(false);
        task.addCallback(new Task.Callback<Map<String, List<Purchase>>>() {
            @Override
            public void onComplete(Task<Map<String, List<Purchase>>> task) {
                if (task.isSuccessful()) {
                    if (task.result != null) {
                        for (String type : task.result.keySet()) {
                            List<Purchase> purchases = task.result.get(type);

                            if (purchases != null && purchases.size() != 0) {
                                for (Purchase purchase : purchases) {
                                    if (!purchase.isAcknowledged()) {
                                        // Each unacknowledged purchase of any type is acknowledged
                                        // with an empty payload; the outcome is not awaited here.
                                        BillingManager.instance.acknowledgePurchase(purchase, "");
                                    }
                                }
                            }
                        }
                    }

                    // This counts type keys, not purchases, so a map whose only entry is an empty
                    // list still counts as having purchases.
                    if (task.result != null && task.result.size() > 0) {
                        if (getSubscriptionStatus() == 7) {
                            setSubscriptionStatus(2);
                        } else {
                            setSubscriptionStatus(1);
                        }
                    } else {
                        // With nothing found, only statuses 1 and 2 drop to 7; 0 and 7 stay as
                        // they are.
                        int status = getSubscriptionStatus();

                        if (status == 1 || status == 2) {
                            setSubscriptionStatus(7);
                        }
                    }
                }
            }
        });

        // The transformer turns a non-empty loaded map into true and a null or empty one into
        // false.
        task.addCallback(new Task.ChainedTask(task, result, new Task.Transformer() {
            @Override
            public Object apply(Object input) {
                Map<?, ?> map = (Map<?, ?>) input;

                if (map != null && map.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }));

        return result;
    }

    /**
     * Starts a purchase of sku from activity. If the advertising id lookup has not finished, the
     * launch is deferred to its callback and a proxy task is returned. The id task's outcome is
     * not checked, so the launch also runs after a failed lookup.
     */
    public Task<List<Purchase>> queryPurchases(final Activity activity, final String sku) {
        if (!advertisingIdResult.completed) {

            final Task<List<Purchase>> task = new Task<>();

            advertisingIdResult.addCallback(new Task.Callback<String>() {
                @Override
                public void onComplete(Task<String> idTask) {
                    // The three report values are built at this moment, so they include the
                    // advertising id if the lookup has just succeeded.
                    Task<List<Purchase>> topTask = BillingManager.instance.launchPurchase(activity, sku, buildReportJson(), getAaidToken(), getChannelToken());

                    topTask.addCallback(new Task.Callback<List<Purchase>>() {
                        @Override
                        public void onComplete(Task<List<Purchase>> topTask) {
                            // Copies the launch outcome onto the proxy: on success the result plus
                            // handlePurchases, on cancel a cancel, otherwise the exception.
                            if (topTask.isSuccessful()) {
                                task.setResult(topTask.result);

                                handlePurchases(AccountManager.this, topTask.result);
                            } else if (topTask.cancelled) {
                                task.cancel();
                            } else {
                                task.setException(topTask.exception);
                            }
                        }
                    });
                }
            });

            return task;
        } else {
            // With the id lookup already finished, the launch task itself is returned, and
            // handlePurchases runs only on success.
            Task<List<Purchase>> task = BillingManager.instance.launchPurchase(activity, sku, buildReportJson(), getAaidToken(), getChannelToken());

            task.addCallback(new Task.Callback<List<Purchase>>() {
                @Override
                public void onComplete(Task<List<Purchase>> task) {
                    if (task.isSuccessful()) {
                        handlePurchases(AccountManager.this, task.result);
                    }
                }
            });

            return task;
        }
    }
}
