/*
 * Draws a rounded colour bar with a circular indicator and reports the colour under the indicator.
 * onLayout sizes the bar from the content area, rebuilds the gradient for that size and allocates
 * fresh bitmaps. onDraw paints the gradient into colorBitmap only when gradientDirty is set and
 * the indicator circle only when indicatorDirty is set, then draws both bitmaps onto the canvas.
 * Touches on the bar's track move the indicator, read the pixel under it from colorBitmap and pass
 * it to the listener; setColor goes the other way, searching the bar for the pixel nearest a given
 * colour. The indicator position, colours and bitmaps are carried across state saves by
 * ColorPickerSavedState.
 */
package com.norvetra.flashbeats.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.StyleableAttrs;

public class ColorPickerView extends View {

    public enum Orientation {HORIZONTAL, VERTICAL}

    public OnColorPickerChangeListener changeListener;

    /**
     * Bar position in view coordinates, set in onLayout; its size also sets the size of
     * colorBitmap and of the gradient.
     */
    public final Rect colorRect = new Rect();
    public final Rect indicatorRect = new Rect();

    /**
     * When true, the next draw repaints colorBitmap from the gradient; set by setColors,
     * setOrientation and state restore.
     */
    public boolean gradientDirty = true;
    public boolean indicatorDirty = true;

    public final Paint colorPaint;
    public LinearGradient gradient;
    public int[] colors = null;
    /**
     * A 1x1 placeholder until onLayout allocates a bitmap the size of colorRect.
     */
    public Bitmap colorBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);


    public final Paint indicatorPaint;
    /**
     * Indicator centre in view coordinates; Integer.MAX_VALUE means not placed yet.
     */
    public int indicatorX, indicatorY;
    public Bitmap indicatorBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    public int indicatorColor, pickedColor, indicatorRadius;
    public Orientation orientation;
    public boolean showIndicator;


    public int contentTop, contentLeft;
    public int contentBottom, contentRight;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.colorPaint = new Paint();
        colorPaint.setAntiAlias(true);

        this.indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);

        indicatorX = indicatorY = Integer.MAX_VALUE;

        TypedArray a =
                context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.ColorPickerView, 0, 0);


        // Styled attribute indices: 0 is the indicator colour (default white), 2 the orientation
        // (0 for horizontal, any other value for vertical), 1 whether to show the indicator
        // (default true).
        indicatorColor = a.getColor(0, Color.WHITE);
        int orientationOrdinal = a.getInteger(2, 0);
        orientation = (orientationOrdinal == 0 ? Orientation.HORIZONTAL : Orientation.VERTICAL);
        showIndicator = a.getBoolean(1, true);
        a.recycle();
    }

    /**
     * Maps the indicator into bitmap coordinates along the bar's axis and uses the middle of the
     * other axis. Horizontal example: with colorRect.left 30 and indicatorX 130, x is 100; left of
     * the bar x becomes 1, right of it the bitmap width minus 1. The result is stored in
     * pickedColor and returned.
     */
    public final int computePickedColor() {
        int x = 1, y = 1;
        if (orientation == Orientation.HORIZONTAL) {
            y = (colorRect.bottom - colorRect.top) / 2;
            if (indicatorX < colorRect.left) {
                x = 1;
            } else if (indicatorX > colorRect.right) {
                x = colorBitmap.getWidth() - 1;
            } else {
                x = indicatorX - colorRect.left;
            }
        } else {
            x = (colorRect.right - colorRect.left) / 2;
            if (indicatorY < colorRect.top) {
                y = 1;
            } else if (indicatorY > colorRect.bottom) {
                y = colorBitmap.getHeight() - 1;
            } else {
                y = indicatorY - colorRect.top;
            }
        }

        int pixel = colorBitmap.getPixel(x, y);
        pickedColor = Color.argb(Color.alpha(pixel), Color.red(pixel), Color.green(pixel), Color.blue(pixel));
        return pickedColor;
    }

    /**
     * Recomputed from the current indicator position on every call.
     */
    public int getColor() {
        return computePickedColor();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Paints a black rounded bar first and then the gradient over it in the same shape, so any
        // transparent part of the gradient shows black. The corner radius is half the bar's
        // thickness, which makes the ends fully round.
        if (gradientDirty) {
            Canvas tempCanvas = new Canvas(colorBitmap);

            RectF r =
                    new RectF(0.0f, 0.0f, colorBitmap.getWidth(), colorBitmap.getHeight());

            int corner =
                    orientation == Orientation.HORIZONTAL ? colorBitmap.getHeight() / 2 : colorBitmap.getWidth() / 2;

            colorPaint.setColor(Color.BLACK);
            tempCanvas.drawRoundRect(r, corner, corner, colorPaint);

            colorPaint.setShader(gradient);

            tempCanvas.drawRoundRect(r, corner, corner, colorPaint);

            // The shader is cleared because the same paint draws both bitmaps onto the view.
            colorPaint.setShader(null);

            gradientDirty = false;
        }

        // Drawn into colorRect; after onLayout the bitmap has exactly that size.
        canvas.drawBitmap(colorBitmap, null, colorRect, colorPaint);

        if (showIndicator) {
            if (indicatorDirty) {
                indicatorPaint.setColor(indicatorColor);
                indicatorPaint.setShadowLayer(3, 0.0f, 0.0f, Color.GRAY);

                Canvas tempCanvas = new Canvas(indicatorBitmap);
                // The circle's radius is 3px less than half the bitmap, leaving room inside the
                // bitmap for the 3px grey shadow.
                tempCanvas.drawCircle(indicatorRadius, indicatorRadius, indicatorRadius - 3, indicatorPaint);
                indicatorDirty = false;
            }

            // Centres the indicator bitmap on indicatorX and indicatorY.
            indicatorRect.set(
                    indicatorX - indicatorRadius,
                    indicatorY - indicatorRadius,
                    indicatorX + indicatorRadius,
                    indicatorY + indicatorRadius);

            canvas.drawBitmap(indicatorBitmap, null, indicatorRect, colorPaint);

        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recomputes the content area, bar geometry, gradient and bitmaps on every layout.
        super.onLayout(changed, left, top, right, bottom);

        contentTop = getPaddingTop();
        contentLeft = getPaddingLeft();
        contentBottom = getMeasuredHeight() - getPaddingBottom();
        contentRight = getMeasuredWidth() - getPaddingRight();

        // Centres the indicator while no position is set yet (both values are MAX_VALUE).
        if (indicatorY == Integer.MAX_VALUE) {
            indicatorX = getWidth() / 2;
            indicatorY = getHeight() / 2;
        }

        int blockSideLength, colorBarLength;

        int h = contentBottom - contentTop;
        int w = contentRight - contentLeft;

        // The bar length starts as the shorter content side; when the view is not longer along the
        // bar's axis, a sixth of the side along that axis is used instead.
        colorBarLength = Math.min(w, h);

        if (orientation == Orientation.HORIZONTAL) {
            if (w <= h) {
                colorBarLength = w / 6;
            }
        } else {
            if (w >= h) {
                colorBarLength = h / 6;
            }
        }

        // Example, horizontal with w 600 and h 100: length 100, block 11, indicatorRadius 38,
        // halfSideLength 16, giving a 32px-thick bar centred vertically and inset 38px from each
        // side.
        blockSideLength = colorBarLength / 9;

        indicatorRadius = (blockSideLength * 7) / 2;

        int t, b, l, r;
        int halfSideLength = (blockSideLength * 3) / 2;

        if (orientation == Orientation.HORIZONTAL) {
            // The insets keep the whole indicator circle inside the content area when it sits at
            // either end of the bar.
            l = contentLeft + indicatorRadius;
            r = contentRight - indicatorRadius;
            t = (getHeight() / 2) - (halfSideLength);
            b = (getHeight() / 2) + (halfSideLength);
        } else {
            t = contentTop + indicatorRadius;
            b = contentBottom - indicatorRadius;
            l = (getWidth() / 2) - (halfSideLength);
            r = (getWidth() / 2) + (halfSideLength);
        }

        colorRect.set(l, t, r, b);

        // The colours are applied again because the gradient's coordinates depend on the new
        // colorRect size.
        if (colors == null) {
            //set rainbow colors as default when none specified
            setColors(Color.rgb(0, 0, 0),
                    Color.rgb(255, 0, 0),
                    Color.rgb(255, 255, 0),
                    Color.rgb(0, 255, 0),
                    Color.rgb(0, 255, 255),
                    Color.rgb(0, 0, 255),
                    Color.rgb(255, 0, 255),
                    Color.rgb(255, 0, 0));
        } else {
            setColors(colors);
        }

        int bh, bw, bhi, bwi;

        bh = colorRect.height();
        bw = colorRect.width();
        bhi = bwi = indicatorRadius * 2;

        // color bitmap
        if (colorBitmap != null && !colorBitmap.isRecycled()) {
            colorBitmap.recycle();
            colorBitmap = null;
        }

        // indicator bitmap
        if (indicatorBitmap != null && !indicatorBitmap.isRecycled()) {
            indicatorBitmap.recycle();
            indicatorBitmap = null;
        }

        colorBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        indicatorBitmap = Bitmap.createBitmap(bwi, bhi, Bitmap.Config.ARGB_8888);

        // The new indicator bitmap is empty, so it is redrawn; setColors above has already set
        // gradientDirty.
        if (showIndicator) {
            indicatorDirty = true;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the exact size when one is given, else the suggested minimum plus padding, then
        // raises the result to at least 420px along the bar and 70px across it.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else {
            width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else {
            height = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        }

        int minWidth = (orientation == Orientation.HORIZONTAL ? 420 : 70);
        int minHeight = (orientation == Orientation.HORIZONTAL ? 70 : 420);
        height = Math.max(height, minHeight);
        width = Math.max(width, minWidth);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that this view did not write goes straight to the superclass.
        if (!(state instanceof ColorPickerSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        ColorPickerSavedState ss = (ColorPickerSavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        indicatorX = ss.indicatorX;
        indicatorY = ss.indicatorY;

        // The next layout applies the restored colors again and replaces the restored bitmaps.
        colors = ss.colors;
        colorBitmap = ss.colorBitmap;
        if (showIndicator) {
            indicatorBitmap = ss.indicatorBitmap;
            indicatorDirty = true;
        }
        gradientDirty = true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        ColorPickerSavedState ss = new ColorPickerSavedState(superState);

        ss.indicatorX = indicatorX;
        ss.indicatorY = indicatorY;
        ss.colors = colors;
        ss.colorBitmap = colorBitmap;
        if (showIndicator) {
            ss.indicatorBitmap = indicatorBitmap;
        }
        return ss;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        boolean update = false;

        if (orientation == Orientation.HORIZONTAL) {
            // The bounds are strict: with contentLeft 0 and indicatorRadius 38, x must lie between
            // 39 and contentRight minus 39.
            if (x > (contentLeft + indicatorRadius) && x < (contentRight - indicatorRadius)) {
                update = true;
            }
        } else {
            if (y > (contentTop + indicatorRadius) && y < (contentBottom - indicatorRadius)) {
                update = true;
            }
        }

        if (!update) return true;

        if (orientation == Orientation.HORIZONTAL) {
            // The indicator follows the touch along the bar and stays centred across it.
            indicatorX = x;
            indicatorY = getHeight() / 2;
        } else {
            indicatorX = getWidth() / 2;
            indicatorY = y;
        }

        // The listener hears the picked colour on every touch; down and up also start and stop
        // its tracking.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (changeListener != null) {
                computePickedColor();
                changeListener.onStartTrackingTouch(this);
                changeListener.onColorChanged(this, pickedColor);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (changeListener != null) {
                computePickedColor();
                changeListener.onColorChanged(this, pickedColor);
                changeListener.onStopTrackingTouch(this);
            }
        } else {
            if (changeListener != null) {
                computePickedColor();
                changeListener.onColorChanged(this, pickedColor);
            }
        }

        invalidate();

        return true;
    }

    /**
     * Gradient coordinates span the bar's bitmap, whose size is the current colorRect's, which is
     * empty before the first layout; onLayout applies the colors again.
     */
    public void setColors(int... colors) {
        gradient = null;
        this.colors = colors;

        if (orientation == Orientation.HORIZONTAL) {
            gradient = new LinearGradient(
                    0,
                    0,
                    colorRect.width(),
                    0,
                    colors,
                    null,
                    Shader.TileMode.CLAMP);

        } else {
            gradient = new LinearGradient(
                    0,
                    0,
                    0,
                    colorRect.height(),
                    colors,
                    null,
                    Shader.TileMode.CLAMP);
        }

        gradientDirty = true;

        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;

        indicatorDirty = true;

        invalidate();
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Asks for a layout because the bar geometry, bitmap sizes and gradient direction all depend
     * on orientation.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;

        indicatorDirty = true;
        gradientDirty = true;

        requestLayout();
    }

    /**
     * Moves the indicator to the point of the bar whose colour is nearest to color, and tells the
     * listener when notify is set.
     */
    public void setColor(int color, boolean notify) {
        boolean horizontal = orientation == Orientation.HORIZONTAL;
        int length = horizontal ? colorBitmap.getWidth() : colorBitmap.getHeight();
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        // Scans along the bar's centre line using squared RGB distance and ignores alpha; for
        // example pixel (250,0,0) against target (255,0,0) scores 25. Only a strictly smaller
        // distance replaces best, so the first of equally close pixels wins.
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? colorBitmap.getPixel(i, colorBitmap.getHeight() / 2) : colorBitmap.getPixel(colorBitmap.getWidth() / 2, i);
            long dr = Color.red(pixel) - Color.red(color);
            long dg = Color.green(pixel) - Color.green(color);
            long db = Color.blue(pixel) - Color.blue(color);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        if (horizontal) {
            indicatorX = colorRect.left + best;
        } else {
            indicatorY = colorRect.top + best;
        }
        invalidate();
        // The listener receives the requested colour rather than the bar pixel at the new
        // position, and no start or stop tracking calls are made.
        if (notify && changeListener != null) {
            changeListener.onColorChanged(this, color);
        }
    }

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    /**
     * Carries the indicator position, colours and bitmaps across a state save.
     */
    public static class ColorPickerSavedState extends BaseSavedState {
        public int indicatorX;
        public int indicatorY;
        public int[] colors;
        public Bitmap colorBitmap;
        public Bitmap indicatorBitmap = null;

        public ColorPickerSavedState(Parcelable superState) {
            super(superState);
        }

        public ColorPickerSavedState(Parcel source) {
            super(source);
            // Reads in the same order that writeToParcel writes: x, y, bar bitmap, colours, then
            // indicator bitmap.
            indicatorX = source.readInt();
            indicatorY = source.readInt();
            colorBitmap = source.readParcelable(Bitmap.class.getClassLoader());
            colors = source.createIntArray();
            indicatorBitmap = source.readParcelable(Bitmap.class.getClassLoader());
        }

        public static final Creator<ColorPickerSavedState> CREATOR = new Creator<ColorPickerSavedState>() {
            @Override
            public ColorPickerSavedState createFromParcel(Parcel source) {
                return new ColorPickerSavedState(source);
            }

            @Override
            public ColorPickerSavedState[] newArray(int size) {
                return new ColorPickerSavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(indicatorX);
            dest.writeInt(indicatorY);

            dest.writeParcelable(colorBitmap, flags);
            dest.writeIntArray(colors);

            // Written when null too, so that reading knows where the state ends.
            dest.writeParcelable(indicatorBitmap, flags);
        }
    }
}
