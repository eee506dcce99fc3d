/*
 * Robolectric checks of the app's custom widgets, each laid out by hand with exact measure specs
 * and touched with synthetic events at mid-height. ColorPickerView reports the drawn colour under
 * a touch and keeps its indicator out of the margins at the ends, across a new layout and through
 * parcelled state; these tests use native graphics, so the drawn pixels are real. BarrageLayout
 * sends items along lanes 0 to 2 and reuses finished views. FlashButton grows its ripple only
 * while attached, FlashFrameLayout reports each size change together with the old size, and
 * GradientColorTextView sets its gradient shader on layout.
 */
package com.norvetra.flashbeats.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvetra.flashbeats.AppTest;
import com.norvetra.flashbeats.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class WidgetsTest extends AppTest {

    private static void layout(View view, int width, int height) {
        // Exact specs force the given size, and layout at the origin is what a parent would do, so
        // no window is needed.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void touch(View view, int action, float x) {
        // Down time is 0 and event time is the current uptime; y is the vertical centre, so only x
        // varies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    /** Idles in frame steps: the paused choreographer draws one frame per idle, and a pending layout holds posts back until then. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorPickerReportsTheColourUnderATouch() {
        ColorPickerView picker = new ColorPickerView(app, null);
        layout(picker, 700, 100);
        Bitmap screen = Bitmap.createBitmap(700, 100, Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(screen));
        // Native graphics mode draws real pixels, so this is the colour the user sees at x = 200.
        int under = screen.getPixel(200, 50);
        List<Object> heard = new ArrayList<>();
        picker.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            public void onColorChanged(ColorPickerView p, int color) {
                heard.add(color);
            }

            public void onStartTrackingTouch(ColorPickerView p) {
                heard.add("start");
            }

            public void onStopTrackingTouch(ColorPickerView p) {
                heard.add("stop");
            }
        });
        touch(picker, MotionEvent.ACTION_DOWN, 200);
        touch(picker, MotionEvent.ACTION_UP, 200);
        // Down and up each report the colour under the finger, with one start before them and one
        // stop after.
        assertEquals(List.of("start", under, under, "stop"), heard);
        assertEquals(200, picker.indicatorX);

        // Touches at the ends, where the indicator would leave the view, are ignored.
        touch(picker, MotionEvent.ACTION_DOWN, 20);
        // 20 and 690 lie in the margins at the ends: no callbacks fire, and the indicator stays at
        // 200.
        touch(picker, MotionEvent.ACTION_UP, 690);
        assertEquals(4, heard.size());
        assertEquals(200, picker.indicatorX);

        int colour = screen.getPixel(500, 50);
        assertNotEquals(under, colour);
        picker.setColor(colour, false);
        // setColor finds where that colour is drawn and moves the indicator there, to x = 500.
        assertEquals(500, picker.indicatorX);

        // A point at x = half the height stays through a new layout pass.
        touch(picker, MotionEvent.ACTION_DOWN, 50);
        picker.requestLayout();
        layout(picker, 700, 100);
        // requestLayout followed by a new pass at the same size keeps the point at x = 50.
        assertEquals(50, picker.indicatorX);
    }

    /** The bar's colours span it end to end, and they and the point come back from a parcelled state. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorPickerSpansItsColoursAndKeepsThemThroughAParcel() {
        ColorPickerView picker = new ColorPickerView(app, null);
        // saveHierarchyState keys state by view id, so both views need the same id for the state
        // to carry over.
        picker.setId(R.id.cpv_main_color);
        picker.setColors(Color.RED, Color.BLUE);
        layout(picker, 700, 100);
        picker.draw(new Canvas(Bitmap.createBitmap(700, 100, Bitmap.Config.ARGB_8888)));
        // 2 px inside the right edge of the drawn bar, a red-to-blue bar gives nearly pure blue.
        touch(picker, MotionEvent.ACTION_DOWN, picker.colorRect.right - 2);
        int end = picker.getColor();
        assertTrue(Integer.toHexString(end), Color.red(end) < 5 && Color.blue(end) > 250);

        SparseArray<Parcelable> saved = new SparseArray<>();
        picker.saveHierarchyState(saved);
        Parcel parcel = Parcel.obtain();
        parcel.writeSparseArray(saved);
        // Writing to a Parcel and rewinding before reading sends the state through real parcelling
        // rather than handing back the same object.
        parcel.setDataPosition(0);
        ColorPickerView restored = new ColorPickerView(app, null);
        restored.setId(R.id.cpv_main_color);
        restored.restoreHierarchyState(parcel.readSparseArray(getClass().getClassLoader(), Parcelable.class));
        layout(restored, 700, 100);
        restored.draw(new Canvas(Bitmap.createBitmap(700, 100, Bitmap.Config.ARGB_8888)));
        // After layout and drawing, the restored view has the same point and colour.
        assertEquals(picker.indicatorX, restored.indicatorX);
        assertEquals(end, restored.getColor());
    }

    @Test
    public void barrageSendsItemsAlongChangingLanesAndReusesFinishedOnes() {
        // BarrageLayout is shown in a real activity window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BarrageLayout barrage = new BarrageLayout(activity, null);
        List<View> added = new ArrayList<>();
        List<Integer> lanes = new ArrayList<>();
        barrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
                // A child's lane index is its top margin divided by the item height.
                lanes.add(((FrameLayout.LayoutParams) child.getLayoutParams()).topMargin / barrage.itemHeight);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        activity.setContentView(barrage);
        BarrageLayout.BarrageData item = new BarrageLayout.BarrageData();
        item.imageRes = R.mipmap.lottery_avatar_1;
        item.text = "a";
        barrage.setData(List.of(item));
        idle(20000);
        // 20 s send at least 19 items; each goes to a lane below 3 and different from the lane
        // before it.
        assertTrue(lanes.toString(), lanes.size() >= 19);
        for (int i = 1; i < lanes.size(); i++) {
            assertTrue(lanes.toString(), lanes.get(i) != lanes.get(i - 1) && lanes.get(i) < 3);
        }
        // Finished items leave the layout and come back: at most 8 are on their way at a time.
        assertTrue(new HashSet<>(added).size() <= 8);
        assertTrue(barrage.getChildCount() <= 8);
        // A shorter list starts from its first item; an empty one sends nothing.
        barrage.setData(List.of(item, item));
        idle(500);
        barrage.setData(List.of(item));
        idle(500);
        int sent = added.size();
        barrage.setData(List.of());
        idle(3000);
        assertEquals(sent, added.size());
    }

    @Test
    public void flashButtonRippleGrowsWhileInAWindow() {
        FrameLayout root = new FrameLayout(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        FlashButton button = new FlashButton(app, null);
        // The button is 190 by 190 px inside an activity window, so it is attached.
        root.addView(button, 190, 190);
        idle(500);
        int early = button.radius;
        idle(1000);
        // Between 0.5 s and 1.5 s the radius grows from above 1 and stays at most 100.
        assertTrue(early + " " + button.radius, 1 < early && early < button.radius && button.radius <= 100);
        root.removeView(button);
        // Detaching stops the animator and reattaching starts it again; the final removal leaves
        // it stopped.
        assertFalse(button.animator.isStarted());
        root.addView(button, 190, 190);
        assertTrue(button.animator.isStarted());
        root.removeView(button);
    }

    @Test
    public void frameLayoutTellsItsSizeAndTextGetsItsGradient() {
        FlashFrameLayout frame = new FlashFrameLayout(app, null);
        List<String> sizes = new ArrayList<>();
        frame.setOnSizeChangedListener((w, h, ow, oh) -> sizes.add(w + "x" + h + " from " + ow + "x" + oh));
        layout(frame, 300, 200);
        layout(frame, 320, 200);
        // Each layout at a new size reports the new and the old size; the first old size is 0x0.
        assertEquals(List.of("300x200 from 0x0", "320x200 from 300x200"), sizes);

        GradientColorTextView text = new GradientColorTextView(app, null);
        Shader before = text.getPaint().getShader();
        layout(text, 200, 50);
        assertTrue(text.getPaint().getShader() instanceof LinearGradient);
        assertNotSame(before, text.getPaint().getShader());
        // Layout gives the paint a fresh LinearGradient, the same one held in gradient.
        assertSame(text.gradient, text.getPaint().getShader());
    }
}
