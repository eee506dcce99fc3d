/*
 * Scrolls short image-and-text items across a fixed number of rows, starting one new item every
 * interval, like a marquee. setData copies the list and starts a loop posted to TaskExecutor. Each
 * run takes a pooled holder or makes a new one, places it in a random row that differs from the
 * previous one, fills it with the next item in turn, and animates it from the right edge until it
 * is fully past the left edge. The view's height is fixed to rowCount rows of the measured item
 * height plus padding. The loop reschedules itself only while the view is attached, scrolling is
 * set and there is data.
 */
package com.norvetra.flashbeats.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.anim.BarrageAnimatorListener;
import app.task.TaskExecutor;

import com.norvetra.flashbeats.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 跑马灯
 */
public class BarrageLayout extends FrameLayout {
    /**
     * Reusable item holders; the loop takes one from the tail and creates a new holder when the
     * list is empty.
     */
    public LinkedList<BarrageViewHolder> holderPool = new LinkedList<>();
    public List<BarrageData> dataList;
    public int itemHeight;
    public boolean scrolling;
    public int rowCount = 3;
    public int intervalMillis = 1000;
    /**
     * Row of the previous item; -1 before the first item, so any row may be chosen then.
     */
    public int lastRow = -1;
    /**
     * Index in dataList of the next item to show; it wraps to 0 after the last item and setData
     * resets it.
     */
    public int currentIndex;
    public Runnable scrollRunnable;

    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dataList = new ArrayList<>();
        measureItemHeight();
    }

    public final void measureItemHeight() {
        View view = View.inflate(getContext(), R.layout.item_flash_barrage, null);
        // The item is measured against a loose 10000px bound so that itemHeight, which sets both
        // the row spacing and this view's height, is known before the first measure pass.
        int widthSpec = MeasureSpec.makeMeasureSpec(10000, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(10000, MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
        itemHeight = view.getMeasuredHeight();
    }

    public final void startScrolling() {
        scrolling = true;
        // Removing the pending runnable means a repeated call (on attach or on new data) replaces
        // the loop rather than running a second one beside it.
        if (scrollRunnable != null) {
            TaskExecutor.getExecutor().removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // Ends the loop without rescheduling. onAttachedToWindow starts it again if
                // scrolling is still true, and setData with items.
                if (!isAttachedToWindow() || !scrolling || dataList.isEmpty()) {
                    return;
                }
                BarrageViewHolder holder = holderPool.pollLast();
                if (holder == null) {
                    holder = new BarrageViewHolder();
                }
                int newRow;
                // Draws rows until one differs from lastRow. For example, with rowCount 3 and
                // lastRow 1, a draw of 1 is retried and a 0 or 2 is kept.
                do {
                    newRow = (int) (Math.random() * rowCount);
                } while (newRow == lastRow);
                lastRow = newRow;
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // Row 2 with itemHeight 40 puts the item 80px below the top.
                flp.topMargin = newRow * itemHeight;
                flp.gravity = Gravity.TOP | Gravity.LEFT;
                addView(holder.itemView, flp);
                BarrageData data = dataList.get(currentIndex);
                holder.imageView.setImageResource(data.imageRes);
                holder.textView.setText(data.text);
                currentIndex++;
                if (currentIndex >= dataList.size())
                    currentIndex = 0;
                // Starts at this layout's width, just off the right edge, and ends at minus the
                // item's measured width, fully off the left edge; the holder constructor measures
                // the item so this width is known before layout.
                ObjectAnimator animator =
                        ObjectAnimator.ofFloat(holder.itemView, "translationX", getMeasuredWidth(), -holder.itemView.getMeasuredWidth());
                // Each item takes 4.5 to 7.5 seconds to cross, so items started one interval apart
                // move at different speeds.
                animator.setDuration((long) (4500 + Math.random() * 3000));
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new BarrageAnimatorListener(holder));
                animator.start();
                // Reschedules itself; a run that takes the early return above ends the chain.
                TaskExecutor.getExecutor().postDelayed(this, intervalMillis);
            }
        };
        TaskExecutor.getExecutor().post(scrollRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop that the early return ended while the view was detached.
        if (scrolling)
            startScrolling();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: itemHeight 40, 3 rows and padding 8 + 8 give 136px, imposed as EXACTLY whatever
        // height the parent offers.
        int h = itemHeight * rowCount + getPaddingTop() + getPaddingBottom();
        int nHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, nHeightSpec);
    }

    public void setData(List<BarrageData> data) {
        // Copies the list, so later changes to the caller's list do not reach the running loop.
        dataList = new ArrayList<>(data);
        currentIndex = 0;
        startScrolling();
    }

    public class BarrageViewHolder {
        public View itemView;
        public ImageView imageView;
        public TextView textView;

        public BarrageViewHolder() {
            itemView = View.inflate(BarrageLayout.this.getContext(), R.layout.item_flash_barrage, null);
            imageView = itemView.findViewById(R.id.barrageview_item_img);
            textView = itemView.findViewById(R.id.barrageview_item_tv);
            int widthSpec = MeasureSpec.makeMeasureSpec(10000, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(10000, MeasureSpec.AT_MOST);
            // Measured at creation so the animator can read the item's width before it is laid
            // out.
            itemView.measure(widthSpec, heightSpec);
        }
    }

    public static class BarrageData {
        public int imageRes;
        public String text;
    }
}
