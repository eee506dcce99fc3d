/*
 * Checks that FixSpeedViewPager puts its own scroller into ViewPager's private mScroller, read
 * here by reflection. Also checks that this scroller uses the speed that was set, 1200 ms, in
 * place of the 50 ms a scroll asks for.
 */
package com.norvetra.flashbeats.widget;

import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.norvetra.flashbeats.AppTest;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

public class FixSpeedViewPagerTest extends AppTest {

    @Test
    public void speedReachesThePagesScroller() throws Exception {
        FixSpeedViewPager pager = new FixSpeedViewPager(app, null);
        pager.setSpeed(1200);
        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        Scroller scroller = (Scroller) field.get(pager);
        assertSame(pager.scroller, scroller);
        // A page switch asks for its own duration; the speed wins.
        scroller.startScroll(0, 0, 100, 0, 50);
        assertEquals(1200, scroller.getDuration());
    }
}
