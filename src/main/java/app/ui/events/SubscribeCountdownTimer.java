/*
 * Countdown timer that shows the subscribe screen's close control when the countdown ends. The
 * duration and tick interval come from the constructor, and ticks do nothing, so only the end has
 * an effect.
 */
package app.ui.events;

import android.os.CountDownTimer;
import android.view.View;

import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.activity.SubscribeActivity;

public class SubscribeCountdownTimer extends CountDownTimer {

    public final SubscribeActivity activity;

    public SubscribeCountdownTimer(SubscribeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.findViewById(R.id.sub_close).setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

}
