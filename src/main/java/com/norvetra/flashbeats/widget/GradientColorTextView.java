/*
 * A TextView whose text is painted with a two-colour linear gradient running from the top-left to
 * the bottom-right corner of the view. The shader is set on the TextView's own paint and is
 * rebuilt whenever the colours or the size change, because its end point is the current width and
 * height.
 */
package com.norvetra.flashbeats.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 渐变颜色文字控件
 */
public class GradientColorTextView extends TextView {
    public LinearGradient gradient;
    public Matrix matrix;
    public Paint paint;
    public int[] colors;
    public float[] positions;

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    public void initColors() {
        positions = new float[]{0, 1f};
        // The colors array must have the same length as positions, which is two.
        setColors(new int[]{Color.WHITE, 0xFF40448D});
    }

    /**
     * Before the first layout the width and height are 0, so the start and end points coincide;
     * onSizeChanged rebuilds the gradient at the real size.
     */
    public final void updateShader() {
        paint = getPaint();
        gradient = new LinearGradient(0, 0, getWidth(), getHeight(), colors,
                positions, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        matrix = new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Skips the rebuild for a zero width, or while colours or positions are unset.
        if (w <= 0 || colors == null || positions == null) {
            return;
        }
        updateShader();
        postInvalidate();
    }

    /**
     * The array's length must match positions, which has two entries; postInvalidate allows the
     * call from any thread.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        updateShader();
        postInvalidate();
    }
}
