package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for androidx's RecyclerView, which no registry here serves: only p(), the view's
 * description that its error messages end with.
 */
public class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    public String p() {
        return " " + super.toString() + ", context:" + getContext();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
