package b.t.a;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for androidx's ViewPager under its obfuscated names: v moves to a page, getAdapter
 * answers the obfuscated adapter and h is the page listener (a scrolled, b state, c selected).
 */
public class b_2 extends ViewPager {

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void v(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    @Override
    public a_2 getAdapter() {
        return (a_2) super.getAdapter();
    }

    public void setOnPageChangeListener(final h listener) {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.a(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.c(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.b(state);
            }
        });
    }

    public interface h {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int state);

        void c(int position);
    }
}
