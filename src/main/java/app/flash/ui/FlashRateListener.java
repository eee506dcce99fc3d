package app.flash.ui;

import android.util.Log;
import android.widget.SeekBar;

import app.flash.core.torch.AppContextHolder;

import com.norvetra.flashbeats.R;

public class FlashRateListener implements SeekBar.OnSeekBarChangeListener {
    public final FlashFragment fragment;
    /**
     * The one thread blinking the torch, at the level last released.
     */
    public Thread blinkThread;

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
        // The running blink stops before the new level is stored, so it never runs at level 0.
        if (blinkThread != null) {
            blinkThread.interrupt();
            try {
                blinkThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The level is read only when the drag ends, so intermediate progress values never reach
        // the blink task.
        fragment.flashLevel = seekBar.getProgress();
        // A level of 0 starts no blinking and leaves the torch as the flash button shows it.
        if (fragment.flashLevel != 0) {
            Log.e("progress", "progress1:::" + fragment.flashLevel);
            if (fragment.flashLevel == 10 && fragment.flashOn) {
                fragment.rateIcon.setImageResource(R.mipmap.flash_icon);
            } else {
                fragment.rateIcon.setImageResource(R.mipmap.flash_rate_big);
            }
            blinkThread = new Thread(new FlashBlinkTask(fragment));
            blinkThread.start();
        } else if (fragment.flashOn) {
            AppContextHolder.setTorchOn();
        }
    }

}
