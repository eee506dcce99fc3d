/*
 * Handles completion of a subscription task by checking AccountManager state in a fixed order,
 * ignoring the task's own result. A status of 7 shows a default tip dialog. Otherwise, if a tip is
 * due, a tip with the google_tip_3 message is shown, and dismissing it leaves the screen.
 * Otherwise, a subscribed user leaves the screen at once. In any other case nothing happens.
 */
package app.ui.events;

import android.content.DialogInterface;

import app.billing.AccountManager;
import app.billing.TipDialog;
import app.task.Task;

import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.activity.SubscribeActivity;

public class SubscribeResultCallback implements Task.Callback<Boolean> {

    public final SubscribeActivity activity;

    public SubscribeResultCallback(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Boolean> completedTask) {
        // Because this is checked first, status 7 shows the tip and never leaves the screen, even
        // for a subscribed user.
        if (AccountManager.getInstance().getSubscriptionStatus() == 7) {
            new TipDialog().show();
        } else if (AccountManager.getInstance().shouldShowTip()) {
            TipDialog tipDialog = new TipDialog();
            tipDialog.messageResId = R.string.google_tip_3;
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    activity.onBackPressed();
                }
            });
            tipDialog.show();
        } else if (AccountManager.getInstance().isSubscribed()) {
            activity.onBackPressed();
        }
    }
}
