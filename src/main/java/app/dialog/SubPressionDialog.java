/*
 * Non-dismissible full-screen dialog that loops a bundled video behind a two-step guide and an
 * offer button, with its behaviour keyed on stage. The next view swaps the first guide for the
 * second, logs a stage-specific event and reveals the close image after three seconds. In stage 1,
 * the close image and a failed purchase query move to stage 2 and show the first guide again
 * instead of closing. A successful query closes the dialog first, then runs the same stage logic.
 * Stage 3 selects its own analytics event names.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import stats.app.events.log.Analytics;
import app.lifecycle.ActivityStack;
import app.utils.AppUtils;
import app.billing.AccountManager;
import app.billing.TipDialog;
import app.task.Task;

import com.android.billingclient.api.Purchase;
import com.norvetra.flashbeats.R;

import java.util.List;

public class SubPressionDialog extends BaseDialog{
    public VideoView videoView;
    public ImageView closeImage;
    public ConstraintLayout firstGuide,secondGuide;
    /**
     * Stage 1 lets one close return to the first guide; stage 3 selects the view66, view77,
     * start_click7 and TRIAL7 events. Any other value closes and logs like stage 2.
     */
    public int stage;

    public SubPressionDialog(int stage){
        super(R.layout.sub_pression_dialog);
        setDismissible(false);
        this.stage = stage;
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams windowParams){
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.dimAmount = 0.8f;
    }

    /**
     * Restores the starting layout: first guide shown, second guide hidden, and the close image
     * hidden until next is tapped again and its timer fires.
     */
    public void resetGuides() {
        secondGuide.setVisibility(View.GONE);
        firstGuide.setVisibility(View.VISIBLE);
        closeImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view){
        if (view.getId() == R.id.next) {
            firstGuide.setVisibility(View.GONE);
            secondGuide.setVisibility(View.VISIBLE);
            // The visibility was set just above, so this branch runs on every next tap. Each tap
            // logs the event and starts a new 3-second timer.
            if (secondGuide.getVisibility() == View.VISIBLE) {
                if(stage == 3){
                    Analytics.logEvent( "view77", "com.flashbeats_week.com");
                }else{
                    Analytics.logEvent( "view55", "com.flashbeats_week.com");
                }
                // After 3 seconds the close image appears; resetGuides hides it again, so it
                // reappears only after another next tap.
                new CountDownTimer(3000,1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        closeImage.setVisibility(View.VISIBLE);
                    }
                }.start();
            }
        } else if(view.getId()==R.id.close){
            // the first close only goes back to the first guide
            if(stage == 1) {
                // After moving to stage 2, the next close tap, or the next completed purchase
                // query, closes the dialog.
                stage = 2;
                resetGuides();
            }else {
                closeDialog();
            }
        }else if(view.getId()==R.id.sub_pay1){
            if(stage == 3){
                Analytics.logEvent( "start_click7", "com.flashbeats_week.com");
            }else{
                Analytics.logEvent( "start_click5", "com.flashbeats_week.com");
            }
            AccountManager.getInstance().queryPurchases(ActivityStack.instance.getTopActivity(), "com.flashbeats_week.com")
                    .addCallback(new Task.Callback<List<Purchase>>() {
                        @Override
                        public void onComplete(Task<List<Purchase>> task) {
                            // On success the dialog is closed here, and the tip and stage handling
                            // below still run afterwards.
                            if(task.isSuccessful()){
                                if(stage == 3){
                                    Analytics.logEvent("TRIAL7", "com.flashbeats_week.com");
                                }else{
                                    Analytics.logEvent("TRIAL5", "com.flashbeats_week.com");
                                }
                                SubPressionDialog.this.closeDialog();
                            }
                            if(AccountManager.getInstance().shouldShowTip()) {
                                TipDialog dialog = new TipDialog();
                                dialog.messageResId = R.string.google_tip_3;
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Same stage rule as the close button: stage 1 steps back
                                        // to the first guide once, and later stages close.
                                        if (stage == 1) {
                                            stage = 2;
                                            resetGuides();
                                        } else {
                                            SubPressionDialog.this.closeDialog();
                                        }
                                    }
                                });
                                dialog.show();
                            }else {
                                if (stage == 1) {
                                    stage = 2;
                                    resetGuides();
                                } else {
                                    SubPressionDialog.this.closeDialog();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View layout = inflater.inflate(layoutId, container, false);
        firstGuide = layout.findViewById(R.id.guide);
        secondGuide = layout.findViewById(R.id.guide1);
        closeImage = layout.findViewById(R.id.close);
        videoView = layout.findViewById(R.id.imageView19);
        videoView.setVideoURI(Uri.parse(AppUtils.newBuilderWith("android.resource://").append( getContext().getPackageName()).append( "/").append(R.raw.flash_beats).toString()));
        videoView.requestFocus();
        videoView.start();
        // Completion restarts playback, preparation clears the view's background once frames
        // render, and the error listener returns false.
        videoView.setOnCompletionListener(new VideoRestartListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        Analytics.setupTextView(layout.findViewById(R.id.textView22));
        if(stage == 3){
            Analytics.logEvent("view66", "com.flashbeats_week.com");
        }else{
            Analytics.logEvent("view44", "com.flashbeats_week.com");
        }
        closeImage.setOnClickListener(this);
        layout.findViewById(R.id.sub_pay1).setOnClickListener(this);
        layout.findViewById(R.id.next).setOnClickListener(this);
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here and restarting in onResume keeps the video from playing while the dialog is
        // not in the foreground.
        videoView.pause();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onResume() {
        super.onResume();
        videoView.start();
    }


}
