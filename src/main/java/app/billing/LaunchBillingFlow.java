package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import c.a.a.a.l;
import c.a.a.a.n;
import c.a.a.a.s;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.task.Task;

/**
 * 启动订阅界面
 */
public class LaunchBillingFlow implements Runnable {
    /**
     * 要购买的 Sku 详情
     */
    public final SkuDetails skuDetails;
    /**
     * 账户 id
     */
    public final String sku;
    /**
     * 被订阅的 Profile id
     */
    public final String profileId;

    public final Activity activity;

    public final Task callback;
    public final String channel;
    public final BillingManager manager;

    public LaunchBillingFlow(BillingManager manager, SkuDetails skuDetails, String sku, String profileId, Activity activity, Task callback, String channel) {
        this.manager = manager;
        this.skuDetails = skuDetails;
        this.sku = sku;
        this.profileId = profileId;
        this.activity = activity;
        this.callback = callback;
        this.channel = channel;
    }

    /**
     * Builds the purchase parameters from the SKU details and launches the billing screen. The
     * outcome always reaches the callback: it is either parked on the manager, cancelled or
     * failed.
     */
    @Override
    public void run() {
        SkuDetails skuDetails = this.skuDetails;
        String sku = this.sku;
        // The profile id is only sent together with an account id. If sku is null, profileId is
        // dropped as well.
        String profileId = sku == null ? null : this.profileId;

        c.a.a.a.f params = new c.a.a.a.f();
        params.a = null;
        params.b = sku;
        params.e = profileId;
        params.c = null;
        params.d = null;
        params.f = 0;
        params.g = skuDetails;
        params.h = false;

        c.a.a.a.d client = (c.a.a.a.d) manager.billingClient;
        c.a.a.a.g billingResult;

        // Every exit from this block first sets billingResult and reports it through client.c. So
        // billingResult is always assigned when it is read after the block.
        launch:
        {
            // A client that is not ready gets the same s.o result as an unexpected exception while
            // launching.
            if (!client.a()) {
                billingResult = s.o;
                client.c(billingResult);
                break launch;
            }

            // Null details give a null skuId, so the skuId check rejects them. From that check on,
            // details is never null, which params.g.b() and details.b below rely on.
            SkuDetails details = params.g;
            String skuType = details == null ? null : details.b.optString("type");
            String skuId = details == null ? null : details.a();
            boolean rewarded = details != null && details.b.has("rewardToken");

            if (skuId == null) {
                c.a.a.b.a_2.f("BillingClient", "Please fix the input params. SKU can't be null.");
                billingResult = s.l;
                client.c(billingResult);
                break launch;
            }

            if (skuType == null) {
                c.a.a.b.a_2.f("BillingClient", "Please fix the input params. SkuType can't be null.");
                billingResult = s.m;
                client.c(billingResult);
                break launch;
            }

            // Subscription SKUs need client.j. Other types skip this check.
            if (skuType.equals("subs") && !client.j) {
                c.a.a.b.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                billingResult = s.q;
                client.c(billingResult);
                break launch;
            }

            boolean replacing = params.c != null;

            if (replacing && !client.k) {
                c.a.a.b.a_2.f("BillingClient", "Current client doesn't support subscriptions update.");
                billingResult = s.r;
                client.c(billingResult);
                break launch;
            }

            // 额外参数需要客户端支持
            boolean hasExtraParams = params.h || params.b != null || params.a != null || params.e != null
                    || params.f != 0 || params.g.b() != null;

            // A reward token also needs client.l, even when no other extra parameter is set.
            if ((hasExtraParams || rewarded) && !client.l) {
                c.a.a.b.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                billingResult = s.h;
                client.c(billingResult);
                break launch;
            }

            c.a.a.b.a_2.e("BillingClient", "Constructing buy intent for " + skuId + ", item type: " + skuType);

            Future future;

            // With client.l, optional values go into the extras bundle. Empty strings and zero
            // ints are left out, not sent as blanks.
            if (client.l) {
                Bundle extraParams = new Bundle();
                extraParams.putString("playBillingLibraryVersion", client.b);

                if (params.f != 0) {
                    extraParams.putInt("prorationMode", params.f);
                }
                if (!TextUtils.isEmpty(params.b)) {
                    extraParams.putString("accountId", params.b);
                }
                if (!TextUtils.isEmpty(params.e)) {
                    extraParams.putString("obfuscatedProfileId", params.e);
                }
                if (params.h) {
                    extraParams.putBoolean("vr", true);
                }
                if (!TextUtils.isEmpty(params.c)) {
                    ArrayList<String> skusToReplace = new ArrayList<>(Arrays.asList(params.c));
                    extraParams.putStringArrayList("skusToReplace", skusToReplace);
                }
                if (!TextUtils.isEmpty(params.d)) {
                    extraParams.putString("oldSkuPurchaseToken", params.d);
                }
                if (!TextUtils.isEmpty(params.a)) {
                    extraParams.putString("developerId", params.a);
                }
                if (client.n && client.q) {
                    extraParams.putBoolean("enablePendingPurchases", true);
                }
                if (!details.b.optString("skuDetailsToken").isEmpty()) {
                    extraParams.putString("skuDetailsToken", details.b.optString("skuDetailsToken"));
                }
                if (!TextUtils.isEmpty(details.b())) {
                    extraParams.putString("skuPackageName", details.b());
                }
                // The child-directed and under-age flags are only sent with a reward token, and
                // only when they are non-zero.
                if (rewarded) {
                    extraParams.putString("rewardToken", details.b.optString("rewardToken"));

                    if (client.f != 0) {
                        extraParams.putInt("childDirected", client.f);
                    }
                    if (client.g != 0) {
                        extraParams.putInt("underAgeOfConsent", client.g);
                    }
                }
                if (!TextUtils.isEmpty(client.s_2)) {
                    extraParams.putString("accountName", client.s_2);
                }

                // 9 when client.n, else 7 when params.h, else 6. params.h is set to false above,
                // so without client.n this is 6.
                int apiVersion = client.n ? 9 : params.h ? 7 : 6;
                // The request is queued with a 5000 ms bound and awaited below with the same
                // bound.
                future = client.d(new l(client, apiVersion, skuId, skuType, extraParams), 5000L, null);
            } else if (replacing) {
                future = client.d(new c.a.a.a.k(client, params, skuId), 5000L, null);
            } else {
                future = client.d(new n(client, skuId, skuType), 5000L, null);
            }

            try {
                // Waits at most 5 s. A timeout or cancellation gives s.p; any other exception,
                // including a bad cast, gives s.o.
                Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                int responseCode = c.a.a.b.a_2.d(response, "BillingClient");
                String debugMessage = c.a.a.b.a_2.c(response, "BillingClient");

                // A non-zero code becomes the billing result with its code and debug message, and
                // no screen is opened.
                if (responseCode != 0) {
                    c.a.a.b.a_2.f("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                    c.a.a.a.g.a_2 resultBuilder = c.a.a.a.g.a();
                    resultBuilder.a = responseCode;
                    resultBuilder.b = debugMessage;
                    billingResult = resultBuilder.a();
                    client.c(billingResult);
                    break launch;
                }

                // The returned pending intent and client.t are passed to the proxy activity,
                // started from the caller's activity.
                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                intent.putExtra("result_receiver", client.t);
                intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                activity.startActivity(intent);
            } catch (TimeoutException | CancellationException e) {
                c.a.a.b.a_2.f("BillingClient", "Time out while launching billing flow: ; for sku: " + skuId + "; try to reconnect");
                billingResult = s.p;
                client.c(billingResult);
                break launch;
            } catch (Exception e) {
                c.a.a.b.a_2.f("BillingClient", "Exception while launching billing flow: ; for sku: " + skuId + "; try to reconnect");
                billingResult = s.o;
                client.c(billingResult);
                break launch;
            }

            // Reached only after startActivity has returned without throwing.
            billingResult = s.n;
        }

        int responseCode = billingResult.a;

        // Only code 0 parks the callback and channel on the manager for later completion. A later
        // launch overwrites them.
        if (responseCode == 0) {
            manager.pendingTask = callback;
            manager.pendingChannel = channel;
        } else {
            // Code 1 cancels the task instead of failing it. Any other code fails it with a
            // Failure holding the code and debug message.
            if (1 == responseCode) {
                callback.cancel();
            } else {
                callback.setException(new Failure(responseCode, billingResult.b));
            }
        }
    }
}
