/*
 * Full-screen, non-dismissible offer dialog whose close view is made visible three seconds after
 * creation and whose offer button runs a purchase query through AccountManager. onCreateView logs
 * a view event, starts the 3-second timer and routes both buttons to onClick. After the query
 * completes, the dialog closes at once, or only after a tip dialog is dismissed when
 * AccountManager asks for one.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import stats.app.events.log.Analytics;
import app.lifecycle.ActivityStack;
import app.billing.AccountManager;
import app.billing.TipDialog;
import app.task.Task;

import com.android.billingclient.api.Purchase;
import com.norvetra.flashbeats.R;

import java.util.List;

public class FeaturesDialog extends BaseDialog {

    public FeaturesDialog() {
        super(R.layout.features_dialog);
        // BaseDialog is told the dialog is not dismissible; closing happens through the close view
        // handler and the purchase callback, which call closeDialog themselves.
        setDismissible(false);
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams windowParams) {
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View view){
        if(view.getId()==R.id.features_close){
            closeDialog();
        }else if(view.getId() == R.id.sub_pay) {
            Analytics.logEvent("start_trial3_click", "com.flashbeats_week.com");
            // The success flag only adds the START_TRIAL3 event; a failed query still reaches the
            // close logic below.
            AccountManager.getInstance().queryPurchases(ActivityStack.instance.getTopActivity(), "com.flashbeats_week.com")
                    .addCallback(new Task.Callback<List<Purchase>>() {
                        @Override
                        public void onComplete(Task<List<Purchase>> task) {
                            if(task.isSuccessful()){
                                Analytics.logEvent( "START_TRIAL3", "com.flashbeats_week.com");
                            }
                            // With a tip, closeDialog runs from the tip's dismiss listener,
                            // keeping this dialog open beneath it until then.
                            if(AccountManager.getInstance().shouldShowTip()) {
                                TipDialog dialog = new TipDialog();
                                dialog.messageResId = R.string.google_tip_3;
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        FeaturesDialog.this.closeDialog();
                                    }
                                });
                                dialog.show();
                            }else {
                                FeaturesDialog.this.closeDialog();
                            }
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(layoutId, container, false);
        Analytics.logEvent("view3","com.flashbeats_week.com");
        Analytics.setupTextView(layout.findViewById(R.id.text));
        // Counts down 3 seconds with no per-tick work; onFinish makes features_close visible.
        new CountDownTimer(3000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                layout.findViewById(R.id.features_close).setVisibility(View.VISIBLE);
            }
        }.start();
        layout.findViewById(R.id.sub_pay).setOnClickListener(this);
        layout.findViewById(R.id.features_close).setOnClickListener(this);
        return layout;
    }
}
