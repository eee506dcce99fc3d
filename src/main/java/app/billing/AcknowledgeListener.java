package app.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import app.task.Task;

public class AcknowledgeListener implements Task.Callback<Boolean> {

    public final Purchase purchase;

    public AcknowledgeListener(BillingManager billingManager, Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * On success, a PurchaseWrapper is marked acknowledged so its isAcknowledged() answers true without asking
     * the wrapped purchase. A failure only logs, using the response code when the error is a
     * Failure.
     */
    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            if (purchase instanceof PurchaseWrapper) {
                ((PurchaseWrapper) purchase).acknowledged = true;
            }
            Log.d("billing", String.format("订单 %s 确认完成。", purchase.getOrderId()));
        } else if (task.isFailed()) {
            if (task.exception instanceof Failure) {
                int responseCode = ((Failure) task.exception).responseCode;

                Log.d("billing", String.format("订单 %s 确认失败。code = %d", purchase.getOrderId(), responseCode));
            } else {
                Log.d("billing", String.format("订单 %s 确认失败。err:%s", purchase.getOrderId(), task.exception.getMessage()));
            }
        }
    }
}
