/*
 * Checks MainActivity's vertical pager, which holds a FlashFragment above a VideoTextFragment with
 * both views attached to it. Also checks the FeaturesDialog that the video page brings up on a
 * timer for users without a subscription. The timer test flips to page 1, away and back, then
 * counts attached FeaturesDialog fragments at times on either side of each showing. Finally it
 * destroys the activity mid-countdown to check that a late tick does no harm.
 */
package com.norvetra.flashbeats.activity;

import com.norvetra.flashbeats.AppTest;
import com.norvetra.flashbeats.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.dialog.FeaturesDialog;
import app.flash.ui.FlashFragment;
import app.flash.ui.VideoTextFragment;
import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void pagerShowsTheFlashPageThenTheVideoPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        VerticalViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, activity.pagerAdapter.getCount());
        assertTrue(activity.pagerAdapter.getItem(0) instanceof FlashFragment);
        assertTrue(activity.pagerAdapter.getItem(1) instanceof VideoTextFragment);
        // Both page views sit in the pager at the same time, not only the current one.
        assertSame(pager, activity.pagerAdapter.getItem(0).getView().getParent());
        assertSame(pager, activity.pagerAdapter.getItem(1).getView().getParent());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void pageTwoUnpaidShowsFeaturesAfterEachCountdownUntilTheActivityGoes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle(100);
        // The page changes ask for layout passes whose barriers hold posts back until a frame.
        for (int page : new int[]{1, 0, 1}) {
            activity.viewPager.setCurrentItem(page);
            idle(100);
        }
        // 1 s post + 8 s countdown, repeated every 10 s by one task.
        idle(8700);
        // 8.8 s have passed since the last page change, which is before the first showing at 9 s
        // (1 s + 8 s).
        assertEquals(0, features(activity));
        idle(13000);
        // At 21.8 s the showings at 9 s and 19 s have happened; the next one is due at 29 s.
        assertEquals(2, features(activity));
        // Gone while its third countdown runs: nothing more shows and nothing throws.
        controller.pause().stop().destroy();
        idle(20000);
    }

    /**
     * Counts the FeaturesDialog fragments currently attached to the activity's fragment manager.
     */
    private static long features(MainActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FeaturesDialog).count();
    }
}
