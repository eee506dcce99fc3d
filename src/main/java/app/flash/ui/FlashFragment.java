/*
 * Builds the flash screen. It inflates the layout, starts an endless slide animation, ties the
 * brightness bar to the activity window's screen brightness and keeps the screen on. It then
 * switches the torch on and hands the flash button and the rate bar to FlashToggleListener and
 * FlashRateListener. Those listeners and the blink task use this fragment's public fields, chiefly
 * flashOn and flashLevel, as their shared state.
 */
package app.flash.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.flash.core.torch.AppContextHolder;

import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.widget.VerticalSeekBar;

public class FlashFragment extends Fragment {
    public ImageView flashToggleView;
    public ImageView brightnessIcon;
    public VerticalSeekBar flashRateBar;
    public ImageView rateIcon;
    public ImageView flashIcon;
    public ImageView translateView;
    /**
     * Written on the UI thread and read in a loop by the blink task's own thread; volatile makes
     * each write visible to that loop, and setting it false ends the loop.
     */
    public volatile boolean flashOn;
    /**
     * Rate bar progress, stored when the user releases the bar; 0 means no blinking.
     */
    public int flashLevel;
    /**
     * Range of the brightness bar; progress divided by this gives screenBrightness between 0 and
     * 1, so progress 128 gives about 0.50.
     */
    public int maxBrightness = 255;
    public VerticalSeekBar brightnessBar = null;
    public float brightness = 0;
    /**
     * The activity window's attributes, kept so the brightness listener can change
     * screenBrightness and apply them again.
     */
    public WindowManager.LayoutParams windowParams = null;
    public int dialogStyle = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_flash, container, false);
        flashToggleView = v.findViewById(R.id.frameLayout);
        brightnessIcon = v.findViewById(R.id.imageView3);
        flashRateBar = v.findViewById(R.id.seekbar);
        rateIcon = v.findViewById(R.id.imageView6);
        flashIcon = v.findViewById(R.id.imageView8);
        translateView = v.findViewById(R.id.tranlate);
        AnimationSet animationSet = new AnimationSet(true);
        // X stays fixed while Y goes from 1 to 0 in parent units, so the view slides up from one
        // parent height below its place; it takes 3000 ms and restarts forever.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(3000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(translateAnimation);
        translateView.startAnimation(animationSet);
        brightnessBar = v.findViewById(R.id.verticalSeekBar);
        brightnessBar.setMax(maxBrightness);
        // The bar starts full, so the first brightness computed below is 255 / 255 = 1.0.
        brightnessBar.setProgress(maxBrightness);
        BrightnessListener brightnessListener = new BrightnessListener();
        brightnessBar.setOnSeekBarChangeListener(brightnessListener);
        windowParams = getActivity().getWindow().getAttributes();
        // The float cast comes before the division; integer division would yield only 0 or 1.
        brightness = (float) brightnessBar.getProgress() / maxBrightness;
        windowParams.screenBrightness = brightness;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Changes to the attributes take effect only once they are set back on the window.
        getActivity().getWindow().setAttributes(windowParams);
        // The torch is switched on as soon as the view is built, and flashOn then starts from the
        // holder's torchOn field.
        AppContextHolder.setTorchOn();
        flashOn = AppContextHolder.torchOn;
        flashToggleView.setOnClickListener(new FlashToggleListener(this));
        flashRateBar.setOnSeekBarChangeListener(new FlashRateListener(this));
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A blink that is running ends with the screen.
        flashOn = false;
    }

    public class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int mProgress = progress;
            if (progress < 1) // avoid zero screen brightness during calculation
                mProgress = 1;
            // With progress 0 raised to 1 this gives 1 / 255 ≈ 0.004, and progress 255 gives 1.0.
            brightness = (float) mProgress / maxBrightness;
            windowParams.screenBrightness = brightness;
            getActivity().getWindow().setAttributes(windowParams);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The icon changes only when the bar is released: one icon at full brightness, the
            // other at any lower level.
            if (seekBar.getProgress() == maxBrightness) {
                brightnessIcon.setImageResource(R.mipmap.flash_big);
            } else {
                brightnessIcon.setImageResource(R.mipmap.flash_bright_big);
            }
        }
    }

}
