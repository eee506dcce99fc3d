/*
 * A FrameLayout that clips itself and all of its children to a rounded rectangle inside its
 * padding, and forwards size changes to an optional listener. The clip path is rebuilt after every
 * measure and whenever the radius changes; draw applies the clip around the whole normal draw.
 */
package com.norvetra.flashbeats.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 此控件是在FrameLayout基础上，增加了自定义裁剪圆角以及尺寸修改监听
 */
public class FlashFrameLayout extends FrameLayout {
    // 裁剪
    public Path clipPath;
    public int cornerRadius = 0;
    //尺寸监听器
    public OnSizeChangedListener sizeListener;

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeListener = listener;
    }

    public FlashFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClip();
    }

    public final void initClip() {
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        // Clears the skip-draw state so that draw(Canvas), where the clip is applied, runs for
        // this layout.
        setWillNotDraw(false);
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // 24dp in pixels using the system display density; for example, a density of 3 gives 72px.
        cornerRadius = (int) (scale * 24);
    }

    /**
     * Uses the measured size, so it gives the real bounds only after a measure pass.
     */
    public final void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(
                new RectF(
                        getPaddingLeft(),
                        getPaddingTop(),
                        getMeasuredWidth() - getPaddingRight(),
                        getMeasuredHeight() - getPaddingBottom()),
                cornerRadius, cornerRadius,
                Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipPath != null) {
            // Saving and restoring to the count keeps the clip from affecting anything drawn after
            // this view.
            int saved = canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(saved);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateClipPath();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChange(w, h, oldw, oldh);
        }
    }

    /**
     * The radius is in pixels; the path is rebuilt at once with the current measured size.
     */
    public void setRadius(int radius) {
        this.cornerRadius = radius;
        updateClipPath();
    }

    public interface OnSizeChangedListener {
        void onSizeChange(int width, int height, int ow, int oh);
    }
}
