/*
 * Builds BillingFlowParams for one SKU, starts the purchase screen through the billing client,
 * then completes or parks the caller's task. It checks client readiness and feature support in
 * turn, stopping at the first failing check, and each such failure becomes a cancel or a Failure
 * on callback. When the checks pass it requests a buy intent and hands the pending intent to
 * ProxyBillingActivity. After a successful launch it stores callback and reportJson on the manager
 * as pendingTask and pendingReportJson.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BasicBuyIntentRequest;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.BuyIntentRequest;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.ReplaceSkusBuyIntentRequest;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.util.BillingHelper;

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
    public final String accountId;
    /**
     * 被订阅的 Profile id
     */
    public final String profileId;

    public final Activity activity;

    /**
     * Completed here only on a failure or a cancel; after a successful launch it is kept on the
     * manager instead.
     */
    public final Task callback;
    public final String reportJson;
    public final BillingManager manager;

    /**
     * Only stores the arguments; run() does all the work.
     */
    public LaunchBillingFlow(BillingManager manager, SkuDetails skuDetails, String accountId, String profileId, Activity activity, Task callback, String reportJson) {
        this.manager = manager;
        this.skuDetails = skuDetails;
        this.accountId = accountId;
        this.profileId = profileId;
        this.activity = activity;
        this.callback = callback;
        this.reportJson = reportJson;
    }

    /**
     * Blocks for up to 5 s while waiting for the buy-intent request.
     */
    @Override
    public void run() {
        SkuDetails skuDetails = this.skuDetails;
        String accountId = this.accountId;
        // The profile id is only sent together with an account id. If accountId is null,
        // profileId is dropped as well.
        String profileId = accountId == null ? null : this.profileId;

        // Only the account id, profile id and SKU details vary. No old SKU, proration mode,
        // developer id or VR flow is set, so the subscription-update check below never stops a
        // launch started here.
        BillingFlowParams params = new BillingFlowParams();
        params.developerId = null;
        params.accountId = accountId;
        params.profileId = profileId;
        params.oldSku = null;
        params.oldSkuPurchaseToken = null;
        params.replaceSkusProrationMode = 0;
        params.skuDetails = skuDetails;
        params.vrPurchaseFlow = false;

        // The cast requires manager.billingClient to be a BillingClientImpl; its feature flags
        // drive the checks below.
        BillingClientImpl client = (BillingClientImpl) manager.billingClient;
        BillingResult billingResult;

        // Every exit from this block first sets billingResult and reports it through client.reportLaunchResult. So
        // billingResult is always assigned when it is read after the block.
        launch:
        {
            // A client that is not ready gets the same SERVICE_DISCONNECTED result as an unexpected exception while
            // launching.
            if (!client.isReady()) {
                billingResult = BillingResults.SERVICE_DISCONNECTED;
                client.reportLaunchResult(billingResult);
                break launch;
            }

            // Null details give a null skuId, so the skuId check rejects them. From that check on,
            // details is never null, which params.skuDetails.getSkuPackageName() and details.parsedJson below rely
            // on.
            SkuDetails details = params.skuDetails;
            // optString returns "" rather than null for a missing "type", so skuType is null only
            // when details is null.
            String skuType = details == null ? null : details.parsedJson.optString("type");
            String skuId = details == null ? null : details.getSku();
            boolean rewarded = details != null && details.parsedJson.has("rewardToken");

            if (skuId == null) {
                BillingHelper.logWarn("BillingClient", "Please fix the input params. SKU can't be null.");
                billingResult = BillingResults.NULL_SKU;
                client.reportLaunchResult(billingResult);
                break launch;
            }

            if (skuType == null) {
                BillingHelper.logWarn("BillingClient", "Please fix the input params. SkuType can't be null.");
                billingResult = BillingResults.NULL_SKU_TYPE;
                client.reportLaunchResult(billingResult);
                break launch;
            }

            // Subscription SKUs need client.subscriptionsSupported. Other types skip this check.
            if (skuType.equals("subs") && !client.subscriptionsSupported) {
                BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions.");
                billingResult = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED;
                client.reportLaunchResult(billingResult);
                break launch;
            }

            boolean replacing = params.oldSku != null;

            if (replacing && !client.subscriptionUpdateSupported) {
                BillingHelper.logWarn("BillingClient", "Current client doesn't support subscriptions update.");
                billingResult = BillingResults.SUBSCRIPTIONS_UPDATE_NOT_SUPPORTED;
                client.reportLaunchResult(billingResult);
                break launch;
            }

            // 额外参数需要客户端支持
            boolean hasExtraParams = params.vrPurchaseFlow || params.accountId != null || params.developerId != null
                    || params.profileId != null || params.replaceSkusProrationMode != 0
                    || params.skuDetails.getSkuPackageName() != null;

            // A reward token also needs client.extraParamsSupported, even when no other extra parameter is set.
            if ((hasExtraParams || rewarded) && !client.extraParamsSupported) {
                BillingHelper.logWarn("BillingClient", "Current client doesn't support extra params for buy intent.");
                billingResult = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED;
                client.reportLaunchResult(billingResult);
                break launch;
            }

            BillingHelper.logVerbose("BillingClient", "Constructing buy intent for " + skuId + ", item type: " + skuType);

            Future future;

            // With client.extraParamsSupported, optional values go into the extras bundle. Empty strings and zero
            // ints are left out, not sent as blanks.
            if (client.extraParamsSupported) {
                Bundle extraParams = new Bundle();
                extraParams.putString("playBillingLibraryVersion", client.libraryVersion);

                if (params.replaceSkusProrationMode != 0) {
                    extraParams.putInt("prorationMode", params.replaceSkusProrationMode);
                }
                if (!TextUtils.isEmpty(params.accountId)) {
                    extraParams.putString("accountId", params.accountId);
                }
                if (!TextUtils.isEmpty(params.profileId)) {
                    extraParams.putString("obfuscatedProfileId", params.profileId);
                }
                if (params.vrPurchaseFlow) {
                    extraParams.putBoolean("vr", true);
                }
                if (!TextUtils.isEmpty(params.oldSku)) {
                    ArrayList<String> skusToReplace = new ArrayList<>(Arrays.asList(params.oldSku));
                    extraParams.putStringArrayList("skusToReplace", skusToReplace);
                }
                if (!TextUtils.isEmpty(params.oldSkuPurchaseToken)) {
                    extraParams.putString("oldSkuPurchaseToken", params.oldSkuPurchaseToken);
                }
                if (!TextUtils.isEmpty(params.developerId)) {
                    extraParams.putString("developerId", params.developerId);
                }
                // Pending purchases are requested only when the client both supports API 9 and has
                // them enabled.
                if (client.iabV9Supported && client.pendingPurchasesEnabled) {
                    extraParams.putBoolean("enablePendingPurchases", true);
                }
                if (!details.parsedJson.optString("skuDetailsToken").isEmpty()) {
                    extraParams.putString("skuDetailsToken", details.parsedJson.optString("skuDetailsToken"));
                }
                if (!TextUtils.isEmpty(details.getSkuPackageName())) {
                    extraParams.putString("skuPackageName", details.getSkuPackageName());
                }
                if (rewarded) {
                    extraParams.putString("rewardToken", details.parsedJson.optString("rewardToken"));

                    // The age flags are sent only together with a reward token, and only when they
                    // are non-zero.
                    if (client.childDirected != 0) {
                        extraParams.putInt("childDirected", client.childDirected);
                    }
                    if (client.underAgeOfConsent != 0) {
                        extraParams.putInt("underAgeOfConsent", client.underAgeOfConsent);
                    }
                }
                if (!TextUtils.isEmpty(client.accountName)) {
                    extraParams.putString("accountName", client.accountName);
                }

                // 9 when client.iabV9Supported, else 7 when params.vrPurchaseFlow, else 6.
                // params.vrPurchaseFlow is set to false above, so without iabV9Supported this is 6.
                int apiVersion = client.iabV9Supported ? 9 : params.vrPurchaseFlow ? 7 : 6;
                // Each request variant is given 5000 ms, and the get below also waits at most 5000
                // ms.
                future = client.executeAsync(new BuyIntentRequest(client, apiVersion, skuId, skuType, extraParams), 5000L, null);
            } else if (replacing) {
                // Without extra-params support, a replacement uses ReplaceSkusBuyIntentRequest
                // with the whole params, and a plain purchase uses BasicBuyIntentRequest with only
                // the SKU id and type.
                future = client.executeAsync(new ReplaceSkusBuyIntentRequest(client, params, skuId), 5000L, null);
            } else {
                future = client.executeAsync(new BasicBuyIntentRequest(client, skuId, skuType), 5000L, null);
            }

            try {
                // Waits at most 5 s. A timeout or cancellation gives SERVICE_TIMEOUT; any other
                // exception, including a bad cast, gives SERVICE_DISCONNECTED.
                Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                // The code and debug message come from the returned bundle; a non-zero code
                // becomes the reported BillingResult and is turned into a cancel or a Failure
                // below.
                int responseCode = BillingHelper.getResponseCodeFromBundle(response, "BillingClient");
                String debugMessage = BillingHelper.getDebugMessageFromBundle(response, "BillingClient");

                if (responseCode != 0) {
                    BillingHelper.logWarn("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                    BillingResult.Builder resultBuilder = BillingResult.newBuilder();
                    resultBuilder.setResponseCode(responseCode);
                    resultBuilder.setDebugMessage(debugMessage);
                    billingResult = resultBuilder.build();
                    client.reportLaunchResult(billingResult);
                    break launch;
                }

                // The returned pending intent and client.resultReceiver are passed to the proxy activity,
                // started from the caller's activity.
                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                intent.putExtra("result_receiver", client.resultReceiver);
                intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                activity.startActivity(intent);
            } catch (TimeoutException | CancellationException e) {
                BillingHelper.logWarn("BillingClient", "Time out while launching billing flow: ; for sku: " + skuId + "; try to reconnect");
                billingResult = BillingResults.SERVICE_TIMEOUT;
                client.reportLaunchResult(billingResult);
                break launch;
            } catch (Exception e) {
                BillingHelper.logWarn("BillingClient", "Exception while launching billing flow: ; for sku: " + skuId + "; try to reconnect");
                billingResult = BillingResults.SERVICE_DISCONNECTED;
                client.reportLaunchResult(billingResult);
                break launch;
            }

            // Reached only when startActivity returned without throwing.
            billingResult = BillingResults.OK;
        }

        // 0 parks the task; 1 (USER_CANCELED) cancels it; any other code fails it. For example, a
        // timeout gives a Failure carrying SERVICE_TIMEOUT's code.
        int responseCode = billingResult.getResponseCode();

        // Only code 0 parks the callback and report JSON on the manager for later completion. A later
        // launch overwrites them.
        if (responseCode == 0) {
            manager.pendingTask = callback;
            manager.pendingReportJson = reportJson;
        } else {
            if (1 == responseCode) {
                // queryPurchases sees this as cancelled and cancels its own proxy task rather than
                // failing it.
                callback.cancel();
            } else {
                // Callers can read the code back from Failure.responseCode.
                callback.setException(new Failure(responseCode, billingResult.getDebugMessage()));
            }
        }
    }
}
