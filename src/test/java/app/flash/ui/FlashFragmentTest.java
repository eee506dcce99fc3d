/*
 * Robolectric tests of the main activity's first page: the torch toggle, the blink-rate bar and
 * the screen-brightness bar. open() builds MainActivity and keeps its controller so tests can
 * later pause or destroy the same activity. torch() reads the shadow camera's torch mode for
 * camera "0", the camera AppTest registers with a flash. icon() tells which resource an image was
 * created from. drag() sends a synthetic finger through the activity's window. The blinking test
 * compares live threads against a snapshot to check that a single background thread does the
 * blinking and that it ends.
 */
package app.flash.ui;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norvetra.flashbeats.AppTest;
import com.norvetra.flashbeats.R;
import com.norvetra.flashbeats.activity.MainActivity;
import com.norvetra.flashbeats.widget.VerticalSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import app.dialog.SubPressionDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FlashFragmentTest extends AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    FlashFragment fragment;

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Work posted while the activity was created runs before firstFragment is read.
        idle(100);
        fragment = activity.firstFragment;
    }

    private boolean torch() {
        return shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * A finger through the activity's window: down on the upright bar at a fraction of its height
     * from the top, moved to another and lifted there.
     */
    private void drag(VerticalSeekBar bar, float from, float to) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int step = 0; step < 4; step++) {
            // Step 0 is at from, step 1 halfway, and steps 2 and 3 at to, because Math.min caps
            // the step at 2. For example, from 0.9 to 1 on a bar of height h gives offsets 0.9h,
            // 0.95h, h and h below the bar's top.
            float y = at[1] + bar.getHeight() * (from + (to - from) * Math.min(step, 2) / 2);
            // All four events share one down time and are 20 ms apart. x is 5 px inside the bar's
            // left edge, so the touch lands on the bar.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, actions[step], at[0] + 5, y, 0));
        }
        // The pager must still be on page 0, so the horizontal pager did not take the gesture from
        // the bar.
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    /** Live threads that were not in the set. */
    private static Set<Thread> started(Set<Thread> before) {
        // The live set is copied because removeAll changes the set it is called on.
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeAll(before);
        return threads;
    }

    @Test
    public void torchIsOnWhileTheFlashPageIsOpen() {
        open();
        assertTrue(torch());
        controller.pause();
        assertFalse(torch());
    }

    @Test
    public void toggleTurnsTheTorchOffAndUnpaidCannotTurnItOnAgain() {
        open();
        ImageView toggle = fragment.getView().findViewById(R.id.frameLayout);
        // The torch is on after open(), so this first click turns it off.
        toggle.performClick();
        assertFalse(torch());
        assertEquals(R.mipmap.flash_rate_small, icon(fragment.flashIcon));
        assertEquals(R.mipmap.main_cricle, icon(toggle));
        // Without a subscription, the second click leaves the torch off and adds a
        // SubPressionDialog. The idle lets that fragment transaction run before the fragments are
        // listed.
        toggle.performClick();
        idle(100);
        assertFalse(torch());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SubPressionDialog));
    }

    @Test
    public void aSubscriberTurnsTheTorchOnAgain() throws Exception {
        // The subscription is set up before the activity exists, so the page starts out paid.
        subscribe();
        open();
        ImageView toggle = fragment.getView().findViewById(R.id.frameLayout);
        toggle.performClick();
        toggle.performClick();
        assertTrue(torch());
        assertEquals(R.mipmap.flash_small_1, icon(fragment.flashIcon));
        assertEquals(R.mipmap.flash_open, icon(toggle));
    }

    @Test
    public void releasingTheRateBarBlinksTheTorchInOneThreadUntilLevelZero() throws Exception {
        open();
        VerticalSeekBar bar = fragment.getView().findViewById(R.id.seekbar);
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Released at 1.0, 0.5 and 0.1 of the bar's height from the top, the level reads 0, 5 and
        // 9. Level 0 starts no thread.
        drag(bar, 0.9f, 1);
        assertEquals(0, fragment.flashLevel);
        assertTrue(started(threads).isEmpty());
        drag(bar, 0.7f, 0.5f);
        assertEquals(5, fragment.flashLevel);
        // Waiting for the torch to go off and then on again shows at least one blink.
        waitFor(() -> !torch());
        waitFor(() -> torch());
        drag(bar, 0.5f, 0.1f);
        assertEquals(9, fragment.flashLevel);
        // Raising the level from 5 to 9 still leaves exactly one new thread.
        assertEquals(1, started(threads).size());
        drag(bar, 0.1f, 1);
        // Back at level 0, the blinking thread has ended and the torch stays on.
        assertTrue(started(threads).isEmpty());
        assertTrue(torch());
        // Leaving the screen ends the blinking, the torch off.
        drag(bar, 0.7f, 0.5f);
        // The full teardown must end the blinking thread and leave the torch off.
        controller.pause().stop().destroy();
        waitFor(() -> started(threads).isEmpty());
        assertFalse(torch());
    }

    @Test
    public void brightnessBarSetsTheScreenBrightnessAndIconAndKeepsTheScreenOn() {
        open();
        assertTrue((activity.getWindow().getDecorView().getViewRootImpl().getWindowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        VerticalSeekBar bar = fragment.getView().findViewById(R.id.verticalSeekBar);
        drag(bar, 0.7f, 1);
        // The bottom of the bar gives 1/255, not 0, and the top gives full brightness, 1.0. At 0.3
        // from the top the brightness is 179/255.
        assertEquals(1 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        assertEquals(R.mipmap.flash_bright_big, icon(fragment.brightnessIcon));
        drag(bar, 0.7f, 0.3f);
        assertEquals(179 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        drag(bar, 0.3f, 0);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        assertEquals(R.mipmap.flash_big, icon(fragment.brightnessIcon));
    }
}
