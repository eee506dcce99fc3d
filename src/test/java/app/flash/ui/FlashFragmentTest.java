package app.flash.ui;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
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
        idle(100);
        fragment = activity.firstFragment;
    }

    private boolean torch() {
        return shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Touches the upright bar at the fraction of its height from the top, then lets go. */
    private static void touch(VerticalSeekBar bar, float fromTop) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() * fromTop;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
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
        toggle.performClick();
        assertFalse(torch());
        assertEquals(R.mipmap.flash_rate_small, icon(fragment.flashIcon));
        assertEquals(R.mipmap.main_cricle, icon(toggle));
        toggle.performClick();
        idle(100);
        assertFalse(torch());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SubPressionDialog));
    }

    @Test
    public void aSubscriberTurnsTheTorchOnAgain() throws Exception {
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
    public void releasingTheRateBarBlinksTheTorch() throws Exception {
        open();
        VerticalSeekBar bar = fragment.getView().findViewById(R.id.seekbar);
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        touch(bar, 1);
        assertEquals(0, fragment.flashLevel);
        assertTrue(threads.containsAll(Thread.getAllStackTraces().keySet()));
        touch(bar, 0.5f);
        assertEquals(5, fragment.flashLevel);
        Set<Thread> blink = new HashSet<>(Thread.getAllStackTraces().keySet());
        blink.removeAll(threads);
        assertEquals(1, blink.size());
        waitFor(() -> !torch());
        waitFor(() -> torch());
        fragment.flashOn = false;
        blink.iterator().next().join();
    }

    @Test
    public void brightnessBarSetsTheScreenBrightnessAndIcon() {
        open();
        VerticalSeekBar bar = fragment.getView().findViewById(R.id.verticalSeekBar);
        touch(bar, 1);
        assertEquals(1 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        assertEquals(R.mipmap.flash_bright_big, icon(fragment.brightnessIcon));
        touch(bar, 0);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
        assertEquals(R.mipmap.flash_big, icon(fragment.brightnessIcon));
    }
}
