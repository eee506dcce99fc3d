/*
 * Non-dismissible full-screen dialog with a scrolling barrage of ten avatar-and-text entries and
 * pulsing effect images around a button. Tapping the lin button opens LotteryResultDialog, and
 * this dialog closes when that result dialog is dismissed. The two animator sets are built in
 * onCreateView, started in onResume and cancelled in onDestroy. onCreateView must therefore run
 * before either lifecycle method uses them.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import stats.app.events.log.Analytics;

import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.widget.BarrageLayout;

import java.util.ArrayList;
import java.util.List;

public class LotteryDialog extends BaseDialog{

    public BarrageLayout barrageView;
    public LinearLayout lotteryButton;
    /**
     * effectAnimators pulses effect_1 and effect_3 together; secondaryAnimators pulses effect_2 on
     * a slower two-second cycle.
     */
    public AnimatorSet effectAnimators,secondaryAnimators;
    public ImageView effectImage1,effectImage2,effectImage3;

    public LotteryDialog(){
        super(R.layout.lottery_dialog);
        setDismissible(false);
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams windowParams){
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.dimAmount = 0.8f;
    }

    @Override
    public void onClick(View view){
        if(view.getId()==R.id.lin){
            // Closing is chained to the result dialog's dismissal, so this dialog stays beneath it
            // until the result dialog goes away.
            BaseDialog d = new LotteryResultDialog();
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LotteryDialog.this.closeDialog();
                }
            });
            d.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View layout = inflater.inflate(layoutId, container, false);
        Analytics.logEvent( "view22", "com.flashbeats_week.com");
        barrageView = layout.findViewById(R.id.barrage);
        lotteryButton = layout.findViewById(R.id.lin);
        effectImage1 = layout.findViewById(R.id.effect_1);
        effectImage2 = layout.findViewById(R.id.effect_2);
        effectImage3 = layout.findViewById(R.id.effect_3);
        lotteryButton.setOnClickListener(this);
        effectAnimators = new AnimatorSet();
        // Each pulse scales X and Y together from 1.0 up to 1.1 and back, repeating indefinitely.
        ObjectAnimator animation = ObjectAnimator.ofFloat(effectImage1, "scaleX",1.0f,1.1f,1.0f);
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(effectImage1, "scaleY",1.0f,1.1f,1.0f);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation1.setRepeatCount(ValueAnimator.INFINITE);
        effectAnimators.setDuration(1000);
        effectAnimators.play(animation).with(animation1);
        animation = ObjectAnimator.ofFloat(effectImage3, "scaleX",1.0f,1.1f,1.0f);
        animation1 = ObjectAnimator.ofFloat(effectImage3, "scaleY",1.0f,1.1f,1.0f);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation1.setRepeatCount(ValueAnimator.INFINITE);
        effectAnimators.setDuration(1000);
        // A second play(...).with(...) on the same set adds effect_3's pair next to effect_1's, so
        // starting the set pulses both images.
        effectAnimators.play(animation).with(animation1);
        secondaryAnimators = new AnimatorSet();
        animation = ObjectAnimator.ofFloat(effectImage2, "scaleX",1.0f,1.1f,1.0f);
        animation1 = ObjectAnimator.ofFloat(effectImage2, "scaleY",1.0f,1.1f,1.0f);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation1.setRepeatCount(ValueAnimator.INFINITE);
        // A 2000 ms duration makes effect_2 pulse at half the rate of the other two images.
        secondaryAnimators.setDuration(2000);
        secondaryAnimators.play(animation).with(animation1);
        List<BarrageLayout.BarrageData> gifts=new ArrayList<>();
        // names and ids are paired by index, and the loop below reads exactly ten of each, so both
        // arrays need at least ten entries.
        String[] names = new String[]{"Get good luck","Get 3-day free trial","Remove all ads","Get 3-day free trial","Get good luck","Remove all ads","Get 3-day free trial","Remove all ads","Remove all ads","Get good luck"};
        int[] ids = new int[]{R.mipmap.lottery_avatar_1,R.mipmap.lottery_avatar_2,R.mipmap.lottery_avatar_3,R.mipmap.lottery_avatar_4,R.mipmap.lottery_avatar_5,R.mipmap.lottery_avatar_6,R.mipmap.lottery_avatar_7,R.mipmap.lottery_avatar_8,R.mipmap.lottery_avatar_9,R.mipmap.lottery_avatar_10};
        for(int i=0;i<10;i++){
            BarrageLayout.BarrageData gift=new BarrageLayout.BarrageData();
            gift.imageRes = ids[i];
            gift.text = names[i];
            gifts.add(gift);
        }
        // The barrage receives the ten entries in array order.
        barrageView.setData(gifts);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the infinitely repeating pulses, which would otherwise keep running
        // after the dialog is destroyed.
        effectAnimators.cancel();
        secondaryAnimators.cancel();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarted on every resume, using the sets that onCreateView built.
        effectAnimators.start();
        secondaryAnimators.start();
    }
}
