package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for androidx's RecyclerView: only exceptionLabel(), the view's description that its
 * error messages end with, which the served library keeps to its own package.
 */
public class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    public String exceptionLabel() {
        return " " + super.toString() + ", context:" + getContext();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
