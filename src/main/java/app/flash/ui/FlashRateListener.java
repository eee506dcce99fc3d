package app.flash.ui;

import android.util.Log;
import android.widget.SeekBar;

import com.norvetra.flashbeats.R;

public class FlashRateListener implements SeekBar.OnSeekBarChangeListener {
    public final FlashFragment fragment;

    public FlashRateListener(FlashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The level is read only when the drag ends, so intermediate progress values never reach
        // the blink task.
        fragment.flashLevel = seekBar.getProgress();
        // A level of 0 starts no blinking.
        if (fragment.flashLevel != 0) {
            Log.e("progress", "progress1:::" + fragment.flashLevel);
            if (fragment.flashLevel == 10 && fragment.flashOn) {
                fragment.rateIcon.setImageResource(R.mipmap.flash_icon);
            } else {
                fragment.rateIcon.setImageResource(R.mipmap.flash_rate_big);
            }
            // Each release starts another thread; threads already running keep reading the shared
            // level and flag.
            new Thread(new FlashBlinkTask(fragment)).start();
        }
    }

}
