/*
 * A ViewPager whose page changes animate for a set duration. It replaces the pager's private
 * scroller, through reflection, with a scroller that ignores the duration it is passed. On every
 * attach it also clears a private fake-drag flag by reflection and, when autoLoop is set,
 * refreshes the adapter and moves away from the current page and back. Any reflection failure is
 * printed, and the pager then keeps the behaviour it had.
 */
package com.norvetra.flashbeats.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 可设置切换速度的 ViewPager
 */
public class FixSpeedViewPager extends ViewPager {
    public SpeedScroller scroller;
    public boolean autoLoop = true;

    public FixSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Page changes take 600 ms unless setSpeed is called again.
        setSpeed(600);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Resets ViewPager's mFakeDragging to false on every attach. Any reflection failure is
            // only logged.
            Field isFakeDragging = ViewPager.class.getDeclaredField("mFakeDragging");
            isFakeDragging.setAccessible(true);
            isFakeDragging.set(this, false);

            // 刷新适配器，先切到下一页再切回当前页
            if (autoLoop && getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
                int index = getCurrentItem() + 1;
                setCurrentItem(index >= getAdapter().getCount() ? 0 : index);
                setCurrentItem(index - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
    }

    public void setSpeed(int duration) {
        // Does nothing when the duration is unchanged; the scroller is installed once, and later
        // calls only change its duration.
        if (scroller != null && scroller.duration == duration) return;
        try {
            if (scroller == null) {
                // 通过反射替换内部滚动器以控制切换时长
                Field field = ViewPager.class.getDeclaredField("mScroller");
                // FastOutSlowInInterpolator gives the slide its easing.
                scroller = new SpeedScroller(getContext(), new FastOutSlowInInterpolator());
                scroller.duration = duration;
                field.setAccessible(true);
                field.set(this, scroller);
            } else {
                scroller.duration = duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SpeedScroller extends Scroller {
        public int duration = 600;

        public SpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Both overloads use this.duration, so the durations that ViewPager computes are replaced
         * by the set value.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
