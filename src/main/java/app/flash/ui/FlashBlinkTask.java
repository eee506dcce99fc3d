package app.flash.ui;

import app.flash.core.torch.AppContextHolder;

/**
 * Runs off the UI thread and stops when the fragment's flashOn becomes false or its thread is
 * interrupted.
 */
public class FlashBlinkTask implements Runnable {
    public final FlashFragment fragment;

    public FlashBlinkTask(FlashFragment fragment) {
        this.fragment = fragment;
    }

    // Blinks the torch while the flash is on; a higher level gives a shorter delay.
    @Override
    public void run() {
        while (fragment.flashOn) {
            AppContextHolder.setTorchOn();
            try {
                // Delays per level: 1-3 gives 400 ms, 4-6 gives 300 ms, 7-8 gives 200 ms, 9 and
                // above 100 ms. For example level 5 gives 300 ms on plus 300 ms off, a 600 ms
                // cycle.
                if (fragment.flashLevel > 0 && fragment.flashLevel <= 3) {
                    Thread.sleep(400);
                }
                if (fragment.flashLevel > 3 && fragment.flashLevel <= 6) {
                    Thread.sleep(300);
                }
                if (fragment.flashLevel > 6 && fragment.flashLevel <= 8) {
                    Thread.sleep(200);
                }
                // The rate bar stops this task before it stores a level of 0, so one branch pauses.
                if (fragment.flashLevel > 8) {
                    Thread.sleep(100);
                }

            } catch (
                    InterruptedException e) {
                return;
            }
            // The off phase uses the same delay as the on phase, so each cycle is symmetric.
            AppContextHolder.setTorchOff();
            try {
                if (fragment.flashLevel > 0 && fragment.flashLevel <= 3) {
                    Thread.sleep(400);
                }
                if (fragment.flashLevel > 3 && fragment.flashLevel <= 6) {
                    Thread.sleep(300);
                }
                if (fragment.flashLevel > 6 && fragment.flashLevel <= 8) {
                    Thread.sleep(200);
                }
                if (fragment.flashLevel > 8) {
                    Thread.sleep(100);
                }

            } catch (
                    InterruptedException e) {
                return;
            }
        }
    }
}
