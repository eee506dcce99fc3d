/*
 * Each animation frame copies the animator's value into the button's radius and invalidates the
 * button, so its next draw uses that radius.
 */
package app.anim;

import android.animation.ValueAnimator;

import com.norvetra.flashbeats.widget.FlashButton;

/**
 * Gives the ripple the animator's radius and redraws it.
 */
public class RippleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FlashButton button;

    public RippleUpdateListener(FlashButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs Integer values from the animator.
        button.radius = (int) animation.getAnimatedValue();
        button.invalidate();
    }
}
