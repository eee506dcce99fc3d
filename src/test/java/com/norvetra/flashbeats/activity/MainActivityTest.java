package com.norvetra.flashbeats.activity;

import com.norvetra.flashbeats.AppTest;
import com.norvetra.flashbeats.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.dialog.FeaturesDialog;
import app.flash.ui.FlashFragment;
import app.flash.ui.VideoTextFragment;
import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        assertSame(pager, activity.pagerAdapter.getItem(0).getView().getParent());
        assertSame(pager, activity.pagerAdapter.getItem(1).getView().getParent());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void pageTwoUnpaidShowsFeaturesAfterTheCountdown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        activity.viewPager.setCurrentItem(1);
        // The page change asks for a layout pass whose barrier holds posts back until a frame.
        idle(100);
        // 1 s post + 8 s countdown.
        idle(8800);
        assertFalse(showsFeatures(activity));
        idle(200);
        assertTrue(showsFeatures(activity));
    }

    private static boolean showsFeatures(MainActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FeaturesDialog);
    }
}
