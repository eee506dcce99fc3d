/*
 * Draws a translucent white circle centred in the view, whose radius an endless animator runs from
 * minRadius to just over half the width every 2 seconds, producing a repeating ripple. The
 * animator is rebuilt on each size change and is started or cancelled as the view attaches and
 * detaches; RippleUpdateListener receives each frame's value.
 */
package com.norvetra.flashbeats.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.anim.RippleUpdateListener;

/**
 * 水波纹 View
 */
public class FlashButton extends View {
    public Paint paint;
    public RectF bounds;
    public ValueAnimator animator;
    public int radius;
    public int minRadius = 1;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // An alpha of 0x44 keeps the circle see-through.
        paint.setColor(0x44FFFFFF);
        bounds = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A square of side 2 × radius centred in the view; with width 200 and radius 50 the left
        // and right edges are at 50 and 150.
        bounds.set(
                getWidth() / 2 - radius, getHeight() / 2 - radius
                , getWidth() / 2 + radius, getHeight() / 2 + radius
        );
        canvas.drawOval(bounds, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The previous animator is cancelled, so only one animator runs after a resize.
        if (animator != null)
            animator.cancel();
        // Ending at width / 1.9 makes the circle slightly wider than the view; a width of 190
        // gives an end radius of 100.
        animator = ValueAnimator.ofInt(minRadius, (int) (getWidth() / 1.9f));
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new RippleUpdateListener(this));
        animator.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the ripple that onDetachedFromWindow cancelled.
        if (animator != null)
            animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The endless ripple runs only while the view is in a window.
        if (animator != null)
            animator.cancel();
    }
}
