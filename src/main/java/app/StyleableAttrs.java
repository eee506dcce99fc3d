package app;

import com.norvetra.flashbeats.R;

/**
 * Attribute arrays of the app's widgets: ColorPickerView's are its indicator colour, whether the
 * indicator shows and its orientation, in that order.
 */
public class StyleableAttrs {
    public static final int[] ColorPickerView = R.styleable.ColorPickerView;
}
