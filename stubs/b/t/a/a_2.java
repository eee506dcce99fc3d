package b.t.a;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Stand-in for androidx's PagerAdapter under its obfuscated names: a destroys a page, c counts the
 * pages, d makes one, e tells a page's view and f announces a change.
 */
public abstract class a_2 extends PagerAdapter {

    public abstract void a(ViewGroup container, int position, Object object);

    public abstract int c();

    public abstract Object d(ViewGroup container, int position);

    public abstract boolean e(View view, Object object);

    public void f() {
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public int getCount() {
        return c();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return d(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return e(view, object);
    }
}
