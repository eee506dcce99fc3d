/*
 * Turns a SKU details query response into a map from SKU id to details and puts it on the callback
 * task. For code 0 the map is built on TaskExecutor's executor and set as the callback's result in
 * onPostExecute. Any other code fails the callback at once with a Failure holding the code and
 * debug message.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.task.Task;
import app.task.TaskExecutor;
import app.task.TaskWork;

/**
 * 查询 Sku Details 响应
 */
public class SkuDetailsListener implements SkuDetailsResponseListener {

    public final Task callback;

    /**
     * The manager argument is not kept.
     */
    public SkuDetailsListener(BillingManager manager, Task callback) {
        this.callback = callback;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> list) {
        int responseCode = billingResult.getResponseCode();

        if (0 == responseCode) {
            TaskExecutor executor = TaskExecutor.getInstance();
            TaskWork work = new TaskWork() {
                @Override
                public Object doInBackground(Object input) {
                    // Keyed by details.getSku(). When two entries share a key, the later one wins.
                    Map<String, SkuDetails> detailsMap = new HashMap<>();

                    for (SkuDetails details : list) {
                        // Example: entries for "a", "b" and a second "a" give a two-key map
                        // holding the second "a"; an empty list gives an empty map.
                        detailsMap.put(details.getSku(), details);
                    }

                    return detailsMap;
                }

                @Override
                public void onPostExecute(Object output) {
                    Map<String, SkuDetails> detailsMap = (Map<String, SkuDetails>) output;
                    callback.setResult(detailsMap);
                }
            };

            // input is set and the work queued while holding the executor's monitor.
            synchronized (executor) {
                work.input = null;
                executor.executor.execute(work);
            }

        } else {
            callback.setException(new Failure(responseCode, billingResult.getDebugMessage()));
        }
    }
}
