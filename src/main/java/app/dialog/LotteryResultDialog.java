/*
 * Full-screen result dialog with a 60-second countdown, a close image revealed after three
 * seconds, and an offer button that starts a purchase query. onCreateView logs the view event,
 * binds the countdown text views, starts both timers and routes the two buttons to onClick. The
 * dialog closes when the countdown ends or when the close image is tapped. It also closes after
 * the query completes, possibly only once a tip dialog is dismissed. LotteryDialog closes itself
 * when this dialog is dismissed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import stats.app.events.log.Analytics;
import app.lifecycle.ActivityStack;
import app.utils.AppUtils;
import app.billing.AccountManager;
import app.billing.TipDialog;
import app.task.Task;

import com.android.billingclient.api.Purchase;
import com.norvetra.flashbeats.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LotteryResultDialog extends BaseDialog {
    public TextView secondsText;
    public TextView millisecondsText;
    public ImageView closeImage;
    public LinearLayout subPayButton;
    public LotteryResultDialog(){
        super(R.layout.lottery_result_dialog);
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams windowParams) {
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.dimAmount = 0.7f;
    }

    @Override
    public void onClick(View view){
        if(view.getId()==R.id.lottery_result_close){
            closeDialog();
        }else if(view.getId()==R.id.sub_pay){
            Analytics.logEvent( "start_click3", "com.flashbeats_week.com");
            AccountManager.getInstance().queryPurchases(ActivityStack.instance.getTopActivity(), "com.flashbeats_week.com")
                    .addCallback(new Task.Callback<List<Purchase>>() {
                        @Override
                        public void onComplete(Task<List<Purchase>> task) {
                            // Success only adds the TRIAL3 event; the close logic below runs
                            // either way.
                            if(task.isSuccessful()){
                                Analytics.logEvent( "TRIAL3", "com.flashbeats_week.com");
                            }
                            // When a tip is shown, closeDialog is deferred to the tip's dismiss
                            // listener.
                            if(AccountManager.getInstance().shouldShowTip()) {
                                TipDialog dialog = new TipDialog();
                                dialog.messageResId = R.string.google_tip_3;
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        LotteryResultDialog.this.closeDialog();
                                    }
                                });
                                dialog.show();
                            }else {
                                LotteryResultDialog.this.closeDialog();
                            }
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View layout = inflater.inflate(layoutId, container, false);
        Analytics.logEvent( "view33", "com.flashbeats_week.com");
        secondsText = layout.findViewById(R.id.tv_second);
        millisecondsText = layout.findViewById(R.id.tv_millisecond);
        Analytics.setupTextView(layout.findViewById(R.id.textView2));
        // Ticks every 10 ms over 60 s; 12345 ms remaining shows 12 seconds and 34 hundredths (345
        // / 10).
        new CountDownTimer(60000,10){
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds left within the current minute: 12345 ms gives 12 − 0 = 12, while
                // exactly 60000 ms gives 60 − 60 = 0.
                secondsText.setText(AppUtils.newBuilderWith("").append(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))).toString());
                millisecondsText.setText(AppUtils.newBuilderWith("").append((TimeUnit.MILLISECONDS.toMillis(millisUntilFinished)-TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)))/10).toString());
            }

            @Override
            public void onFinish() {
                // Running out the countdown closes the dialog, so it stays open at most a minute
                // unless closed earlier.
                LotteryResultDialog.this.closeDialog();
            }
        }.start();
        closeImage = layout.findViewById(R.id.lottery_result_close);
        subPayButton = layout.findViewById(R.id.sub_pay);
        // Nothing happens per tick; after 3 seconds the close image becomes visible. closeImage is
        // assigned just above so that onFinish can use it.
        new CountDownTimer(3000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                closeImage.setVisibility(View.VISIBLE);
            }
        }.start();
        closeImage.setOnClickListener(this);
        subPayButton.setOnClickListener(this);
        return layout;
    }
}
